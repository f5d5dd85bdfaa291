// Stand-in for the phone's JSR 120 messaging API (no registry serves it): only the members the game calls.
package javax.wireless.messaging;

public interface BinaryMessage extends Message {
    byte[] getPayloadData();

    void setPayloadData(byte[] data);
}
