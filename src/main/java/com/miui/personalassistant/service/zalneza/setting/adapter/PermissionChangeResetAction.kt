/*
 * Forces a row's switch off, holding isFeatureEnabled true during the change and false afterward.
 */
package com.miui.personalassistant.service.zalneza.setting.adapter

/**
 * 将开关复位为 OFF。
 */
internal fun RecommFuncDetailAdapter.resetPermissionSwitch(holder: RecommFuncDetailViewHolder) {
        // The flag ends false whatever it held before this call.
        isFeatureEnabled = true
        holder.switchView.isChecked = false
        isFeatureEnabled = false
}
