/*
 * A click listener with two behaviours picked by kind: kind 0 forwards the click to
 * ImagePickConfigView.forwardCreateViewClick, and any other kind treats the target as a
 * ShoppingProductFragment.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import android.view.View;

import com.miui.personalassistant.service.shopping.pages.ui.fragment.ShoppingProductFragment;

public final class ImagePickClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ImagePickClickListener(Object obj, int i2) {
        this.kind = i2;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i2 = this.kind;
        Object obj = this.target;
        if (i2 != 0) {
            ShoppingProductFragment shoppingProductFragment = (ShoppingProductFragment) obj;
            // The fragment is put in state 1 before its controller is disabled; the clicked view
            // is not used in this branch.
            shoppingProductFragment.showState(1);
            shoppingProductFragment.getController().setEnabled(false);
            return;
        }
        ImagePickConfigView.forwardCreateViewClick((ImagePickConfigView) obj, view);
    }
}
