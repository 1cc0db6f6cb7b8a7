/*
 * Forwards view clicks to the action view's clickListener. The field is read at click time, so a
 * listener set later is used, and a null listener makes the click do nothing. The stored listener
 * is cast to FeatureActionViewClickListener, so a listener of any other type throws.
 */
package com.miui.personalassistant.service.zalneza.common.ui;

import android.view.View;

public final class FeatureActionClickProxy implements View.OnClickListener {
    public final FeatureActionView actionView;

    public FeatureActionClickProxy(FeatureActionView featureActionView) {
        this.actionView = featureActionView;
    }

    @Override
    public final void onClick(View view) {
        View.OnClickListener onClickListener = this.actionView.clickListener;
        if (onClickListener != null) {
            ((FeatureActionView.FeatureActionViewClickListener) onClickListener).onClick(view);
        }
    }
}
