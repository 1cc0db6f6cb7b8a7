/*
 * Touch listener that returns true for every event, consuming all touches on its view.
 */
package miuix.bottomsheet;

import android.view.MotionEvent;
import android.view.View;

public final class ConsumeTouchListener implements View.OnTouchListener {
    public ConsumeTouchListener() {
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int flags = BottomSheetDialog.FLAG_NONE;
        return true;
    }
}
