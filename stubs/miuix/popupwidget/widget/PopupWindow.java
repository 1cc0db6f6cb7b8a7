// Stand-in for miuix.popupwidget.widget.PopupWindow: a platform PopupWindow whose content is a PopupView.
package miuix.popupwidget.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

public class PopupWindow extends android.widget.PopupWindow {
    /** The content panel. */
    public final PopupView a;

    public PopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        a = new PopupView(context);
        setContentView(a);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /** Dismisses the window. */
    public void F() {
        dismiss();
    }
}
