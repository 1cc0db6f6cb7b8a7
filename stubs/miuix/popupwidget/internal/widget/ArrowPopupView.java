// Stand-in for miuix.popupwidget.internal.widget.ArrowPopupView: a popup panel pointing at its anchor; a() dismisses it.
package miuix.popupwidget.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ArrowPopupView extends FrameLayout {
    public ArrowPopupView(Context context) {
        super(context);
    }

    public ArrowPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrowPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Dismisses the popup: removes it from its parent. */
    public void a() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
