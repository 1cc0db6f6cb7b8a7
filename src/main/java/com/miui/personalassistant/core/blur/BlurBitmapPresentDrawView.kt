/*
 * Shows a plain bitmap through the inherited image view in place of a mirrored view, and sizes
 * itself to the bitmap's pixel width and height.
 */
package com.miui.personalassistant.core.blur

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import com.miui.personalassistant.utils.RecyclerViewUtils

class BlurBitmapPresentDrawView(context: Context, attrs: AttributeSet?) :
    BlurPresentDrawView(context, attrs) {

    fun setImageBitmap(bitmap: Bitmap?) {
        // Detaches any mirrored view and resizes to 0 by 0 before the bitmap is applied; a null
        // bitmap leaves the view at 0 by 0.
        setPresentDrawView(null, 1F)
        imageView.setImageBitmap(bitmap)
        val width = bitmap?.width ?: 0
        val height = bitmap?.height ?: 0
        // Each call passes -1 for the dimension it leaves alone, the same way setPresentDrawView
        // sets width and height separately.
        RecyclerViewUtils.setSizePixels(width, -1, this)
        RecyclerViewUtils.setSizePixels(-1, height, this)
    }
}
