/*
 * A list row for the yellow page picker that shows an entry text and, optionally, a section header
 * above it. bind fills or hides these parts, and getContent returns either the entry text or its
 * data, depending on the index target given to bind.
 */
package com.miui.personalassistant.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.personalassistant.R;

public class YellowPagePickerListItem extends LinearLayout {

    private static final String TAG = "YellowPagePickerListItem";

    private TextView mPresentationTextView;
    private TextView mSectionLine;
    private TextView mSectionHeader;
    private LinearLayout mPresentationLayout;
    private LinearLayout mSectionLayout;
    private String mPresentation;
    private int mIndexTarget;
    private String mData;

    public YellowPagePickerListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPresentationLayout = (LinearLayout)findViewById(R.id.mPresentationLayout);
        mPresentationTextView = (TextView)mPresentationLayout.findViewById(R.id.presentation);
        mSectionLine = (TextView)findViewById(R.id.section_line);
        mSectionLayout = (LinearLayout)findViewById(R.id.section_layout);
        // In Android, setting even a null click listener makes the view clickable, so taps on the
        // header are consumed there instead of reaching the row.
        mSectionLayout.setOnClickListener(null);
        mSectionHeader = (TextView)mSectionLayout.findViewById(R.id.section_header);
    }

    /**
     * The row is shown only when presentationSearch is non-empty. Otherwise all three parts are
     * hidden, and the stored fields keep the values of an earlier bind. isLast picks the
     * background for the final item, and a non-empty sectionHeader shows the header and its line.
     */
    public void bind(String presentation, String data, int indexTarget,
        String sectionHeader, String presentationSearch, boolean isLast) {
        if (!TextUtils.isEmpty(presentationSearch)) {
            mPresentationTextView.setText(presentation);
            mPresentation = presentation;
            mData = data;
            mIndexTarget = indexTarget;
            mPresentationLayout.setVisibility(View.VISIBLE);
            if (isLast) {
                mPresentationLayout.setBackgroundResource(R.drawable.selector_item_bg_last);
            } else {
                mPresentationLayout.setBackgroundResource(R.drawable.selector_item_bg_middle);
            }
            if (!TextUtils.isEmpty(sectionHeader)) {
                mSectionHeader.setText(sectionHeader);
                mSectionLayout.setVisibility(View.VISIBLE);
                mSectionLine.setVisibility(View.VISIBLE);
            } else {
                mSectionLayout.setVisibility(View.GONE);
                mSectionLine.setVisibility(View.GONE);
            }
        } else {
            mPresentationLayout.setVisibility(View.GONE);
            mSectionLayout.setVisibility(View.GONE);
            mSectionLine.setVisibility(View.GONE);
        }
    }

    public String getContent() {
        // indexTarget 1 returns the presentation text, 2 returns the data, and any other value
        // returns an empty string.
        return mIndexTarget == 1 ? mPresentation : (mIndexTarget == 2 ? mData : "");
    }
}
