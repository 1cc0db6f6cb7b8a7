/*
 * Links a bottom-sheet animation to its BottomSheetModal. Start marks the modal exiting, and end
 * posts a DragActionRunnable created with 1 onto the modal's root view.
 */
package miuix.bottomsheet;

import com.miui.personalassistant.homepage.cell.drag.DragActionRunnable;

public final class ModalAnimListener implements BottomSheetBehavior.AnimationListener {
    public final BottomSheetModal modal;

    public ModalAnimListener(BottomSheetModal modal) {
        this.modal = modal;
    }

    @Override
    public final void onAnimationStart() {
        this.modal.exiting = true;
    }

    @Override
    public final void onAnimationEnd() {
        DragActionRunnable runnable = new DragActionRunnable(this, 1);
        // Posting runs the follow-up later from the view's message queue instead of inside the
        // animation callback.
        this.modal.rootView.post(runnable);
    }
}
