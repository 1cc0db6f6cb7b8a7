/*
 * Runs one of two deferred actions, chosen by kind. Kind 0 takes a motion event out of a bundle
 * and passes it to the drag source's controller as a drag move. Any other kind tells a scroll
 * helper its RecyclerView scrolled, with zero deltas.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.picker.business.home.fab.RecommendFabClickHelper;

public final class DragDispatchRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public DragDispatchRunnable(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                DragHostCallbacks dragHost = ((WidgetDragSource) this.owner).homeScreenPager;
                // A bundle without a "drag_event" entry gives null here, and that null is passed
                // on to onDragMove.
                MotionEvent motionEvent = (MotionEvent) ((Bundle) this.payload).getParcelable("drag_event");
                ((DragController) dragHost).onDragMove(motionEvent);
                return;
            }
            // For any kind other than 0, owner must be the scroll helper and payload its
            // RecyclerView. Zero deltas report no scroll distance.
            default:
                ((RecommendFabClickHelper) this.owner).onScrolled((RecyclerView) this.payload, 0, 0);
                return;
        }
    }
}
