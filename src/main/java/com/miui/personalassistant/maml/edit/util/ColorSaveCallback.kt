/*
 * Int callback that turns a picked ARGB color into a "#" hex string. It saves that string through
 * the helper and into the saver's color map. When the color group already tracks this name, it
 * also updates the group's selected colors.
 */
package com.miui.personalassistant.maml.edit.util

import android.util.Pair
import com.miui.maml.widget.edit.ColorConfig

internal class ColorSaveCallback(
    private val configViewHelper: ConfigViewHelper,
    private val config: ColorConfig
) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        // The string is padded to 8 lowercase digits, e.g. 0x00FF0000 gives "00ff0000". Negative
        // ints are read as unsigned, so 0xFF000000 gives "ff000000".
        val hex = Integer.toHexString(p1).padStart(8, '0')
        configViewHelper.saveValue(
            config.name,
            "#$hex"
        )
        val saver = configViewHelper.saver
        val pair = Pair.create(config.name, "#$hex")
        val colorConfig = saver.saveConfig.colorConfig
        if (colorConfig != null) {
            colorConfig[pair.first] = pair.second
        } else {
            // No colors saved yet: start a new map
            val map = LinkedHashMap<String, String>()
            map[pair.first] = pair.second
            saver.saveConfig.colorConfig = map
        }
        val colorGroupConfig = saver.saveConfig.colorGroupConfig
        val color = pair.second!!
        // Keep the selected color of a color group in sync
        if (colorGroupConfig != null && colorGroupConfig.selectColors.containsKey(pair.first)) {
            colorGroupConfig.selectColors[pair.first] = color
        }
    }

}
