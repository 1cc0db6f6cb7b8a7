package layout;

import java.util.LinkedList;

/**
 * The page's horizontal scroll state, shared by the window (which sets it from the scroll progress)
 * and the views that react to it. width is the page's width, the farthest the page scrolls;
 * the callbacks in suppressors hear each change of state.
 */
public final class ScrollStateHelper {
    public static final int IDLE = 0;
    public static final int SCROLLING_TOWARDS_MINUS = 1;
    public static final int SCROLLING_TOWARDS_HOME = 2;

    public interface ScrollStateCallback {
        void onScrollStateChanged(int state);
    }

    private static final ScrollStateHelper INSTANCE = new ScrollStateHelper();

    public int width;
    public int offset;
    public boolean initialized;
    public volatile int state = IDLE;
    public LinkedList<ScrollStateCallback> suppressors;

    public static ScrollStateHelper getInstance() {
        return INSTANCE;
    }

    public static String stateToString(int state) {
        switch (state) {
            case IDLE:
                return "IDLE";
            case SCROLLING_TOWARDS_MINUS:
                return "SCROLLING_TOWARDS_MINUS";
            case SCROLLING_TOWARDS_HOME:
                return "SCROLLING_TOWARDS_HOME";
            default:
                return "UNKNOWN(" + state + ")";
        }
    }
}
