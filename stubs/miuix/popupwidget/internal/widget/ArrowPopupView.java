// Stand-in for miuix.popupwidget.internal.widget.ArrowPopupView.
package miuix.popupwidget.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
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
}
