/*
 * Cancels the dialog on a tap outside the sheet, but only when the dialog is cancelable, showing
 * and has outside-cancel enabled.
 */
package miuix.bottomsheet;

import android.content.res.TypedArray;
import android.view.View;

public final class OutsideClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public OutsideClickListener(BottomSheetDialog d) {
        this.dialog = d;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.cancelable && dialog.isShowing()) {
            // If setCanceledOnTouchOutside was never called, the default is read once from the
            // context's styled attributes (true when absent) and cached, so later taps skip the
            // lookup.
            if (!dialog.canceledOnTouchOutsideSet) {
                TypedArray a = dialog.getContext().obtainStyledAttributes(new int[]{16843611});
                dialog.canceledOnTouchOutside = a.getBoolean(0, true);
                a.recycle();
                dialog.canceledOnTouchOutsideSet = true;
            }

            if (dialog.canceledOnTouchOutside) {
                dialog.cancel();
            }
        }
    }
}
