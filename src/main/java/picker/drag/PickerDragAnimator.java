/*
 * Holds the state used while animating a dragged preview toward targetRect. updateOffset derives
 * the preview's offset from the drag layer's window position to the target. fadeOutPreview fades
 * the preview out and restores it. run finishes the add at most once, reporting "second" to
 * completeListener after clearing any handler callbacks posted with this object as token. Every
 * field used must be set before these methods are called.
 */
package picker.drag;

import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.miui.personalassistant.picker.feature.drag.PickerDragLayer;
import com.miui.personalassistant.utils.ViewAnimUtils;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public final class PickerDragAnimator implements Runnable {
    public PickerDragLayer dragLayer;
    public ImageView previewView;
    public TransitionListener completeListener;
    public Rect targetRect;
    public Handler handler;
    /**
     * Makes run report "second" only once, however many times run is called.
     */
    public boolean addCompleted;
    public float dragX;
    public float dragY;
    public int offsetX;
    public int offsetY;

    public final boolean updateOffset() {
        // A non-finite drag position (NaN or infinite) ends the animation at once: completion is
        // reported with a null tag and false is returned.
        if (!ViewAnimUtils.isFiniteFloat(this.dragX) || !ViewAnimUtils.isFiniteFloat(this.dragY)) {
            this.completeListener.onComplete(null);
            return false;
        }
        int[] iArr = new int[2];
        this.dragLayer.getLocationInWindow(iArr);
        Rect rect = this.targetRect;
        // Offsets are in window coordinates. For example, target left 300, layer x 20 and preview
        // left 40 give offsetX 240; offsetY subtracts only the layer's y.
        this.offsetX = (rect.left - iArr[0]) - this.previewView.getLeft();
        this.offsetY = rect.top - iArr[1];
        return true;
    }

    public final void fadeOutPreview() {
        Folme.useAt(this.previewView).state().to(new AnimState().add(ViewProperty.ALPHA, 0.0d), new AnimConfig().setEase(EaseManager.getStyle(-2, 1.0f, 0.4f)).addListeners(new TransitionListener() {
            @Override
            public final void onComplete(Object toTag) {
                super.onComplete(toTag);
                // Alpha is reset to 1 when the fade ends, so the view is fully opaque again
                // afterwards.
                PickerDragAnimator.this.previewView.setAlpha(1.0f);
            }
        }));
    }

    @Override
    public final void run() {
        // Removes anything posted with this runnable as token, so a pending timed run cannot fire
        // again.
        this.handler.removeCallbacksAndMessages(this);
        if (this.addCompleted) {
            Log.i("PickerDragAnimator", "add completed");
            return;
        }
        this.addCompleted = true;
        this.completeListener.onComplete("second");
    }
}
