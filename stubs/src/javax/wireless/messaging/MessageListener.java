// Stand-in for the phone's JSR 120 messaging API (no registry serves it): only the members the game calls.
package javax.wireless.messaging;

public interface MessageListener {
    void notifyIncomingMessage(MessageConnection conn);
}
