// Stand-in for miuix.appcompat.app.floatingactivity.helper.i_2: the touch listener of a floating
// activity's mask; a tap (down then up on the mask) tells the helper.
package miuix.appcompat.app.floatingactivity.helper;

import android.view.MotionEvent;
import android.view.View;

public class i_2 implements View.OnTouchListener {
    private final TabletFloatingActivityHelper helper;

    public i_2(TabletFloatingActivityHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            helper.onOutsideTap();
        }
        return true;
    }
}
