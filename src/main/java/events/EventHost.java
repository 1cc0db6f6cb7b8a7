package events;

/**
 * Holds the callback that a page's events (by numeric id) are handed to.
 */
public class EventHost {
    public Callback callback;

    public interface Callback {
        void onEvent(int eventId);
    }
}
