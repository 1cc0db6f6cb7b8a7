package app.assist;

import widget.host.ActivityLifecycle;

/**
 * A part that follows the overlay page's lifecycle (enter/leave and the window's start, resume,
 * pause, stop, destroy): widget.host.ActivityLifecycle under the name these parts implement.
 */
public interface OverlayCallbacks extends ActivityLifecycle {
}
