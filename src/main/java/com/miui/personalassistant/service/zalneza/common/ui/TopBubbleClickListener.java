/*
 * Handles a click on the fragment's top bubble. It reads the fragment's bubble click type, then
 * launches a coroutine on the default dispatcher in the fragment's lifecycle scope, and that
 * coroutine calls onBubbleClick with the type.
 */
package com.miui.personalassistant.service.zalneza.common.ui;

import android.view.View;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Unit;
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
        // Read once before launching, so onBubbleClick gets the type as it was at click time even
        // if it changes before the coroutine runs.
        String bubbleClickType = absFeatureFragment.getBubbleClickType();
        // The lifecycle scope cancels the coroutine when the fragment's lifecycle is destroyed, so
        // pending work does not outlive the fragment.
        LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(absFeatureFragment);
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        // The click type is read on the main thread; the bubble's action runs off it.
        BuildersKt.launch(lifecycleScope, dispatcher, CoroutineStart.DEFAULT, (scope, continuation) -> {
            absFeatureFragment.onBubbleClick(bubbleClickType);
            return Unit.INSTANCE;
        });
    }
}
