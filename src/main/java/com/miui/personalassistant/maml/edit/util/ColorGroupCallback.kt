/*
 * Int callback for a color group, where p1 is an index into every color's values list.
 */
package com.miui.personalassistant.maml.edit.util

import com.miui.maml.widget.edit.ColorGroupConfig

internal class ColorGroupCallback(
    private val config: ColorGroupConfig,
    private val configViewHelper: ConfigViewHelper
) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        // Each color in the group saves its value at index p1, so p1 must be in range for every
        // list; the saver then records the group and p1.
        for (i1 in config.colors.indices) {
            configViewHelper.saveValue(
                config.colors[i1].name,
                config.colors[i1].values[p1]
            )
        }

        configViewHelper.saver.saveColorGroup(config, p1)
    }

}
