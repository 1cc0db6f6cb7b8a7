/*
 * Transition listener for a show animation started with a given view. It sets and clears the
 * behavior's animating and settled flags like the other show listeners. While it runs, it stops
 * any state animation that the behavior reports as still in progress.
 */
package miuix.bottomsheet;

import android.view.View;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;

public final class ShowViewAnimListener extends TransitionListener {
    public final BottomSheetBehavior behavior;
    public final BottomSheetBehavior.AnimationListener listener;
    public final View view;

    public ShowViewAnimListener(BottomSheetBehavior behavior, BottomSheetBehavior.AnimationListener listener, View view) {
        this.behavior = behavior;
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final void onBegin(Object toTag) {
        behavior.animating = true;
        View view = behavior.viewRef == null ? null : (View) behavior.viewRef.get();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        this.listener.onAnimationStart();
        behavior.getSheetView();
    }

    @Override
    public final void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
        // Each update checks both that stateAnimator exists and that isStateAnimating is true, so
        // an idle animator is not ended.
        if (behavior.stateAnimator != null && BottomSheetBehavior.isStateAnimating(behavior)) {
            behavior.stateAnimator.end();
        }
    }

    @Override
    public final void onCancel(Object toTag) {
        behavior.animating = false;
    }

    @Override
    public final void onComplete(Object toTag) {
        View sheetView = behavior.getSheetView();
        if (sheetView != null) {
            Folme.clean(sheetView);
        }
        // The listener is notified after the Folme cleanup, the reverse of ShowAnimListener's
        // order.
        this.listener.onAnimationEnd();
        behavior.animating = false;
        behavior.settled = true;
    }
}
