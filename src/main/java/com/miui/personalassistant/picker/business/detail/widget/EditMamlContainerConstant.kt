/*
 * Holds one constant, visible only inside this module, as a single shared value.
 */
package com.miui.personalassistant.picker.business.detail.widget

internal object EditMamlContainerConstant {
    const val COMPRESS_IMAGE_WIDTH = 1080
}
