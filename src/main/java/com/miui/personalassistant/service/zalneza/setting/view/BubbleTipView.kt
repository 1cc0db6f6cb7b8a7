/*
 * Compound view that inflates its bubble layout into itself and offers setters for the text, text
 * color, text background and image. setBubbleText also reveals the whole view if it is GONE, and
 * it hides only the text view when the text is empty. The bubble root's click listener is fixed at
 * construction and receives this view. viewClickListener is only stored here.
 */
package com.miui.personalassistant.service.zalneza.setting.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import decoration.BubbleTipClickListener
import com.miui.personalassistant.R

/**
 * Bubble tip inflated from pa_zalneza_view_bubble_tip. A click on the bubble root goes to
 * BubbleTipClickListener, which gets this view.
 */
class BubbleTipView
/**
 * Generates Java constructor overloads for the trailing defaults, including the (Context,
 * AttributeSet) one used by layout inflation.
 */
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    var viewClickListener: OnClickListener? = null

    // These are nullable because findViewById returns null for a missing id. Most accessors use !!
    // on them, so the layout must contain these ids.
    private val bubbleRootView: ViewGroup?
    private val bubbleTextView: TextView?
    private val bubbleImageView: ImageView?

    init {
        // With attachToRoot true, the inflated views become children of this FrameLayout, and the
        // returned view is this view.
        val rootView: View = LayoutInflater.from(context).inflate(R.layout.pa_zalneza_view_bubble_tip, this, true)
        bubbleRootView = rootView.findViewById(R.id.bubble_root)
        bubbleTextView = rootView.findViewById(R.id.bubble_text_tv)
        bubbleImageView = rootView.findViewById(R.id.bubble_image)
        bubbleRootView?.setOnClickListener(
            BubbleTipClickListener(this))
    }

    fun getBubbleText(): String {
        // Both null and empty text come back as an empty string.
        return if (TextUtils.isEmpty(bubbleTextView!!.text)) {
            ""
        } else bubbleTextView.text.toString()
    }

    fun setBubbleBackground(background: Drawable) {
        bubbleTextView!!.background = background
    }

    fun setBubbleImage(drawable: Drawable) {
        bubbleImageView!!.setImageDrawable(drawable)
    }

    fun setBubbleImageRotation() {
        // This sets a fixed 180 degrees rather than adding to the current rotation, so repeated
        // calls keep the same angle.
        bubbleImageView?.rotation = 180f
    }

    fun setBubbleText(bubbleText: String) {
        // Any call shows a GONE bubble, even one with empty text, which leaves the bubble visible
        // with its text view hidden.
        if (visibility == View.GONE) {
            visibility = View.VISIBLE
        }
        if (TextUtils.isEmpty(bubbleText)) {
            bubbleTextView!!.visibility = View.GONE
        } else {
            bubbleTextView!!.visibility = View.VISIBLE
            bubbleTextView.text = bubbleText
        }
    }

    fun setBubbleTextColor(@ColorInt color: Int) {
        bubbleTextView!!.setTextColor(color)
    }

    fun setOnViewClickListener(onClickListener: OnClickListener?) {
        viewClickListener = onClickListener
    }
}
