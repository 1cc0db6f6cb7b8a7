// Stand-in for miuix.bottomsheet.i_2: the listener of a floating bottom sheet's entry; marks the
// behavior animating while it runs, settles it expanded at the end and tells the modal's callback.
package miuix.bottomsheet;

import java.util.Collection;

import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;

public class i_2 extends TransitionListener {
    private final BottomSheetBehavior<?> behavior;
    private final BottomSheetBehavior.AnimationListener callback;

    public i_2(BottomSheetBehavior<?> behavior, BottomSheetBehavior.AnimationListener callback) {
        this.behavior = behavior;
        this.callback = callback;
    }

    @Override
    public void onBegin(Object toTag, Collection<UpdateInfo> updateList) {
        behavior.animating = true;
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
