package com.miui.personalassistant.service.zalneza.common.ui;

import android.view.View;

import androidx.lifecycle.LifecycleCoroutineScopeImpl;
import androidx.lifecycle.u_2;

import dispatch.BackgroundDispatcher;
import dispatch.DefaultDispatcher;

import kotlinx.coroutines.u0;

public final class TopBubbleClickListener implements View.OnClickListener {
    public final AbsFeatureFragment fragment;

    public TopBubbleClickListener(AbsFeatureFragment absFeatureFragment) {
        this.fragment = absFeatureFragment;
    }

    @Override
    public final void onClick(View view) {
        AbsFeatureFragment absFeatureFragment = this.fragment;
        String str = absFeatureFragment.bubbleClickType;
        LifecycleCoroutineScopeImpl lifecycleScope = u_2.a(absFeatureFragment);
        DefaultDispatcher dispatcher = u0.a;
        kotlinx.coroutines.e_2.b(lifecycleScope, BackgroundDispatcher.INSTANCE, null, new AbsFeatureFragment$handleClickTopBubble$1(absFeatureFragment, str, null), 2);
    }
}
