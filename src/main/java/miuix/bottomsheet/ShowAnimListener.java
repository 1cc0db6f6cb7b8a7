/*
 * Folme transition listener for the sheet's show animation. Begin clears settled, sets animating,
 * makes the sheet visible and notifies the listener. Complete notifies first, then cleans Folme
 * state on the sheet and marks it settled. Cancellation only clears animating, so settled stays
 * false after an interrupted show.
 */
package miuix.bottomsheet;

import android.view.View;

import miuix.animation.Folme;
import miuix.animation.listener.TransitionListener;

public final class ShowAnimListener extends TransitionListener {
    public final BottomSheetBehavior behavior;
    public final BottomSheetBehavior.AnimationListener listener;

    public ShowAnimListener(BottomSheetBehavior behavior, BottomSheetBehavior.AnimationListener listener) {
        this.behavior = behavior;
        this.listener = listener;
    }

    @Override
    public final void onBegin(Object toTag) {
        behavior.settled = false;
        behavior.animating = true;
        // If viewRef or what it refers to is null, visibility is left unchanged.
        View view = behavior.viewRef == null ? null : (View) behavior.viewRef.get();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        this.listener.onAnimationStart();
    }

    @Override
    public final void onCancel(Object toTag) {
        behavior.animating = false;
    }

    @Override
    public final void onComplete(Object toTag) {
        if (listener != null) {
            listener.onAnimationEnd();
        }
        View sheetView = behavior.getSheetView();
        if (sheetView != null) {
            Folme.clean(sheetView);
        }
        behavior.animating = false;
        behavior.settled = true;
    }
}
