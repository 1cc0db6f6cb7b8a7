/*
 * A FrameLayout that stacks an empty TextView under an image view, clips itself to a rounded
 * rectangle and registers with WidgetBackgroundBlurManager as a background blur target.
 * setImageBitmap shows a bitmap and sizes the view to it, optionally scaled by a ratio. The
 * outline provider reads cutPaddingContent each time the outline is computed, so changing that
 * flag affects later outline updates.
 */
package com.miui.personalassistant.core.blur

import app.task.BackgroundBlurTarget
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import blurstyle.BlurOutlineConfig
import com.miui.personalassistant.utils.ViewSizeUtils

class BlurImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), BackgroundBlurTarget {
    private val imageView: AppCompatImageView = AppCompatImageView(context)
    /**
     * Returned by supportWidgetBackgroundBlur; stays false until a caller sets it.
     */
    var supportBlur = false
    var cutPaddingContent = false

    init {
        val blurView = TextView(context)
        // The outline is inset by default.
        cutPaddingContent = true
        blurView.text = ""

        addView(blurView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Added second, so it draws above the empty TextView.
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        outlineProvider = RoundRectOutlineProvider()
        clipToOutline = true
        // Every instance registers itself during construction.
        WidgetBackgroundBlurManager.addView(this)
    }

    //source bitmap将会铺满整个view(clipToOutline可以裁剪边缘)
    fun setImageBitmap(bitmap: Bitmap?, ratio:Float? = null) {
        imageView.setImageBitmap(bitmap)

        val width =  bitmap?.width
        if(width !=null){
            // The width is scaled and truncated by toInt, e.g. 201 at ratio 0.5 gives 100; a null
            // bitmap gives 0.
            ViewSizeUtils.setSize(this, if(ratio!=null) (width * ratio).toInt() else width, LayoutParams.MATCH_PARENT)
        } else {
            ViewSizeUtils.setSize(this, 0, LayoutParams.MATCH_PARENT)
        }

        val height =  bitmap?.height
        if(height !=null){
            // Same scaling applied to height, so a null bitmap collapses the view to zero height.
            ViewSizeUtils.setHeight(this, if(ratio!=null) (height * ratio).toInt() else height)
        } else {
            ViewSizeUtils.setHeight(this, 0)
        }

    }

    override val packageName: String
        get() = ""

    override fun supportWidgetBackgroundBlur(): Boolean {
        return supportBlur
    }

    override fun backgroundBlurStateChanged(isBlurred: Boolean) {
    }

    override val targetBackgroundBlurView: View
        get() = this
    override val isBlurContainer: Boolean
        get() = false

    inner class RoundRectOutlineProvider : ViewOutlineProvider() {

        override fun getOutline(view: View?, outline: Outline?) {
            if (view == null || outline == null) {
                return
            }
            var left = 0
            var top = 0
            var right = view.width
            var bottom = view.height
            // The inset applies on all four sides, e.g. width 100 with inset 8 gives left 8 and
            // right 92.
            if (cutPaddingContent) {
                left = BlurOutlineConfig.contentInset
                top = BlurOutlineConfig.contentInset
                right -= BlurOutlineConfig.contentInset
                bottom -= BlurOutlineConfig.contentInset
            }
            outline.setRoundRect(
                left,
                top,
                right,
                bottom,
                BlurOutlineConfig.cornerRadius
            )
        }
    }
}
