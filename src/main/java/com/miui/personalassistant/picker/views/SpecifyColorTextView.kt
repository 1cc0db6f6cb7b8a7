/*
 * A TextView that colors one piece of text in a chosen color. The text and color come from XML
 * attributes, with a default color from resources. applySpecifyColor puts mColorText into the
 * view's "%s" placeholder, or appends it when there is none, and spans it with mSpecifyColor.
 * setColorText swaps the colored part by cutting the text at the old span and reapplying.
 */
package com.miui.personalassistant.picker.views

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.miui.personalassistant.R
import widget.StyleableIds

class SpecifyColorTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {


    val mSpecifyColor: Int
    var mColorText: String

    init {
        val a = context.obtainStyledAttributes(
            attrs, StyleableIds.attrsGroup9
        )
        this.mSpecifyColor = a.getColor(
            1,
            context.getColor(R.color.pa_picker_detail_cta_toast_specify_color)
        )
        mColorText = a.getString(0) ?: ""
        a.recycle()
        applySpecifyColor()
    }

    fun applySpecifyColor() {
        if (mColorText.isNotEmpty()) {
            val originTxt = this.text.toString()
            // Example: text "Hello " becomes "Hello %s" (length 8, so the span starts at 6).
            // Formatting with "Blue" gives "Hello Blue", and indices 6 to 10 are colored.
            var replaceText = if (originTxt.contains("%s")) {
                originTxt
            } else {
                "$originTxt%s"
            }
            // the colored part starts where the "%s" placeholder sits in the template
            val spanStart = replaceText.length - 2
            replaceText = String.format(replaceText, mColorText)
            val spannableString = SpannableString(replaceText)
            spannableString.setSpan(
                ForegroundColorSpan(mSpecifyColor),
                spanStart,
                replaceText.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            this.setText(spannableString)
        }
    }

    fun setColorText(colorText: String) {
        val current = this.text
        // Finds the first span with the specify color and keeps only the text before it, which
        // removes the old colored part before the new one is applied.
        if (mColorText.isNotEmpty() && current is Spanned) {
            current.getSpans(0, current.length, ForegroundColorSpan::class.java)
                .firstOrNull { it.foregroundColor == mSpecifyColor }
                ?.let { this.setText(current.subSequence(0, current.getSpanStart(it))) }
        }
        this.mColorText = colorText
        applySpecifyColor()
    }
}
