/*
 * Keeps a title container centred in a horizontal row by giving it a start or end margin equal to
 * the width difference of the side children. A text watcher on the app name and onSizeChanged set
 * dirty flags. onMeasure does the margin work only when those flags allow it, then clears them, so
 * ordinary re-measures are skipped. The margin change is posted to the container instead of being
 * applied while measuring.
 */
package com.miui.personalassistant.picker.business.detail.widget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.miui.personalassistant.R
import kotlin.jvm.JvmOverloads

class PickerDetailTitleLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private var mTitleContainer: View? = null
    private var mTvAppName: TextView? = null

    /**
     * Text seen at the last real change; setting the same text again does not set isTextChanged
     * and skips the rebalancing.
     */
    private var lastText: CharSequence = ""
    /**
     * Set by the text watcher and by onSizeChanged, and cleared at the end of each onMeasure that
     * is not skipped.
     */
    private var isTextChanged = false
    private var isSizeChanged = false

    /**
     * Margins last applied to the title container; after an update, one of the two is always zero.
     */
    private var mOffsetStart = 0
    private var mOffsetEnd = 0

    private fun hasText() = !mTvAppName?.text.isNullOrEmpty()

    private fun resetMeasureFlags() {
        isTextChanged = false
        isSizeChanged = false
    }

    /**
     * A size change alone counts only when the app name has text; a text change always counts.
     */
    private fun shouldMeasureAgain(): Boolean {
        return (hasText() && isSizeChanged) || isTextChanged
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mTitleContainer = findViewById(R.id.picker_detail_icon_title_container)
        mTvAppName = findViewById<TextView>(R.id.picker_detail_app_name)?.also { tv ->
            tv.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    val text = mTvAppName?.text ?: ""
                    if (!TextUtils.equals(text, lastText)) {
                        isTextChanged = true
                        lastText = text
                    }
                }
            })
        }
    }

    // Balances the title container's margins so it stays centred between the side views.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!shouldMeasureAgain()) {
            Log.i("PickerDetailTitleLinearLayout", "onMeasure ignored: isSizeChanged = $isSizeChanged, isTextChanged = $isTextChanged")
            return
        }
        // Only the child at index 0 supplies the start width. Any later child other than the
        // container writes the end width, so the last such child wins.
        var startView = 0
        var endView = 0
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val view = getChildAt(i)
                if (view.id != R.id.picker_detail_icon_title_container) {
                    var mgStart = 0
                    var mgEnd = 0
                    view.layoutParams?.let { it ->
                        if (it is MarginLayoutParams) {
                            mgStart = it.marginStart
                            mgEnd = it.marginEnd
                        }
                    }
                    if (i == 0) {
                        startView = view.measuredWidth + mgStart
                    } else {
                        endView = view.measuredWidth + mgEnd
                    }
                }
            }
        }
        // Example: a start side 40 wide with an 8 margin gives 48, and an end side 20 wide with a
        // 4 margin gives 24. startOffset is then -24 and endOffset is 24, so the posted block sets
        // marginStart to 0 and marginEnd to 24, evening out both sides.
        val startOffset = endView - startView
        val endOffset = startView - endView
        if (mOffsetStart != startOffset || mOffsetEnd != endOffset) {
            mTitleContainer?.let { titleContainer ->
                titleContainer.post {
                    val layoutParams = titleContainer.layoutParams
                    if (layoutParams is MarginLayoutParams) {
                        if (startView > endView) {
                            mOffsetStart = 0
                            mOffsetEnd = endOffset
                        } else {
                            mOffsetStart = startOffset
                            mOffsetEnd = 0
                        }
                        layoutParams.marginStart = mOffsetStart
                        layoutParams.marginEnd = mOffsetEnd
                        titleContainer.layoutParams = layoutParams
                    }
                }
            }
        }
        // Reached even when the offsets did not change, so later measures are skipped until the
        // size or the text changes again.
        resetMeasureFlags()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        isSizeChanged = true
    }
}
