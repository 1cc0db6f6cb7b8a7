/*
 * Callback that receives a Rect whenever the content insets change.
 */
package app.scroll;

import android.graphics.Rect;

public interface ContentInsetListener {
    void onContentInsetChanged(Rect rect);
}
