/*
 * Callback receiving a changed content inset as a Rect.
 */
package widget.scroll;

import android.graphics.Rect;

public interface ContentInsetListener {
    void onContentInsetChanged(Rect rect);
}
