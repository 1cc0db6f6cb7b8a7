/*
 * Contract for a handler that takes a Message2 and returns a boolean for it.
 */
package app.message;

public interface MessageHandler {
    boolean handleMessage(Message2 message);
}
