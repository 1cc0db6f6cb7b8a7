/*
 * Animation completion listener whose action depends on kind: kind 0 treats the owner as a
 * DragController and runs its pending drop once the animation ends, and any other kind treats the
 * owner as a StackExpandLayer and hides its top buttons.
 */
package com.miui.personalassistant.homepage.cell.drag;

import com.miui.personalassistant.homepage.stack.view.StackExpandLayer;

import miuix.animation.listener.TransitionListener;

public final class DragTransitionListener extends TransitionListener {
    public final int kind;
    public final Object owner;

    public DragTransitionListener(Object owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onComplete(Object toTag) {
        switch (kind) {
            default: {
                StackExpandLayer layer = (StackExpandLayer) owner;
                layer.hideTopButtons();
                break;
            }
            case 0: {
                super.onComplete(toTag);
                DragController controller = (DragController) owner;
                EndDragRunnable endDrag = controller.getPendingDrop();
                // With no pending drop there is nothing to finish.
                if (endDrag != null) {
                    endDrag.run();
                }
                break;
            }
        }
    }
}
