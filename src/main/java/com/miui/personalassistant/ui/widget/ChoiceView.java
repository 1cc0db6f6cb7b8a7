package com.miui.personalassistant.ui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.personalassistant.R;

/**
 * One row of the commute mode list (PreferencesActivity): the mode's icon and its name. The chosen
 * row shows the pressed icon and the highlight text colour, the others the normal ones.
 */
public class ChoiceView extends LinearLayout {

    private final ImageView mImageView;
    private final TextView mTextView;

    public ChoiceView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        mImageView = new ImageView(context);
        addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTextView = new TextView(context);
        mTextView.setPadding(padding, 0, 0, 0);
        addView(mTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        restoreTextColor();
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setImage(int resId) {
        mImageView.setImageResource(resId);
    }

    /** The chosen row's colour. */
    public void setTextColor() {
        mTextView.setTextColor(getResources().getColor(R.color.app_commute_real_time_trans));
    }

    public void restoreTextColor() {
        mTextView.setTextColor(getResources().getColor(R.color.app_commute_text));
    }
}
