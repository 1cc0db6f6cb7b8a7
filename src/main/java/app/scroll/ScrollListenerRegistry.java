/*
 * Lets callers register a listener for scroll position changes.
 */
package app.scroll;

import miuix.core.view.ViewCompatOnScrollChangeListener;

public interface ScrollListenerRegistry {
    void addOnScrollChangeListener(ViewCompatOnScrollChangeListener viewCompatOnScrollChangeListener);
}
