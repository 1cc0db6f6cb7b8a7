/*
 * Handles a tap on a recommended function item. When the item has a feature key, the listener
 * starts a coroutine that calls runFuncClick with the adapter, that key and the item's title. The
 * coroutine runs in the lifecycle scope of the adapter's fragment, on a dispatcher built from the
 * shared thread pool.
 */
package com.miui.personalassistant.service.zalneza.setting.adapter;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import com.miui.personalassistant.service.zalneza.common.communication.ThreadPoolScope;
import com.miui.personalassistant.service.zalneza.setting.entity.RecommFuncViewData;

public final class FuncClickListener implements View.OnClickListener {
    public final RecommFuncViewData.FunctionItemData funcItem;
    public final RecommFuncDetailAdapter adapter;

    public FuncClickListener(RecommFuncViewData.FunctionItemData recommFuncItem, RecommFuncDetailAdapter recommFuncDetailAdapter) {
        this.funcItem = recommFuncItem;
        this.adapter = recommFuncDetailAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        RecommFuncViewData.FunctionItemData recommFuncItem = this.funcItem;
        String featureKey = recommFuncItem.getFeatureKey();
        // Items without a feature key ignore the tap, and no coroutine is started.
        if (featureKey != null) {
            String itemTitle = recommFuncItem.getTitle();
            // A missing title becomes an empty string, so runFuncClick never receives a null
            // title.
            if (itemTitle == null) {
                itemTitle = "";
            }
            RecommFuncDetailAdapter recommFuncDetailAdapter = this.adapter;
            String title = itemTitle;
            // The fragment's lifecycle scope cancels the work once that lifecycle is destroyed.
            // The pool-backed dispatcher runs runFuncClick on the shared thread pool instead of
            // the calling thread.
            kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(recommFuncDetailAdapter.getFragment()), kotlinx.coroutines.ExecutorsKt.from(ThreadPoolScope.INSTANCE.getThreadPool()), kotlinx.coroutines.CoroutineStart.DEFAULT,
                    (scope, continuation) -> FuncClickActionKt.runFuncClick(recommFuncDetailAdapter, featureKey, title, continuation));
        }
    }
}
