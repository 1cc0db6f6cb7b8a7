package event;

/** Receives the {@link EventBus}'s messages; returning true stops the message there. */
public interface MessageHandler {
    boolean handleMessage(EventMessage message);
}
