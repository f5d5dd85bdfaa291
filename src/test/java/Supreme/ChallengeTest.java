/*
 * Tests the challenge exchange over the folder-backed SMS connection, in two steps run in name
 * order in one emulator. Step 1 opens the phone-number box from the challenge menu and checks that
 * a number with non-digits is refused. It then checks that a valid number writes exactly one
 * message file, holding the sender line and a fixed payload, and that Exit writes nothing. Step 2
 * has another number send three messages and checks that only the well-formed one changes the
 * friends table and opens the challenge screen that leads to the challenger's run.
 */
package Supreme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.cldc.sms.Connection;

/** A challenge sent by binary SMS, and one received from another phone. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChallengeTest extends GameHarness {
    /**
     * The number the challenge goes to; its folder under sms.dir is where the sent file must
     * appear.
     */
    static final String FRIEND = "5550200";

    @Test
    public void step1SendChallengeToDigitsOnly() throws Exception {
        toMainMenu();
        TextBox box = openPhoneBox();
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // Letters and a dash make the text invalid: after OK the same TextBox stays current, and
        // no folder exists yet for FRIEND, so listFiles gives null.
        box.setString("555-CALL");
        display.commandAction((Command) field(game(), "okCommand"), box);
        // Nothing changes state on a refused number, so there is nothing to wait for; the pause
        // gives the game time to react before the asserts.
        sleep(500);
        assertSame("other text keeps the box", box, display.getCurrent());
        assertEquals(null, inbox(FRIEND).listFiles());
        box.setString(FRIEND);
        display.commandAction((Command) field(game(), "okCommand"), box);
        waitFor("the game again", () -> display.getCurrent() == view());
        File[] sent = inbox(FRIEND).listFiles();
        assertEquals(1, sent.length);
        // A message file is the sender's number, a newline, then the payload; OWN_NUMBER has seven
        // digits, so the header is the first 8 bytes and the payload starts at byte 8.
        byte[] file = Files.readAllBytes(sent[0].toPath());
        // 19 bytes, the same length as the valid challenge in step 2.
        byte[] payload = {0, 1, 0, 'H', 'a', 'n', 'a', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0x94, 0x11};
        assertEquals(OWN_NUMBER + "\n", new String(file, 0, 8, "ISO-8859-1"));
        assertArrayEquals(payload, java.util.Arrays.copyOfRange(file, 8, file.length));
        // After sending, the game returns to the level menu by itself.
        waitFor("the level menu", () -> menu() == 4);
        press(GAME_A);
        waitFor("the main menu", () -> menu() == 1);

        box = openPhoneBox();
        box.setString(FRIEND);
        // A second box with a valid number but the Exit command must leave only the one earlier
        // file in the folder.
        display.commandAction((Command) field(game(), "exitCommand"), box);
        waitFor("the game again", () -> display.getCurrent() == view());
        assertEquals("Exit sends nothing", 1, inbox(FRIEND).listFiles().length);
        waitFor("the level menu", () -> menu() == 4);
        press(GAME_A);
    }

    @Test
    public void step2ReceiveChallengeDropsBadPayloads() throws Exception {
        // Cloned because field() returns the live arrays that the game writes into, so the copies
        // show below that only friendNames[2] changed.
        String[] friends = ((String[]) field(view(), "friendNames")).clone();
        String[] rivals = ((String[]) field(view(), "rivalNames")).clone();
        byte[] valid = {0, 2, 1, 'Z', 'e', 'd', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x61, 0x1E};
        // The first message is 18 bytes, one short of the valid 19; the second has a first byte of
        // 2 instead of 0; only the third is well formed.
        sendFrom("5550300", java.util.Arrays.copyOf(valid, 18));
        byte[] badHeader = valid.clone();
        badHeader[0] = 2;
        sendFrom("5550300", badHeader);
        sendFrom("5550300", valid);
        waitFor("the challenge screen", () -> menu() == 16);
        String[] names = (String[]) field(view(), "friendNames");
        assertEquals("Zed", names[2]);
        assertEquals(7777, ints("friendTimes")[2]);
        friends[2] = "Zed";
        assertArrayEquals("only the valid message wrote", friends, names);
        assertArrayEquals(rivals, (String[]) field(view(), "rivalNames"));
        // The sender's address is rebuilt from the file's first line and the listening port, 5000.
        assertEquals("sms://5550300:5000", field(view(), "incomingAddress"));
        press(FIRE);
        waitFor("the challenger's track", () -> state() == 2);
        assertEquals(2, get("gameMode"));
        assertEquals(4, get("trackIndex"));
        assertEquals(1, get("selectedSkin"));
    }

    static TextBox openPhoneBox() {
        // Level-menu item 3 is the challenge; FIRE takes the first table, then RIGHT and FIRE pick
        // the next opponent, which brings up the number box.
        play(3);
        waitFor("the table choice", () -> menu() == 7);
        press(FIRE);
        waitFor("the opponent choice", () -> menu() == 8);
        press(RIGHT);
        press(FIRE);
        waitFor("the phone-number box", () -> MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() instanceof TextBox);
        return (TextBox) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    static File inbox(String number) {
        // The same layout the SMS connection uses for a message to a number and a port: sms.dir,
        // then the number, then port 5000.
        return new File(new File(System.getProperty("sms.dir"), number), "5000");
    }

    /** Another phone sends a binary message to this one. */
    static void sendFrom(String number, byte[] payload) throws Exception {
        // The connection writes sms.number as the sender line, so this makes the file appear to
        // come from the other phone; finally puts OWN_NUMBER back so later sends from the game
        // carry the right sender.
        System.setProperty("sms.number", number);
        try {
            // Addressed to OWN_NUMBER on port 5000, the file lands in the folder that the game's
            // listening connection polls.
            MessageConnection out = (MessageConnection) new Connection().open("sms://" + OWN_NUMBER + ":5000");
            BinaryMessage message = (BinaryMessage) out.newMessage("binary");
            message.setPayloadData(payload);
            out.send(message);
            out.close();
        } finally {
            System.setProperty("sms.number", OWN_NUMBER);
        }
        // Each file name starts with the send time in milliseconds and the poller sorts names, so
        // the pause keeps messages in sending order.
        sleep(20);
    }
}
