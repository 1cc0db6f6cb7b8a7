// Stand-in for miuix.bottomsheet.h_2: the listener of a bottom sheet's slide-up entry; marks the
// behavior animating while it runs, settles it expanded at the end and tells the modal's callback.
package miuix.bottomsheet;

import android.view.View;

import java.util.Collection;

import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;

public class h_2 extends TransitionListener {
    private final BottomSheetBehavior<?> behavior;
    private final BottomSheetBehavior.AnimationListener callback;
    private final View view;

    public h_2(BottomSheetBehavior<?> behavior, BottomSheetBehavior.AnimationListener callback, View view) {
        this.behavior = behavior;
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void onBegin(Object toTag, Collection<UpdateInfo> updateList) {
        behavior.animating = true;
        view.setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.onAnimationStart();
        }
    }

    @Override
    public void onComplete(Object toTag) {
        behavior.animating = false;
        behavior.setStateInternal(BottomSheetBehavior.STATE_EXPANDED);
        if (callback != null) {
            callback.onAnimationEnd();
        }
    }
}
