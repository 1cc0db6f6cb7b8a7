package screentask;

/**
 * Holds the handler of a screen task; a posted task hands its event code (such as 214) to it.
 */
public class ScreenTaskHolder {

    /** Takes a screen event by its code. */
    public interface EventHandler {
        void dispatch(int event);
    }

    public final EventHandler handler;

    public ScreenTaskHolder(EventHandler handler) {
        this.handler = handler;
    }
}
