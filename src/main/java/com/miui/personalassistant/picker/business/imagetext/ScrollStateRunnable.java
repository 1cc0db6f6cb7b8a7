/*
 * Runnable that, depending on which constructor built it, either forwards a stored int to the fab
 * controller's scroll-state dispatcher or shows a toast on a stored context.
 */
package com.miui.personalassistant.picker.business.imagetext;

import android.content.Context;
import android.widget.Toast;

public final class ScrollStateRunnable implements Runnable {
    /**
     * Fixed by the constructor rather than passed in: the controller constructor sets 0 and the
     * context constructor sets 1, so the branch always matches the target's class.
     */
    public final int type;

    public final int value;

    public final Object target;

    public ScrollStateRunnable(int value, PickerImageTextFabController pickerImageTextFabController) {
        this.type = 0;
        this.value = value;
        this.target = pickerImageTextFabController;
    }

    public ScrollStateRunnable(Context context, int value) {
        this.type = 1;
        this.target = context;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int type = this.type;
        Object obj = this.target;
        switch (type) {
            case 0:
                PickerImageTextFabController.dispatchScrollState(this.value, (PickerImageTextFabController) obj);
                return;
            default:
                // value holds the string resource of the toast
                Toast.makeText((Context) obj, this.value, 0).show();
                return;
        }
    }
}
