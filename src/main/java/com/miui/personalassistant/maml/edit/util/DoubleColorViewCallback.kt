/*
 * Int callback for a two-color view, where p1 is an index into every color's values list of the
 * group.
 */
package com.miui.personalassistant.maml.edit.util

import com.miui.maml.widget.edit.ColorGroupConfig

internal class DoubleColorViewCallback(
    private val config: ColorGroupConfig,
    private val configViewHelper: ConfigViewHelper
) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        // Each color saves its value at index p1, so p1 must fit every values list. The saver then
        // records the group with that index.
        for (i1 in config.colors.indices) {
            configViewHelper.saveValue(
                config.colors[i1].name,
                config.colors[i1].values[p1]
            )
        }
        configViewHelper.saver.saveColorGroup(config, p1)
    }

}
