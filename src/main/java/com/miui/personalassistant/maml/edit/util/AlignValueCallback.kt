/*
 * Int callback that stores a picked align value under the align config's name, first through the
 * helper's saveAlign and then in the saver's align-style map.
 */
package com.miui.personalassistant.maml.edit.util

import com.miui.maml.widget.edit.AlignStyleConfig

internal class AlignValueCallback(
    private val configViewHelper: ConfigViewHelper,
    private val alignConfig: AlignStyleConfig
) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        configViewHelper.saveAlign(alignConfig.name, p1)
        val saver = configViewHelper.saver
        val alignStyleConfig = saver.saveConfig.alignStyleConfig
        if (alignStyleConfig != null) {
            // An existing entry is overwritten, so repeated picks for one name keep only the last
            // value.
            alignStyleConfig[alignConfig.name] = p1
        } else {
            // No align styles saved yet: start a new map
            val map = LinkedHashMap<String, Int>()
            map[alignConfig.name] = p1
            saver.saveConfig.alignStyleConfig = map
        }
    }

}
