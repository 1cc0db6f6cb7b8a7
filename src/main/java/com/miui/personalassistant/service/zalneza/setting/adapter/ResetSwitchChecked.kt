/*
 * Unchecks the holder's switch while isBinding is true, then clears the flag, so the flag covers
 * only this programmatic change.
 */
package com.miui.personalassistant.service.zalneza.setting.adapter

internal fun RecommFuncDetailAdapter.resetSwitchChecked(holder: RecommFuncViewHolder) {
    isBinding = true
    holder.switchButton.isChecked = false
    isBinding = false
}
