/*
 * A callback with one no-argument method, for notifying that some state changed.
 */
package app.widget2;

public interface OnStateChangedListener {
    void onStateChanged();
}
