/*
 * Reacts to a user toggling a feature switch in the recommendation list. It logs the item's key,
 * title and new state, then passes the change to handleCheckedChange in a coroutine launched from
 * the fragment's lifecycle scope. Each instance is bound to one item and one view holder, and it
 * never changes the switch itself.
 */
package com.miui.personalassistant.service.zalneza.setting.adapter

import kotlinx.coroutines.Dispatchers
import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import com.miui.personalassistant.service.zalneza.setting.entity.RecommFuncViewData
import kotlinx.coroutines.launch
import logging.AiRecoLogger

class CheckedChangeListener(
    private val itemData: RecommFuncViewData.FunctionItemData,
    private val adapter: RecommFuncDetailAdapter,
    private val holder: RecommFuncViewHolder,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Null key and title become empty strings for the log and the handler; an empty key
        // matches no named case in handleCheckedChange and takes its default branch.
        val featureKey = itemData.featureKey ?: ""
        val featureTitle = itemData.title ?: ""
        AiRecoLogger.info(
            "RecommFuncDetailAdapter",
            "onCheckedChanged featureKey:$featureKey, featureTitle:$featureTitle, isChecked:$isChecked"
        )
        // The work is tied to the fragment's lifecycle scope and is cancelled when that lifecycle
        // is destroyed. It runs on the ZalneZaCoroutineScopes dispatcher.
        adapter.fragment.lifecycleScope.launch(Dispatchers.IO) {
            adapter.handleCheckedChange(
                holder,
                itemData,
                isChecked,
                featureTitle,
                featureKey,
            )
        }
    }
}
