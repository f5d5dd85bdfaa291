/*
 * Stand-in for the phone network's SMS, which cannot be had here. MicroEmulator opens this class for
 * "sms://" URLs: sms://:PORT receives, sms://NUMBER:PORT sends. Emulators on one machine reach each
 * other through a shared folder (system property sms.dir): a message to NUMBER:PORT is a file in
 * sms.dir/NUMBER/PORT/, taken by the emulator whose own number (system property sms.number) is
 * NUMBER and which has sms://:PORT open. Only binary messages are carried.
 */
package org.microemu.cldc.sms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
    private static final String SCHEME = "sms://";

    private final LinkedList<Message> inbox = new LinkedList<Message>();
    private volatile MessageListener listener;
    private volatile boolean closed;
    private String address;

    private static String ownNumber() {
        return System.getProperty("sms.number", "5550100");
    }

    private static File folder(String number, String port) {
        File root = new File(System.getProperty("sms.dir", new File(System.getProperty("java.io.tmpdir"), "sms").getPath()));
        return new File(new File(root, number), port);
    }

    public javax.microedition.io.Connection open(String name) throws IOException {
        String[] numberAndPort = split(name);
        this.address = name;
        if (numberAndPort[0].length() == 0) {
            final File folder = folder(ownNumber(), numberAndPort[1]);
            folder.mkdirs();
            Thread poller = new Thread("sms inbox " + folder) {
                public void run() {
                    poll(folder, numberAndPort[1]);
                }
            };
            poller.setDaemon(true);
            poller.start();
        }
        return this;
    }

    private static String[] split(String address) throws IOException {
        int colon = address.lastIndexOf(':');
        if (!address.startsWith(SCHEME) || colon < SCHEME.length()) {
            throw new IOException("not an sms address: " + address);
        }
        return new String[] {address.substring(SCHEME.length(), colon), address.substring(colon + 1)};
    }

    private void poll(File folder, String port) {
        while (!closed) {
            File[] files = folder.listFiles();
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    if (file.getName().endsWith(".sms") && !closed) {
                        deliver(file, port);
                    }
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** A message file holds the sender's number, a newline, then the payload. */
    private void deliver(File file, String port) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return;
        }
        if (!file.delete()) {
            return;
        }
        int newline = 0;
        while (newline < bytes.length && bytes[newline] != '\n') {
            newline++;
        }
        Binary message = new Binary();
        message.setAddress(SCHEME + new String(bytes, 0, newline) + ":" + port);
        message.setPayloadData(Arrays.copyOfRange(bytes, Math.min(newline + 1, bytes.length), bytes.length));
        synchronized (inbox) {
            inbox.add(message);
            inbox.notifyAll();
        }
        MessageListener current = listener;
        if (current != null) {
            current.notifyIncomingMessage(this);
        }
    }

    public Message newMessage(String type) {
        if (!"binary".equals(type)) {
            throw new IllegalArgumentException("only binary messages are carried: " + type);
        }
        Binary message = new Binary();
        message.setAddress(address);
        return message;
    }

    /**
     * Under JSR 120, send on a closed connection throws IOException; this stub never checks closed
     * and writes the file anyway.
     */
    public void send(Message msg) throws IOException {
        String[] numberAndPort = split(msg.getAddress());
        File folder = folder(numberAndPort[0], numberAndPort[1]);
        folder.mkdirs();
        File part = File.createTempFile(String.format("%013d-", System.currentTimeMillis()), ".part", folder);
        FileOutputStream out = new FileOutputStream(part);
        try {
            out.write((ownNumber() + "\n").getBytes("ISO-8859-1"));
            out.write(((BinaryMessage) msg).getPayloadData());
        } finally {
            out.close();
        }
        String name = part.getName();
        if (!part.renameTo(new File(folder, name.substring(0, name.length() - 5) + ".sms"))) {
            part.delete();
            throw new IOException("message not delivered to " + folder);
        }
    }

    public Message receive() throws IOException {
        synchronized (inbox) {
            while (inbox.isEmpty() && !closed) {
                try {
                    inbox.wait();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
            if (inbox.isEmpty()) {
                throw new IOException("connection closed");
            }
            return inbox.removeFirst();
        }
    }

    /**
     * Any listener is accepted here, even on a sending or closed connection, where JSR 120's
     * setMessageListener throws IOException.
     */
    public void setMessageListener(MessageListener listener) {
        this.listener = listener;
    }

    public void close() {
        closed = true;
        synchronized (inbox) {
            inbox.notifyAll();
        }
    }

    static class Binary implements BinaryMessage {
        private String address;
        private byte[] payload;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public byte[] getPayloadData() {
            return payload;
        }

        public void setPayloadData(byte[] payload) {
            this.payload = payload;
        }
    }
}
