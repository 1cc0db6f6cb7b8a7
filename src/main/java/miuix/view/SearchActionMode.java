/*
 * Search action mode contract that lets a caller register an AnimatedViewListener for offset and
 * active-state changes.
 */
package miuix.view;

import android.view.ActionMode;

public interface SearchActionMode {

    public interface AnimatedViewListener {
        void onOffsetChanged(int offset);

        void onStateChanged(boolean active);
    }

    public interface SearchActionModeCallback extends ActionMode.Callback {}

    void setAnimatedViewListener2(AnimatedViewListener animatedViewListener);
}
