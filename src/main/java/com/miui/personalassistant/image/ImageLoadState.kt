/*
 * Two possible outcomes of an image load: success or failure.
 */
package com.miui.personalassistant.image

enum class ImageLoadState {
    SUCCESS,
    FAILED;
}
