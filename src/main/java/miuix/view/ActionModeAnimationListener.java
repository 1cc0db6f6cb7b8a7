/*
 * Callbacks for an action mode animation's state, progress and end; each defaults to a no-op, so
 * implementers override only what they need.
 */
package miuix.view;

public interface ActionModeAnimationListener {
    default void onAnimationStateChanged(boolean showing) {}

    default void onAnimationProgress(float progress, boolean showing) {}

    default void onAnimationEnd(boolean showing) {}
}
