/*
 * Back-press callback that dismisses its BottomSheetModal if the modal is showing. It is
 * constructed disabled, so it receives no back presses until something enables it.
 */
package miuix.bottomsheet;

import androidx.activity.OnBackPressedCallback;

public final class BackPressedCallback extends OnBackPressedCallback {
    public final BottomSheetModal modal;

    public BackPressedCallback(BottomSheetModal modal) {
        super(false);
        this.modal = modal;
    }

    @Override
    public final void handleOnBackPressed() {
        BottomSheetModal modal = this.modal;
        if (modal.isShowing()) {
            modal.dismiss();
        }
    }
}
