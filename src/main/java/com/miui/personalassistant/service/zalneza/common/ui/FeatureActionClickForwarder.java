/*
 * Forwards clicks to the listener the FeatureActionView holds at click time, so that listener can
 * be set or replaced after this forwarder is attached.
 */
package com.miui.personalassistant.service.zalneza.common.ui;

import android.view.View;

public final class FeatureActionClickForwarder implements View.OnClickListener {
    public final FeatureActionView actionView;

    public FeatureActionClickForwarder(FeatureActionView featureActionView) {
        this.actionView = featureActionView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FeatureActionView featureActionView = this.actionView;
        View.OnClickListener clickListener = featureActionView.clickListener;
        // With no listener set the click is dropped; a non-null one must be a
        // FeatureActionViewClickListener or the cast throws.
        if (clickListener != null) {
            ((FeatureActionView.FeatureActionViewClickListener) clickListener).onClick(view);
        }
    }
}
