/*
 * Sets one typeface on the paint both when text is measured and when it is drawn, so width and
 * rendering use the same font; a null typeface leaves the paint's own typeface in place.
 */
package com.miui.personalassistant.ui.widget;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Applies a custom typeface to the spanned text
 */
public class MiTypefaceSpan extends MetricAffectingSpan {
    private Typeface mTypeface;

    public MiTypefaceSpan(Typeface typeface) {
        mTypeface = typeface;
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint textPaint) {
        updateTypeface(textPaint);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        updateTypeface(tp);
    }

    private void updateTypeface(@NonNull Paint paint) {
        if (mTypeface != null) {
            paint.setTypeface(mTypeface);
        }
    }

}
