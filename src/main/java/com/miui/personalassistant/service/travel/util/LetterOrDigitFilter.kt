/*
 * Rejects inserted text unless every inserted character is an ASCII letter or digit, for use as an
 * Android InputFilter.
 */
package com.miui.personalassistant.service.travel.util

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Pattern

class LetterOrDigitFilter : InputFilter {

    private val pattern: Pattern by lazy { Pattern.compile(REGEX) }

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Empty input, such as a deletion, always passes through unchanged.
        if (source.isNullOrEmpty()) {
            return null
        }
        // Null keeps the inserted span and an empty string drops all of it, so pasting "ab-1"
        // inserts nothing.
        return if (pattern.matcher(source.subSequence(start, end)).matches()) null else ""
    }

    companion object {
        private const val REGEX = "^[a-zA-Z0-9]+$"
    }
}
