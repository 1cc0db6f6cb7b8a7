package com.miui.personalassistant.service.zalneza.setting.adapter

import android.widget.CompoundButton
import com.miui.personalassistant.service.zalneza.setting.utils.ThrottleOnCheckedChangeListener

/**
 * Throttled checked-change listener for a feature switch.
 *
 * @property adapter The adapter whose [RecommFuncDetailAdapter.isFeatureEnabled] flag is returned by [shouldIgnoreEvent].
 * @param onCheckedChanged The callback handed to [ThrottleOnCheckedChangeListener].
 */
class SwitchCheckedChangeListener(val adapter: RecommFuncDetailAdapter, onCheckedChanged: (CompoundButton, Boolean) -> Unit) :
    ThrottleOnCheckedChangeListener(onCheckedChanged) {
    /**
     * Returns the adapter's isFeatureEnabled flag unchanged; what an ignored event means is
     * decided by ThrottleOnCheckedChangeListener.
     */
    override fun shouldIgnoreEvent(): Boolean {
        return adapter.isFeatureEnabled
    }
}
