/*
 * Layout whose drawing cache is the card_download_img image's drawable converted to a bitmap,
 * falling back to the framework cache when that conversion gives null. The bitmap is computed on
 * first request and then reused.
 */
package com.miui.personalassistant.widget.download

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil

class NeedDownloadCardConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var mImageView: ImageView
    private var mDrawingCacheBitmap: Bitmap? = null

    /**
     * Once set, the cached bitmap is returned even if the image's drawable changes later. Calling
     * this before inflation finishes throws, because mImageView is lateinit.
     */
    override fun getDrawingCache(): Bitmap? {
        if (mDrawingCacheBitmap == null) {
            mDrawingCacheBitmap =
                PickerDetailUtil.transDrawableToBitmap(mImageView.drawable, this, false)
                    ?: super.getDrawingCache()
        }
        return mDrawingCacheBitmap
    }
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Throws if the inflated layout has no card_download_img view.
        mImageView = findViewById<ImageView>(R.id.card_download_img)!!
    }
}
