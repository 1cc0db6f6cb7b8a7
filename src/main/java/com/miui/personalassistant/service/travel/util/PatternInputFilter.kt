/*
 * Text input filter that lets through only ASCII letters, digits and spaces.
 */
package com.miui.personalassistant.service.travel.util

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

class PatternInputFilter() : InputFilter {

    /**
     * Compiled once per filter instance, on first use.
     */
    val pattern by lazy {
        Pattern.compile("[a-z A-Z0-9]*")
    }

    /**
     * Returning null keeps the insertion and "" drops all of it. Pasting "AB-1" inserts nothing,
     * not "AB1". An empty source, as in a deletion, is always kept.
     */
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        if (source == null || source.length == 0) {
            return null
        }

        val subSequence = source.subSequence(start, end)
        return if (pattern.matcher(subSequence).matches()) {
            null
        } else {
            ""
        }
    }
}
