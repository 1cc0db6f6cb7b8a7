/*
 * Stacks two blur views in one frame: a bitmap-backed view below and a view-mirroring view above.
 * Both are wrap-content and centred horizontally. Blur support is switched on both children
 * together, so they stay consistent whichever one has content.
 */
package com.miui.personalassistant.core.blur

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

class BlurDragView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val presentDrawView = BlurPresentDrawView(context, null)

    val bitmapPresentDrawView = BlurBitmapPresentDrawView(context, null)

    init {
        // The mirroring child clips to its full bounds rather than to an outline inset by the cell
        // padding.
        presentDrawView.cutPaddingContent = false
        addView(
            bitmapPresentDrawView,
            LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
        )
        // Added after the bitmap view, so it draws on top wherever the two overlap.
        addView(
            presentDrawView,
            LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
        )
    }

    fun setSupportBlur(support: Boolean) {
        bitmapPresentDrawView.supportBlur = support
        presentDrawView.supportBlur = support
    }
}
