/*
 * Declares a pair of start and stop callbacks for implementers.
 */
package app.callback;

public interface Listener {
    void onStart();

    void onStop();
}
