package com.miui.personalassistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

/**
 * TextSwitcher 的定制
 */
public class PATextSwitcher extends PAViewSwitcher {

    /**
     * Creates a new empty PATextSwitcher.
     *
     * @param context
     */
    public PATextSwitcher(Context context) {
        super(context);
    }

    /**
     * Creates a new empty PATextSwitcher.
     *
     * @param context
     * @param attrs
     */
    public PATextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     *
     * @param child
     * @param index
     * @param params
     * @throws IllegalArgumentException if the Views added are not TextView objects
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only TextViews are accepted, so the casts in setText and setCurrentText cannot fail.
        if (child instanceof TextView) {
            super.addView(child, index, params);
        } else {
            throw new IllegalArgumentException("TextSwitcher children must be instances of TextView");
        }
    }

    /**
     * Sets the text that this TextSwitcher will display. This will call
     * through to the setText() method of the next TextView the TextSwitcher is
     * about to switch to.
     *
     * @param text character sequence
     * @see android.widget.TextView#setText(CharSequence)
     */
    public void setText(CharSequence text) {
        // The text goes to the hidden view, which showNext then brings in, so the change uses the
        // switcher's animations.
        final TextView t = (TextView) getNextView();
        t.setText(text);
        showNext();
    }

    /**
     * Sets the text that this TextSwitcher will display without animating
     * the views. This will call through to the setText() method of the
     * current TextView.
     *
     * @param text the character sequence
     * @see android.widget.TextView#setText(CharSequence)
     */
    public void setCurrentText(CharSequence text) {
        // The visible view is updated in place without animation. The hidden view keeps its old
        // text.
        final TextView t = (TextView) getCurrentView();
        t.setText(text);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        // Accessibility services see this view as a standard TextSwitcher.
        return TextSwitcher.class.getName();
    }
}
