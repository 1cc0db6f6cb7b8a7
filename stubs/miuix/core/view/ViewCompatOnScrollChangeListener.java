// Stand-in for miuix.core.view.ViewCompatOnScrollChangeListener: told when a spring layout's overscroll or scroll state changes.
package miuix.core.view;

import miuix.springback.view.SpringBackLayout;

public interface ViewCompatOnScrollChangeListener {
    /** The pulled offset changed (short name; defaults to onOverScroll). */
    default void b(SpringBackLayout layout, int oldOffset, int newOffset) {
        onOverScroll(layout, oldOffset, newOffset);
    }

    default void onOverScroll(SpringBackLayout layout, int oldOffset, int newOffset) {
    }

    /** The scroll state changed (short name; defaults to onStateChanged). */
    default void c(int oldState, int newState, boolean onScreen) {
        onStateChanged(oldState, newState, onScreen);
    }

    default void onStateChanged(int oldState, int newState, boolean onScreen) {
    }
}
