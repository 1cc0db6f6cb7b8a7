// Stand-in for miuix.popupwidget.widget.c_2: a drop-down window's touch interceptor; a touch outside the window dismisses it.
package miuix.popupwidget.widget;

import android.view.MotionEvent;
import android.view.View;

public class c_2 implements View.OnTouchListener {
    private final DropDownPopupWindow window;

    public c_2(DropDownPopupWindow window) {
        this.window = window;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            window.d();
            return true;
        }
        return false;
    }
}
