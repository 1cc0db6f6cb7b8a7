/*
 * Callback that passes each hex string, null included, to the captured color list.
 */
package com.miui.personalassistant.maml.edit.util

import b7.ColorList

internal class ColorAddCallback(
    private val list: ColorList
) : (String?) -> Unit {

    override fun invoke(hex: String?) {
        list.add(hex)
    }

}
