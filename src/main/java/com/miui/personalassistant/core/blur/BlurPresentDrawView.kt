/*
 * Mirrors another view through a full-size image view and sizes itself to that view scaled by a
 * ratio. It clips its content to a rounded rectangle whose radius and padding inset are
 * adjustable. It acts as a background-blur target that always asks for blur and never counts as a
 * container. Whether widget blur is supported follows the supportBlur flag, and the view registers
 * itself with the blur manager when it is constructed.
 */
package com.miui.personalassistant.core.blur

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.TextView
import app.cell.CellConfig
import com.miui.personalassistant.homepage.cell.view.PresentDrawImageView
import com.miui.personalassistant.utils.RecyclerViewUtils
import app.task.BackgroundBlurTarget
import app.task.PresentDrawCallback

open class BlurPresentDrawView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), PresentDrawCallback, BackgroundBlurTarget {

    /**
     * Returned by supportWidgetBackgroundBlur, so the blur manager sees changes on its next query.
     */
    var supportBlur = false

    val imageView = PresentDrawImageView(context, null)

    /**
     * When true, the outline is inset on every side by CellConfig.cellPadding.
     */
    var cutPaddingContent = true

    /**
     * The setter invalidates the outline only when the value changes, so the provider re-reads the
     * new radius.
     */
    var widgetRadius = CellConfig.contentRadius
        set(value) {
            if (field == value) return
            field = value
            invalidateOutline()
        }

    /**
     * Controls clipToOutline; init already turns clipping on, matching this default.
     */
    var clipRoundCorner = true
        set(value) {
            if (field == value) return
            field = value
            clipToOutline = field
        }

    /**
     * Example: a 200 by 100 display view with ratio 0.5 gives 100 by 50; a null display gives 0 by
     * 0. Width and height are set in separate calls, with -1 for the other dimension.
     */
    override fun setPresentDrawView(
        display: View?,
        boundsRatio: Float
    ) {
        imageView.presentDrawView = display
        RecyclerViewUtils.setSizePixels(
            ((display?.width ?: 0) * boundsRatio).toInt(),
            -1,
            this
        )
        RecyclerViewUtils.setSizePixels(
            -1,
            ((display?.height ?: 0) * boundsRatio).toInt(),
            this
        )
    }

    init {
        // Both children use -1 (MATCH_PARENT) for both dimensions, and the image view is added
        // last so it draws above the empty text view.
        addView(TextView(context).apply { text = "" }, -1, -1)
        addView(imageView, -1, -1)
        outlineProvider = RoundRectOutlineProvider()
        clipToOutline = true
        // The view registers itself as an observer at construction.
        WidgetBackgroundBlurManager.addObserver(this)
    }

    override fun getPackageName(): String = ""

    override fun getTargetBackgroundBlurView(): View = this

    final override fun isBlurContainer(): Boolean = false

    final override fun needBackgroundBlur(): Boolean = true

    final override fun supportWidgetBackgroundBlur(): Boolean = supportBlur

    final override fun backgroundBlurStateChanged(blurEnabled: Boolean) {}

    inner class RoundRectOutlineProvider : ViewOutlineProvider() {
        /**
         * Example: with cellPadding 10 on a 300 by 200 view, the inset outline is the rectangle
         * (10, 10, 290, 190).
         */
        override fun getOutline(view: View?, outline: Outline?) {
            if (view != null && outline != null) {
                if (cutPaddingContent) {
                    val round = CellConfig.cellPadding
                    outline.setRoundRect(
                        round,
                        round,
                        view.width - round,
                        view.height - round,
                        widgetRadius
                    )
                } else {
                    outline.setRoundRect(0, 0, view.width, view.height, widgetRadius)
                }
            }
        }
    }
}
