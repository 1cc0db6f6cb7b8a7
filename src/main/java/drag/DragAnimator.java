/*
 * Holds the state for animating a dragged preview onto its target and for finishing once.
 * computeOffsets turns the target rectangle into offsets relative to the drag layer's window
 * position and the preview's left edge. It gives up early through the completion listener when the
 * start point is not finite. run is the finishing step: it clears the handler's pending messages
 * for this object and fires the completion listener with the tag "second". The completed flag
 * means repeated calls after the first do nothing.
 */
package drag;

import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.miui.personalassistant.picker.feature.drag.PickerDragLayer;
import com.miui.personalassistant.utils.ViewTouchAnimHelper;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public final class DragAnimator implements Runnable {
    public float startX;
    public float startY;
    public int targetLeft;
    public int offsetTop;
    public boolean completed = false;
    public PickerDragLayer dragLayer;
    public Rect targetRect;
    public ImageView previewView;
    public Handler handler;
    /**
     * Called both from computeOffsets with null and from run with "second".
     */
    public TransitionListener completeListener;

    /**
     * @return if success get the right offset.
     */
    public boolean computeOffsets() {
        // A non-finite start point, such as NaN or infinity, ends the drag through the listener
        // without computing offsets.
        if (!ViewTouchAnimHelper.isFiniteFloat(this.startX) || !ViewTouchAnimHelper.isFiniteFloat(this.startY)) {
            this.completeListener.onComplete(null);
            return false;
        }
        int[] pos = new int[2];
        this.dragLayer.getLocationInWindow(pos);
        Rect finalPos = this.targetRect;
        // Example: target left 300, layer window x 20 and preview left 10 give targetLeft 270.
        this.targetLeft = finalPos.left - pos[0] - this.previewView.getLeft();
        // Example: target top 500 and layer window y 100 give offsetTop 400.
        this.offsetTop = finalPos.top - pos[1];
        return true;
    }

    /**
     * dismiss dragging alpha animation
     */
    public void startAlphaAnimation() {
        Folme.useAt(this.previewView).state().to(new AnimState().add(ViewProperty.ALPHA, 0.0), new AnimConfig[]{
                new AnimConfig().setEase(EaseManager.getStyle(-2, 1.0F, 0.4F)).addListeners(new TransitionListener() {
                    public void onComplete(Object toTag) {
                        super.onComplete(toTag);
                        // Restores full opacity once the fade to zero ends.
                        DragAnimator.this.previewView.setAlpha(1.0F);
                    }
                })
        });
    }

    public void run() {
        // Clears any delayed post of this runnable, so a pending timeout cannot fire after an
        // earlier completion.
        this.handler.removeCallbacksAndMessages(this);
        if (this.completed) {
            Log.i("PickerDragAnimator", "add completed");
            return;
        }
        // Set before notifying, so a repeated call made during the listener is ignored.
        this.completed = true;
        this.completeListener.onComplete("second");
    }
}
