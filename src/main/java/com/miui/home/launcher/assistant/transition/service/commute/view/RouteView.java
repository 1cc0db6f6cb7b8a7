/*
 * Lays out route stops as a flow of site chips with arrow icons between them, starting a new row
 * when the width runs out. setSites rebuilds the children, onMeasure groups them into rows in
 * mLines, and onLayout places them from those rows, so layout needs a measure pass to have filled
 * mLines first. mLineSpace is added between rows.
 */
package com.miui.home.launcher.assistant.transition.service.commute.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.internal.R;
import com.miui.personalassistant.commute.util.CommuteUtil;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RouteView extends ViewGroup {
    private static final String TAG = "RouteView";
    private Resources mResources;

    private int mLineSpace;

    /**
     * Rows computed by onMeasure and read by onLayout. The list is created in setSites, so
     * children should be added only through setSites.
     */
    private List<Line> mLines;

    public RouteView(Context context) {
        this(context, null);
    }

    public RouteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RouteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mResources = getResources();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int childCount = this.getChildCount();

        if (childCount <= 0) {
            setMeasuredDimension(0, 0);
            return;
        }

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int usedWidth = getPaddingLeft() + getPaddingRight();
        int parentHeight = getPaddingTop();

        // The rows are rebuilt on every measure pass, starting from one empty row.
        mLines.clear();
        mLines.add(new Line());
        Line line = mLines.get(mLines.size() - 1);
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            usedWidth += view.getMeasuredWidth();

            // A child wraps when the running width, padding included, reaches the spec width. E.g.
            // with width 300, padding 20 and children 100, 100 and 90, the first two total 220,
            // the third brings it to 310, so the third opens row two with usedWidth 110.
            if (usedWidth >= parentWidth) {
                usedWidth = getPaddingLeft() + getPaddingRight() + view.getMeasuredWidth();
                parentHeight += line.lineHeight;
                mLines.add(new Line());
                line = mLines.get(mLines.size() - 1);
            }

            line.views.add(view);
            // The row height is the tallest child, so shorter children can be centered in
            // onLayout.
            line.lineHeight = Math.max(view.getMeasuredHeight(), line.lineHeight);
        }

        // A row adds its height only when a later child opens a new row, so the last row is added
        // here, or dropped if its height is zero.
        if (line.lineHeight == 0) {
            mLines.remove(mLines.size() - 1);
        } else {
            parentHeight += line.lineHeight;
        }

        // Gaps go only between rows, so n rows add n-1 spacings. E.g. 3 rows of 40 with space 6
        // and no padding measure 132.
        parentHeight += (mLines.size() - 1) * mLineSpace + getPaddingBottom();

        setMeasuredDimension(parentWidth, parentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = this.getChildCount();
        if (childCount <= 0) {
            return;
        }

        int curLeft = getPaddingLeft();
        int curTop = getPaddingTop();
        for (int i = 0; i < mLines.size(); i++) {
            Line line = mLines.get(i);

            for (View view : line.views) {
                int top = curTop + (line.lineHeight - view.getMeasuredHeight()) / 2;
                int right = curLeft + view.getMeasuredWidth();
                int bottom = top + view.getMeasuredHeight();
                view.layout(curLeft, top, right, bottom);

                curLeft = right;
            }
            curLeft = getPaddingLeft();
            curTop += line.lineHeight + mLineSpace;
        }
    }

    /**
     * A null or empty list keeps the current children. Otherwise every child is replaced by a stop
     * view, with an arrow before each stop after the first, so n sites give 2n-1 children.
     */
    public void setSites(List<String> sites) {
        if (Util.isEmpty(sites)) {
            return;
        }

        mLines = new LinkedList<>();
        removeAllViews();

        for (int i = 0; i < sites.size(); i++) {
            if (i > 0) {
                addView(createArrowView());
            }
            addView(createSiteView(sites.get(i)));
        }
    }

    /**
     * Subway and bus stops get different backgrounds and colors. Each stop view is one line, bold,
     * centered and ellipsized past 12 ems.
     */
    private TextView createSiteView(String text) {
        TextView textView = new TextView(getContext());
        if (CommuteUtil.isSubway(text)) {
            textView.setBackgroundResource(R.drawable.app_shape_commute_subway_site);
            textView.setTextColor(mResources.getColor(R.color.app_commute_text));
        } else {
            textView.setBackgroundResource(R.drawable.app_shape_commute_bus_site);
            textView.setTextColor(mResources.getColor(R.color.app_common_blue));
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mResources.getDimensionPixelSize(R.dimen.sp_14));
        textView.setMaxLines(1);
        textView.setMaxEms(12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);

        int paddingVertical = mResources.getDimensionPixelSize(R.dimen.dp_4);
        int paddingHorizontal = mResources.getDimensionPixelSize(R.dimen.dp_10);
        textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        return textView;
    }

    private ImageView createArrowView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.app_ic_commute_arrow);

        int height = mResources.getDimensionPixelSize(R.dimen.dp_12);
        int padding = mResources.getDimensionPixelSize(R.dimen.dp_3);

        // The arrow gets a fixed square size from dp_12 with dp_3 padding, and measureChildren
        // uses these params.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(height, height));
        imageView.setPadding(padding, padding, padding, padding);

        return imageView;
    }

    public void setLineSpace(int space) {
        this.mLineSpace = space;
    }

    private static final class Line {
        public List<View> views;

        public int lineHeight;

        private Line() {
            views = new ArrayList<>();
        }
    }
}
