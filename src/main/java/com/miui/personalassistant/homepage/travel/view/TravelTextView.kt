/*
 * Shows "--" in place of null or empty text and reports that placeholder back as empty, so an
 * explicit "--" also reads as empty.
 */
package com.miui.personalassistant.homepage.travel.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class TravelTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextView(
    context,
    attrs
) {

    init {
        // Goes through setText, so a new view starts out showing the placeholder.
        text = ""
    }

    override fun getText(): CharSequence {
        return super.getText().let {
            if ("--" == it) {
                ""
            } else {
                it
            }
        }
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        if (text == null || text.isEmpty()) {
            super.setText("--", type)
        } else {
            super.setText(text, type)
        }
    }
}
