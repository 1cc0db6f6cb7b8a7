/*
 * Holds a multi-image selection item's settings on top of BaseConfig's name, description, map and
 * flags; dependOn defaults to 0.
 */
package com.miui.maml.widget.edit

class MultiImageSelect(
    name: String,
    desc: String?,
    val single: Boolean,
    d: Map<String, String>? = null,
    flags: Int,
    val values: MutableList<String>,
    val subtitleList: MutableList<ItemConfig>?,
    val width: Int,
    val height: Int,
    val uiType: Int,
    val shapeType: Int,
    val defArray: DoubleArray,
    val dependOn: Int = 0
) : BaseConfig(name, desc, d, flags) {
}
