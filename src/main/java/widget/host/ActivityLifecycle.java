package widget.host;

/**
 * The page lifecycle the overlay hands to its parts: entering and leaving the page, and the
 * window's start/resume/pause/stop/destroy. Each part overrides the steps it follows.
 */
public interface ActivityLifecycle {
    default void onEnter(boolean firstEnter) {
    }

    default void onLeave() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }
}
