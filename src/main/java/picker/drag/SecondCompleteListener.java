/*
 * Forwards an animation completion to the animator's completeListener, read at call time, only
 * when the tag equals "second" and a listener is set. Every call is logged first, so toTag must
 * not be null.
 */
package picker.drag;

import com.miui.personalassistant.utils.AppLogger;

import miuix.animation.listener.TransitionListener;

public final class SecondCompleteListener extends TransitionListener {
    public final PickerDragAnimator animator;

    public SecondCompleteListener(PickerDragAnimator animator) {
        this.animator = animator;
    }

    @Override
    public final void onComplete(Object toTag) {
        String message = "second onComplete " + toTag.toString();
        AppLogger.logDebug("PickerDragAnimator", message);
        if ("second".equals(toTag)) {
            TransitionListener completeListener = this.animator.completeListener;
            if (completeListener != null) {
                completeListener.onComplete(toTag);
            }
        }
    }
}
