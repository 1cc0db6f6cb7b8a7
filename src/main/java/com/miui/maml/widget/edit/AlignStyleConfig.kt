/*
 * An integer alignment-style config with default def and bounds from 0 to 5.
 */
package com.miui.maml.widget.edit

class AlignStyleConfig(name: String, displayTitle: String?, titleMap: Map<String, String>? = null, group: Int,
                       val def: Int = 0, val from: Int = 0, val to: Int = 5)
    : BaseConfig(name, displayTitle, titleMap = titleMap, group = group)
