// Stand-in for miuix.appcompat.internal.app.widget.ActionBarOverlayLayout.
package miuix.appcompat.internal.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ActionBarOverlayLayout extends FrameLayout {
    public ActionBarOverlayLayout(Context context) {
        super(context);
    }

    public ActionBarOverlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarOverlayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
