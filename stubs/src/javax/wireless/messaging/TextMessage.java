// Stand-in for the phone's JSR 120 messaging API (no registry serves it): the game only tells it apart.
package javax.wireless.messaging;

public interface TextMessage extends Message {
}
