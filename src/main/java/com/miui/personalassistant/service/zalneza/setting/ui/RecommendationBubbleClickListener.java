/*
 * Click listener that starts handleBubbleClick for the fragment in a coroutine bound to the
 * fragment's lifecycle scope. The work is cancelled when that lifecycle is destroyed.
 */
package com.miui.personalassistant.service.zalneza.setting.ui;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;


public final class RecommendationBubbleClickListener implements View.OnClickListener {
    public final RecommendationFragment fragment;

    public RecommendationBubbleClickListener(RecommendationFragment recommendationFragment) {
        this.fragment = recommendationFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The coroutine is launched on Dispatchers.IO with default start, so it begins off the
        // main thread and onClick returns without waiting for it.
        RecommendationFragment recommendationFragment = this.fragment;
        // The click only hands handleBubbleClick over, together with the fragment's lifecycle
        // scope and the ZalneZa dispatcher.
        kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(recommendationFragment), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> HandleBubbleClickKt.handleBubbleClick(recommendationFragment, continuation));
    }
}
