package picker.drag;

import android.util.Log;
import android.view.View;

import com.miui.personalassistant.picker.feature.drag.PickerDragLayer;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

/**
 * The start of a picker drag, posted by PickerDragLayer.startDrag once the preview is added: shows
 * the preview where the dragged view is, grows it a little towards the target ("first"), then
 * settles it on the target ("second"). The animator also runs itself after 800 ms, so the drag
 * completes even when the animation's end is never reported.
 */
public final class DragStartTask implements Runnable {
    public final PickerDragLayer layer;
    public final View view;
    public final PickerDragAnimator animator;

    public DragStartTask(PickerDragLayer layer, View view, PickerDragAnimator animator) {
        this.layer = layer;
        this.view = view;
        this.animator = animator;
    }

    @Override
    public final void run() {
        layer.updateDragImagePosition();
        layer.dragImageView.setVisibility(View.VISIBLE);
        PickerDragAnimator animator = this.animator;
        if (!animator.updateOffset()) {
            return;
        }
        Log.i("PickerDragAnimator", "start add animation ");
        animator.addCompleted = false;
        animator.handler.postDelayed(animator, animator, 800L);
        Folme.useAt(animator.previewView).state().setup("first")
                .add(ViewProperty.SCALE_X, animator.dragX * 1.07f).add(ViewProperty.SCALE_Y, animator.dragY * 1.07f)
                .add(ViewProperty.TRANSLATION_X, animator.offsetX).add(ViewProperty.TRANSLATION_Y, animator.offsetY)
                .to("first", new AnimConfig().setEase(EaseManager.getStyle(-2, 0.9f, 0.4f)));
        layer.postDelayed(() -> {
            Folme.useAt(animator.previewView).state().setup("second")
                    .add(ViewProperty.SCALE_X, animator.dragX).add(ViewProperty.SCALE_Y, animator.dragY)
                    .add(ViewProperty.TRANSLATION_X, animator.offsetX).add(ViewProperty.TRANSLATION_Y, animator.offsetY)
                    .to("second", new AnimConfig().setEase(EaseManager.getStyle(-2, 0.7f, 0.4f))
                            .addListeners(new DragRunListener(animator)));
            // The preview fades as soon as the settle starts, as in the drag that follows one.
            animator.fadeOutPreview();
        }, 200L);
    }
}
