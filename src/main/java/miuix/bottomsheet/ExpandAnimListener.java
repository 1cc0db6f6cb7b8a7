/*
 * Folme transition listener for the sheet's expand animation. It keeps the behavior's animating
 * and settled flags in step and forwards start and end to an AnimationListener. onBegin makes the
 * sheet view visible before notifying. onComplete cleans Folme state on the sheet, notifies, then
 * marks the sheet settled.
 */
package miuix.bottomsheet;

import android.view.View;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;

public final class ExpandAnimListener extends TransitionListener {
    public final BottomSheetBehavior behavior;
    public final BottomSheetBehavior.AnimationListener listener;

    public ExpandAnimListener(BottomSheetBehavior behavior, BottomSheetBehavior.AnimationListener listener) {
        this.behavior = behavior;
        this.listener = listener;
    }

    @Override
    public final void onBegin(Object toTag) {
        behavior.animating = true;
        View view = behavior.viewRef == null ? null : (View) behavior.viewRef.get();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        this.listener.onAnimationStart();
    }

    @Override
    public final void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
        // Ends expandAnimator once the sheet's visual top (top plus translationY) is greater than
        // expandedOffset minus 10. With expandedOffset 100, a visual top of 85 returns early,
        // while 95 ends it. If there is no sheet view, it ends at once.
        if (behavior.expandAnimator != null) {
            View sheetView = behavior.getSheetView();
            if (sheetView != null) {
                float currentY = sheetView.getTop() + sheetView.getTranslationY();
                if (!(currentY > ((float) behavior.expandedOffset - 10.0f))) {
                    return;
                }
            }
            behavior.expandAnimator.end();
        }
    }

    @Override
    public final void onCancel(Object toTag) {
        // Cancellation clears animating but leaves settled unchanged.
        behavior.animating = false;
    }

    @Override
    public final void onComplete(Object toTag) {
        View sheetView = behavior.getSheetView();
        if (sheetView != null) {
            Folme.clean(sheetView);
        }
        if (this.listener != null) {
            this.listener.onAnimationEnd();
        }
        behavior.animating = false;
        behavior.settled = true;
    }
}
