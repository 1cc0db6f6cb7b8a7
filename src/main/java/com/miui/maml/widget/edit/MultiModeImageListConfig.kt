/*
 * Config with a size and an optional list of BackgroundModeConfig items, added to BaseConfig data.
 */
package com.miui.maml.widget.edit

class MultiModeImageListConfig(n: String, s: String?, d: Map<String, String>? = null, flags: Int,
                               var size: Int, var itemList: MutableList<BackgroundModeConfig>?): BaseConfig(n, s, d, flags) {
}
