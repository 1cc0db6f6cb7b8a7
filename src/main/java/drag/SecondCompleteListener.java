/*
 * Forwards a completion to the animator's completion listener, and only when the tag is "second"
 * and a listener is set.
 */
package drag;

import com.miui.personalassistant.utils.AppLog2;

import miuix.animation.listener.TransitionListener;

public final class SecondCompleteListener extends TransitionListener {
    public final DragAnimator animator;

    public SecondCompleteListener(DragAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onComplete(Object toTag) {
        // toString here means a null tag would throw before the check below is reached.
        AppLog2.d("PickerDragAnimator", "second onComplete " + toTag.toString());
        if ("second".equals(toTag) && animator.completeListener != null) {
            animator.completeListener.onComplete(toTag);
        }
    }
}
