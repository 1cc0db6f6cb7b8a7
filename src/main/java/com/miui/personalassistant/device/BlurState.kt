/*
 * The four background treatments DeviceBlurBlendAdapter.updateBlurState can choose between.
 */
package com.miui.personalassistant.device

enum class BlurState {
    BLUR_VIEW,
    BLUR_WINDOW,
    BLUR_BLACK,
    BLUR_NONE,
}
