/*
 * One listener class serves two views. The kind set at construction decides how the untyped target
 * is cast, so a target of the wrong type throws ClassCastException on click.
 */
package com.miui.personalassistant.service.travel.views;

import android.view.View;

import app.colorpicker.FlowImageSelector;
import com.miui.personalassistant.service.travel.page.AllaDorRefreshAction;

/*
 * kind 0: runs the refresh action; otherwise selects the clicked child's index.
 */
public final class IndexedClickListener implements View.OnClickListener {
    private final int kind;
    private final Object target;

    public IndexedClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                ((AllaDorRefreshAction) target).invoke();
                break;
            default:
                FlowImageSelector selector = (FlowImageSelector) target;
                // indexOfChild returns -1 when the clicked view is not a direct child of the flow
                // layout, and that -1 goes to select unchanged.
                int index = selector.getFlowLayout().indexOfChild(view);
                selector.select(index);
                break;
        }
    }
}
