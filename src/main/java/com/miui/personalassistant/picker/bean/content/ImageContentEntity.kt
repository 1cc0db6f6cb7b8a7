/*
 * Data class whose equals and hashCode compare only expandContent, not the inherited base fields.
 */
package com.miui.personalassistant.picker.bean.content

data class ImageContentEntity(
    var expandContent: ImageExpandEntity? = null
) : BaseContentEntity()
