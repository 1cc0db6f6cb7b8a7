/*
 * Transition listener that logs the completion tag and then runs the given PickerDragAnimator;
 * toTag must be non-null, since toString is called on it.
 */
package picker.drag;

import android.util.Log;

import miuix.animation.listener.TransitionListener;

public final class DragRunListener extends TransitionListener {
    public final PickerDragAnimator action;

    public DragRunListener(PickerDragAnimator action) {
        this.action = action;
    }

    @Override
    public final void onComplete(Object toTag) {
        Log.i("PickerDragAnimator", "onComplete " + toTag.toString());
        this.action.run();
    }
}
