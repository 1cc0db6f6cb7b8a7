/*
 * Extends SpannableStringBuilder so that bad ranges given to replace, getChars and setSpan are
 * refused, clamped or logged instead of thrown, and the text stays unchanged when an edit cannot
 * be applied.
 */
package com.miui.home.launcher.assistant.ui.widget.note;

import android.text.SpannableStringBuilder;
import android.util.Log;

public class SafeSpannableStringBuilder extends SpannableStringBuilder {
    private static final String TAG = "SafeSpannableStringBuilder";

    public SafeSpannableStringBuilder(CharSequence text) {
        super(text);
    }

    @Override // android.text.SpannableStringBuilder
    public SpannableStringBuilder replace(int start, int end, CharSequence text, int textStart, int textEnd) {
        // Negative or inverted ranges are refused up front; returning this keeps chained calls
        // working while the content stays as it was.
        if (start < 0 || end < 0 || start > end || textStart < 0 || textEnd < 0 || textStart > textEnd) {
            return this;
        }
        try {
            // An exception from the real replace is logged and swallowed, so the caller gets the
            // unchanged builder back.
            return super.replace(start, end, text, textStart, textEnd);
        } catch (IndexOutOfBoundsException e) {
            Log.e("SafeSpannableStringBuilder", "TextView error");
            return this;
        } catch (Exception e) {
            Log.e("SafeSpannableStringBuilder", "SpannableStringBuilder replace error");
            return this;
        }
    }

    @Override // android.text.SpannableStringBuilder
    public void getChars(int start, int end, char[] dest, int destOffset) {
        int length = length();
        // An end past the text is clamped to its length; if start then exceeds end, nothing is
        // copied and dest is left untouched.
        if (end > length) {
            end = length;
        }
        if (start > end) {
            return;
        }
        super.getChars(start, end, dest, destOffset);
    }

    @Override // android.text.SpannableStringBuilder
    public void setSpan(Object what, int start, int end, int flags) {
        int length = length();
        if (end > length) {
            end = length;
        }
        // Once end is clamped, a span whose range is still negative or inverted is dropped without
        // notice.
        if (start <= end && end >= 0 && start >= 0) {
            super.setSpan(what, start, end, flags);
        }
    }
}
