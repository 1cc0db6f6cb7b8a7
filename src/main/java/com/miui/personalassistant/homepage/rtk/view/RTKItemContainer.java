package com.miui.personalassistant.homepage.rtk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.personalassistant.R;

/**
 * One item of the RTK card row: a card (an RTK widget card or the recommend card) with its title
 * under it. The row recolours the titles with its colour mode; trackers read the item's place in
 * the row.
 */
public class RTKItemContainer extends RelativeLayout {
    private TextView titleView;
    private View recommendCardView;

    public RTKItemContainer(Context context) {
        this(context, null);
    }

    public RTKItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public View getRecommendCardView() {
        return recommendCardView;
    }

    public void setRecommendCardView(View recommendCardView) {
        this.recommendCardView = recommendCardView;
    }

    /** The item's place in the row, counted from 1; 1 when it is in no row. */
    public int getIndex() {
        if (getParent() instanceof ViewGroup) {
            return ((ViewGroup) getParent()).indexOfChild(this) + 1;
        }
        return 1;
    }

    public void setWhiteTextColor() {
        if (titleView != null) {
            titleView.setTextColor(getContext().getColor(R.color.pa_card_view_title_color_white));
        }
    }

    public void setDarkTextColor() {
        if (titleView != null) {
            titleView.setTextColor(getContext().getColor(R.color.pa_card_view_title_color_dark));
        }
    }
}
