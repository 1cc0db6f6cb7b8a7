package com.miui.personalassistant.picker.business.detail.widget.edititems

/**
 * @description 接口定义: 重置设置项（恢复默认值）
 */
interface Resettable {
    /**
     * Restores the default value; ImagePickConfigView uses its captured defaultValue.
     */
    fun reset()
}
