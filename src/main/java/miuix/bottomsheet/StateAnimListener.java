/*
 * Listener for an animation that moves the sheet to targetState. It drives the sheet's top from
 * the folme_key update value. When the target is 5 and a modal is attached through
 * modalReleaseListener, it marks the modal exiting on begin. On completion it then starts the
 * modal's exit animation. The target state is applied only if the behavior is still in state 2
 * when the animation completes, so a state change made meanwhile is not overwritten.
 */
package miuix.bottomsheet;

import android.util.Log;
import android.view.View;

import java.util.Collection;

import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;

public final class StateAnimListener extends TransitionListener {
    public final BottomSheetBehavior behavior;
    public final int targetState;

    public StateAnimListener(BottomSheetBehavior behavior, int targetState) {
        this.behavior = behavior;
        this.targetState = targetState;
    }

    @Override
    public final void onBegin(Object toTag) {
        // 5: hidden state
        if (behavior.modalReleaseListener != null && this.targetState == 5) {
            BottomSheetModal modal = behavior.modalReleaseListener.modal;
            modal.exiting = true;
            if (modal.animated) {
                // The modal's exit action runs at the start of hiding only when the modal is
                // animated.
                BottomSheetModal.ExitHandler.handle(modal.exitAction);
            }
        }
    }

    @Override
    public final void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
        UpdateInfo resetUpdate = UpdateInfo.findByName(updateList, "folme_key");
        View view = behavior.getSheetView();
        if (resetUpdate != null && view != null) {
            // offsetTopAndBottom takes a delta, so the animated value minus the current top moves
            // the view to the animated position. For example, a top of 400 with a value of 350
            // shifts it by -50.
            int previous = view.getTop();
            view.offsetTopAndBottom(resetUpdate.getIntValue() - previous);
            // While this listener is hiding the sheet, a hideAnimator still reported as animating
            // is ended on each update.
            if (behavior.hideAnimator != null && this.targetState == 5 && BottomSheetBehavior.isStateAnimating(behavior)) {
                behavior.hideAnimator.end();
            }
        }
    }

    @Override
    public final void onComplete(Object toTag) {
        // 2: settling state
        if (behavior.state == 2) {
            behavior.setStateInternal(this.targetState);
            if (behavior.modalReleaseListener != null && this.targetState == 5) {
                BottomSheetModal modal = behavior.modalReleaseListener.modal;
                // A false result from startAnimation is only logged, because the state has already
                // been set.
                if (modal.container != null && !modal.behavior.startAnimation(new ModalAnimListener(modal), true)) {
                    Log.w("BottomSheetModal", "startExitAnimation failed in dismissImmediately(), BottomSheetBehavior may not be ready.");
                }
            }
        }
    }
}
