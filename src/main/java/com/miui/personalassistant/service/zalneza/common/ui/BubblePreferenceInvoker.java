/*
 * Lets a fragment's top bubble be handled from a no-argument callback: each invoke reads the
 * fragment's bubble preference and hands it to handleTopBubble.
 */
package com.miui.personalassistant.service.zalneza.common.ui;

import com.miui.personalassistant.service.zalneza.preference.BubblePreference;

import functions.NoArgSupplier;
import kotlin.Unit;

public final class BubblePreferenceInvoker implements NoArgSupplier {
    public final AbsFeatureFragment fragment;

    public BubblePreferenceInvoker(AbsFeatureFragment absFeatureFragment) {
        this.fragment = absFeatureFragment;
    }

    @Override // functions.NoArgSupplier
    public final Object invoke() {
        AbsFeatureFragment absFeatureFragment = this.fragment;
        BubblePreference bubblePreference = absFeatureFragment.getBubblePreference();
        // With no preference there is nothing to handle, but invoke still returns Unit so the
        // callback contract holds.
        if (bubblePreference != null) {
            absFeatureFragment.handleTopBubble(bubblePreference);
        }
        return Unit.INSTANCE;
    }
}
