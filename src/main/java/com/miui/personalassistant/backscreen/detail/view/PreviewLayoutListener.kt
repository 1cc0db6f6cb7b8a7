/*
 * A one-shot layout listener. On the first layout of the view it is attached to, it reads the
 * preview card's width and passes it, with the CardSizeSpec, to
 * BackScreenDetailFragment.applyPreviewHeight.
 */
package com.miui.personalassistant.backscreen.detail.view

import android.view.View
import card.CardSizeSpec

/**
 * 布局完成后按预览卡片的实际宽度重新计算预览高度，监听器触发一次后即移除自身。
 */
internal class PreviewLayoutListener(
    private val fragment: BackScreenDetailFragment,
    private val binder: CardSizeSpec,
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
        oldBottom: Int,
    ) {
        // Removed before resizing, so a relayout caused by the new height cannot run this listener
        // again.
        view.removeOnLayoutChangeListener(this)
        val availableWidth = fragment.previewCard.width
        BackScreenDetailFragment.applyPreviewHeight(fragment, binder, availableWidth)
    }
}
