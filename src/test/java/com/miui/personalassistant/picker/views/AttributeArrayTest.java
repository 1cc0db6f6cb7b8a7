package com.miui.personalassistant.picker.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.miui.personalassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The attribute id arrays the views read by position (widget.StyleableIds) must hold, at each
 * position, the attribute the view's code reads there.
 */
@RunWith(RobolectricTestRunner.class)
public class AttributeArrayTest {

    @Test
    public void specifyColorTextViewReadsItsTextAndColorByPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "Tap %s")
                .addAttribute(R.attr.specifyColorText, "here")
                .addAttribute(R.attr.specifyColor, "#ffff0000")
                .build();

        SpecifyColorTextView view = new SpecifyColorTextView(activity, attrs);

        assertEquals("here", view.getMColorText());
        assertEquals(0xffff0000, view.getMSpecifyColor());
        CharSequence text = view.getText();
        assertEquals("Tap here", text.toString());
        ForegroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(4, ((Spanned) text).getSpanStart(spans[0]));
        assertEquals(0xffff0000, spans[0].getForegroundColor());
    }
}
