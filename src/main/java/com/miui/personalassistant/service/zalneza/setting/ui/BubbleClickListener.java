package com.miui.personalassistant.service.zalneza.setting.ui;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import com.miui.personalassistant.service.zalneza.common.communication.ThreadPoolScope;

/**
 * Bubble click handler that hands the work to a coroutine in the fragment's lifecycle scope.
 */
public final class BubbleClickListener implements View.OnClickListener {
    public final RecommendationFragment fragment;

    public BubbleClickListener(RecommendationFragment recommendationFragment) {
        this.fragment = recommendationFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        RecommendationFragment recommendationFragment = this.fragment;
        // The thread-pool scope's dispatcher (only that, not its job) keeps the click work off the main thread. The fragment's
        // lifecycle scope ties it to that fragment.
        kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(recommendationFragment), ThreadPoolScope.INSTANCE.getThreadPoolScope().getCoroutineContext().get(kotlin.coroutines.ContinuationInterceptor.Key), kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> HandleBubbleClickKt.handleBubbleClick(recommendationFragment, continuation));
    }
}
