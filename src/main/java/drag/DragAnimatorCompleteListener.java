/*
 * Logs each animation completion tag and then calls the animator's run, which finishes the drag
 * once.
 */
package drag;

import android.util.Log;

import miuix.animation.listener.TransitionListener;

public final class DragAnimatorCompleteListener extends TransitionListener {
    public final DragAnimator animator;

    public DragAnimatorCompleteListener(DragAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onComplete(Object toTag) {
        Log.i("PickerDragAnimator", "onComplete " + toTag);
        this.animator.run();
    }
}
