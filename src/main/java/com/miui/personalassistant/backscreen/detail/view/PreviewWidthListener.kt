/*
 * Waits for a layout pass before reading the preview card's width, then passes that width and the
 * card data to the fragment's static applyPreviewWidth.
 */
package com.miui.personalassistant.backscreen.detail.view

import android.view.View
import preview.PreviewCardData

// One-shot listener: once laid out, hands the preview card width to the fragment.
class PreviewWidthListener(
    private val fragment: BackScreenDetailFragment,
    private val cardData: PreviewCardData
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removing itself first keeps later layouts from applying the width again.
        view.removeOnLayoutChangeListener(this)
        val width = fragment.previewCard.width
        BackScreenDetailFragment.applyPreviewWidth(fragment, cardData, width)
    }
}
