/*
 * Hosts a single content view as an overlay placed just below an anchor and kept inside a side
 * margin. setAnchorView records the anchor's window position. onMeasure limits the content's
 * height to the space under the anchor and to an optional maximum. onLayout aligns the content
 * with the anchor's left edge, or pulls it back from the right edge when it would overflow. The
 * view removes itself from its parent on every second end of its own animation.
 */
package com.miui.personalassistant.homepage.travel.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import app.bitmaps.RoundRectOutlineProvider
import com.miui.personalassistant.R

@SuppressLint("ViewConstructor")
class TravelPopupListWindow(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    Animation.AnimationListener {
    var contentView: View? = null
    var parentContainer: ViewGroup? = null
    private var contentMaxHeight = 0
    private var margin = 0
    private var anchorX = 0
    private var anchorBottom = 0
    /**
     * Toggled on each end of this view's animation. When it is true, the next end removes the view
     * from its parent and resets the flag.
     */
    private var pendingRemoval = false

    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd() {
        super.onAnimationEnd()
        pendingRemoval = if (pendingRemoval) {
            parent.run { (this as ViewGroup).removeView(this@TravelPopupListWindow) }
            false
        } else {
            true
        }
    }

    override fun onAnimationEnd(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val contentView = contentView ?: return
        val left = anchorBottom
        val bottom = left + contentView.measuredHeight
        val right = anchorX + contentView.measuredWidth
        // Example: width 1080, margin 30, content 500 wide at anchorX 700. The content would end
        // at 1200, past 1050, so it is laid out from 550 to 1050 instead.
        if (right > measuredWidth - margin) {
            val left1 = measuredWidth - margin - contentView.measuredWidth
            contentView.layout(left1, anchorBottom, measuredWidth - margin, bottom)
        } else {
            contentView.layout(anchorX, anchorBottom, contentView.measuredWidth + anchorX, bottom)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val contentView = contentView ?: return setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        )
        margin =
            context.resources.getDimensionPixelOffset(R.dimen.pa_travel_popup_list_window_margin)
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        )
        // Passed as the height already used, so the content gets at most measuredHeight minus both
        // margins and anchorBottom. Example: height 2000, anchorBottom 500, margin 20 gives 540
        // used and 1460 free. With a maximum of 800, the used value becomes 1200 and the content
        // gets 800.
        var availableHeight = margin + anchorBottom + margin
        if (contentMaxHeight > 0 && measuredHeight - availableHeight > contentMaxHeight) {
            availableHeight = measuredHeight - contentMaxHeight
        }
        measureChildWithMargins(
            contentView, widthMeasureSpec, margin + margin, heightMeasureSpec, availableHeight
        )
    }

    fun setAnchorView(anchorView: View?) {
        if (anchorView != null) {
            val intArray = intArrayOf(0, 0)
            anchorView.getLocationInWindow(intArray)
            anchorX = intArray[0]
            // These are window coordinates but are used as layout offsets inside this view. The
            // popup therefore lines up with the anchor when this view's origin matches the
            // window's.
            anchorBottom = intArray[1] + anchorView.height
        } else {
            Log.w(
                "TravelPopupListWindow", "anchorView is null!"
            )
        }
    }

    fun setContentView(contentView: View?, width: Int, height: Int) {
        if (contentView == null) {
            return
        }
        this.contentView?.let {
            removeView(it)
        }
        contentView.apply {
            outlineProvider = RoundRectOutlineProvider(this)
        }
        addView(contentView, width, height)
        this.contentView = contentView
    }

    /**
     * Values of 0 or below impose no cap, because onMeasure only applies a positive maximum.
     */
    fun setContentViewMaxHeight(maxHeight: Int) {
        contentMaxHeight = maxHeight
    }
}
