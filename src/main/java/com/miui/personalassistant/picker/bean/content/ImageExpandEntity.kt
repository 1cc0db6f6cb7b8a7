/*
 * Picture reference with width and height, both defaulting to zero.
 */
package com.miui.personalassistant.picker.bean.content

data class ImageExpandEntity(
    var picture: String? = null,
    var width: Int = 0,
    var height: Int = 0
)
