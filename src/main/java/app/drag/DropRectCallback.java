/*
 * Pulls the available drop rectangle out of a result bundle. It posts the rectangle, with the
 * stored callback, to the layout's handler so it is delivered on that handler's thread.
 */
package app.drag;

import android.graphics.Rect;
import android.os.Bundle;

import app.message.Message2;

import com.miui.miuiwidget.stack.StackCallbackRunnable;

public final class DropRectCallback implements androidx.core.util.Consumer {
    public final PreviewModeListener stackLayout;
    public final Message2 callback;

    public DropRectCallback(PreviewModeListener stackLayout, Message2 callback) {
        this.stackLayout = stackLayout;
        this.callback = callback;
    }

    @Override
    public final void accept(Object t) {
        Bundle data = (Bundle) t;
        PreviewModeListener layout = this.stackLayout;
        // A null bundle or a missing key still posts, with a null rect.
        Rect receiver = null;
        if (data != null) {
            receiver = (Rect) data.getParcelable("available_drop_rect");
        }
        layout.handler.post(new StackCallbackRunnable(2, this.callback, receiver));
    }
}
