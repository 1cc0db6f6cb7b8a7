/*
 * Draws group headers in a RecyclerView that uses a LinearLayoutManager; mList maps item positions
 * to header titles. getItemOffsets reserves mTitleHeight above each keyed item, and onDraw writes
 * the title into that gap; the item at mFirstDecorationPosition also gets a divider above its
 * header. onDrawOver paints a pinned header at the top with the title of the nearest group at or
 * before the first visible item, pushing it up as the next group's header arrives. Header height
 * is the intrinsic height of a drawable resource.
 */
package com.miui.personalassistant.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.util.DisplayUtil;

import java.util.Map;

public class FloatingBarItemDecoration extends RecyclerView.ItemDecoration {

    private Context mContext;

    private Map<Integer, String> mList;

    private Paint mFloatingPaint;
    private Paint mTextPaint;
    private Paint mDividerPaint;

    private int mTitleHeight;
    private int mTextBaselineOffset;
    private int mTextHeight;
    private int mFirstDecorationPosition = -1;

    private Drawable mFloatingDecorationBg;

    public FloatingBarItemDecoration(Context context, Map<Integer, String> list) {
        mContext = context;
        Resources res = mContext.getResources();
        mList = list;
        mFloatingDecorationBg = res.getDrawable(R.drawable.payment_list_view_item_group_header_top_bg_dark);
        mTitleHeight = mFloatingDecorationBg.getIntrinsicHeight();

        mFloatingPaint = new Paint();
        // Pinned header fill: a dedicated color when needForceDark is true, white otherwise.
        mFloatingPaint.setColor(DisplayUtil.needForceDark(context) ? res.getColor(R.color.item_decoration_float_color) : res.getColor(R.color.white));

        mTextPaint = new Paint();
        mTextPaint.setColor(res.getColor(R.color.item_decoration_title_fontcolor));
        mTextPaint.setTextSize(res.getDimensionPixelSize(R.dimen.item_decoration_title_fontsize));
        mTextPaint.setAntiAlias(true);

        mDividerPaint = new Paint();
        mDividerPaint.setColor(res.getColor(R.color.item_decoration_divider_color));

        // Example: font metrics with top -30 and bottom 8 give mTextHeight 38 and
        // mTextBaselineOffset 8.
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        mTextHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        mTextBaselineOffset = (int) fontMetrics.bottom;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)child.getLayoutParams();
            final int position = layoutParams.getViewPosition();

            if (mList.containsKey(position)){
                if (position == mFirstDecorationPosition) {
                    drawTitleArea(c, left, right, child, layoutParams, position, true);
                } else {
                    drawTitleArea(c, left, right, child, layoutParams, position, false);
                }
            }
        }
    }

    private void drawTitleArea(Canvas c, int left, int right, View child, RecyclerView.LayoutParams layoutParams, int position, boolean first) {
         // The reserved gap runs from top - mTitleHeight to top. With mTitleHeight 60 and the
         // example metrics, the baseline lands at top - 11 - 8 = top - 19, so the glyphs run from
         // top - 49 to top - 11, centred with 11 px on each side.
         int top = child.getTop() - layoutParams.topMargin;
         if (first) {
             c.drawLine(left, top - mTitleHeight, right, top - mTitleHeight, mDividerPaint);
         }
         c.drawText(mList.get(position), child.getPaddingLeft(),
                 top - (mTitleHeight - mTextHeight) / 2 - mTextBaselineOffset, mTextPaint);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        LinearLayoutManager manager = (LinearLayoutManager)parent.getLayoutManager();
        final int firstPosition = manager.findFirstVisibleItemPosition();
        // -1 means no item is visible.
        if (firstPosition == -1) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = parent.findViewHolderForPosition(firstPosition);

        View v = viewHolder.itemView;
        int translate = 0;
        // Null when no header key lies at or before the first visible item; then no pinned header
        // is drawn.
        String title = getTag(firstPosition);
        if (title == null) {
            return;
        }

        // The push applies only when the next item belongs to a group with a different title and
        // the first item's bottom is above mTitleHeight. Example: mTitleHeight 60, top -100 and
        // height 130 give a bottom of 30, so the header shifts up by 30.
        if (getTag(firstPosition + 1) != null && !title.equals(getTag(firstPosition + 1))) {
            if (v.getHeight() + v.getTop() < mTitleHeight) {
                c.save();
                translate = 1;
                c.translate(0, v.getHeight() + v.getTop() - mTitleHeight);
            }
        }

        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(),
                parent.getPaddingTop() + mTitleHeight, mFloatingPaint);
        c.drawLine(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(),
                parent.getPaddingTop(), mDividerPaint);

        // Same centring as the in-list header, measured from the top padding.
        c.drawText(title, v.getPaddingLeft(),
                parent.getPaddingTop() + mTitleHeight - (mTitleHeight - mTextHeight) / 2 - mTextBaselineOffset, mTextPaint);

        // Restores only when the canvas was saved.
        if (translate == 1) {
            c.restore();
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewPosition();

        int top = mList.containsKey(position) ? mTitleHeight : 0;
        outRect.set(0, top, 0, 0);
    }

    /**
     * Walks backward to the nearest key. With keys 0 "A" and 5 "B", position 7 gives "B" and
     * position 3 gives "A"; a negative start gives null.
     */
    private String getTag(int position) {
        while (position >= 0) {
            if (mList.containsKey(position)) {
                return mList.get(position);
            }
            position--;
        }
        return null;
    }

    /**
     * The default -1 matches no position, so no divider is drawn until this is set.
     */
    public void setFirstDecorationPosition(int id) {
        mFirstDecorationPosition = id;
    }
}
