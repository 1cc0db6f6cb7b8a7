package com.miui.personalassistant.service.zalneza.common.ui;

import android.view.View;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import dispatch.BackgroundDispatcher;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class TopBubbleClickListener implements View.OnClickListener {
    public final AbsFeatureFragment fragment;

    public TopBubbleClickListener(AbsFeatureFragment absFeatureFragment) {
        this.fragment = absFeatureFragment;
    }

    @Override
    public final void onClick(View view) {
        AbsFeatureFragment absFeatureFragment = this.fragment;
        String str = absFeatureFragment.bubbleClickType;
        LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(absFeatureFragment);
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        BuildersKt.launch(lifecycleScope, BackgroundDispatcher.INSTANCE, CoroutineStart.DEFAULT, new AbsFeatureFragment$handleClickTopBubble$1(absFeatureFragment, str, null));
    }
}
