/*
 * Bundles several small deferred UI actions into one Runnable type. The target is held as a plain
 * Object and cast by actionId inside run(), so each id must be paired with the matching target
 * type or run() throws ClassCastException. Ids 0 to 2 pick specific view or fragment work, and any
 * other id treats the target as an ActionCallback.
 */
package com.miui.personalassistant.core.view;

import android.graphics.Rect;
import android.view.TouchDelegate;

import com.miui.personalassistant.R;
import com.miui.personalassistant.maml.edit.FenriLiaFragment;

import app.ui.titlebar.AutoSizeTitleBar;

import functions.ActionCallback;

public final class ViewActionRunnable2 implements Runnable {
    public final int actionId;
    public final Object target;

    public ViewActionRunnable2(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void run() {
        // The ids are not checked when the runnable is built, so an unknown id, for example 7,
        // falls through to the default branch and needs an ActionCallback target.
        switch (this.actionId) {
            case 0:
                MaMlHostView.invalidateConfigTask((MaMlHostView) this.target);
                return;
            case 1:
                FenriLiaFragment fragment = (FenriLiaFragment) this.target;
                Object obj = FenriLiaFragment.sizeIdMap;
                fragment.setAccessibilityFocusable(R.id.picker_fragment_back);
                return;
            case 2:
                AutoSizeTitleBar titleBar = (AutoSizeTitleBar) this.target;
                // Let touches anywhere on the container reach the title view.
                Rect rect = new Rect(0, 0, titleBar.container.getWidth(), titleBar.container.getHeight());
                // The bounds are read when run() executes, so posting this after layout gives the
                // container's measured size. Before layout the width and height may still be 0,
                // giving an empty touch area.
                titleBar.container.setTouchDelegate(new TouchDelegate(rect, titleBar.titleView));
                return;
            default:
                // The callback always receives the fixed code 201, whatever the target.
                ActionCallback callback = (ActionCallback) this.target;
                callback.onAction(201);
                return;
        }
    }
}
