/*
 * Styles card list items by position, draws a filled arc mark in the top-right corner of a card
 * container, and computes a view's offset inside an ancestor ViewGroup. The mark's Path, Paint and
 * width live in static fields. initStickyMarkConfigIfNeed builds them once and drawStickyMark
 * reuses them. Resource or color changes appear only after clearStickyMarkConfig resets them.
 */
package com.miui.home.launcher.assistant.transition.core.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Size;

import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;

public class CardUiUtil {
    private static Path mStickyMarkPath;
    private static Paint mStickyMarkPaint;
    private static int mStickyMarkWidth;

    private CardUiUtil() {
    }

    /**
     * Only position 0 gets the top drawable; every other position gets the middle one.
     */
    public static void setCardItemBackground(View rootView, int position) {
        if (position == 0) {
            rootView.setBackgroundResource(R.drawable.app_selector_bg_card_top);
        } else {
            rootView.setBackgroundResource(R.drawable.app_selector_bg_card_mid);
        }
    }

    /**
     * Start and end padding are kept. With count 3: position 0 gets the top drawable with top/mid
     * padding, 1 gets mid/mid, and 2 gets mid/bottom. With count 1, position 0 gets top/bottom.
     * The last item still uses the middle drawable.
     */
    public static void adjustBackground(View view, int position, int count, int topPadding, int midPadding, int bottomPadding) {
        if (view == null) {
            return;
        }
        if (position == 0) {
            view.setBackgroundResource(R.drawable.app_selector_bg_card_top);
            if (count > 1) {
                view.setPadding(view.getPaddingStart(), topPadding, view.getPaddingEnd(), midPadding);
            } else {
                view.setPadding(view.getPaddingStart(), topPadding, view.getPaddingEnd(), bottomPadding);
            }
        } else if (position < count - 1) {
            view.setBackgroundResource(R.drawable.app_selector_bg_card_mid);
            view.setPadding(view.getPaddingStart(), midPadding, view.getPaddingEnd(), midPadding);
        } else {
            view.setBackgroundResource(R.drawable.app_selector_bg_card_mid);
            view.setPadding(view.getPaddingStart(), midPadding, view.getPaddingEnd(), bottomPadding);
        }
    }

    public static void drawStickyMark(Context context, Canvas canvas, View cardContainer) {
        if (cardContainer == null) {
            PALog.w("CardUtil", "cardContainer is null");
            return;
        }
        initStickyMarkConfigIfNeed(context);
        // Save and restore keep the translation from affecting whatever the caller draws later on
        // this canvas.
        int checkPoint = canvas.save();
        // The path spans x from 0 to the mark width, so shifting by the container width minus that
        // width puts the mark flush with the right edge.
        canvas.translate(cardContainer.getWidth() - mStickyMarkWidth, 0);
        canvas.drawPath(mStickyMarkPath, mStickyMarkPaint);
        canvas.restoreToCount(checkPoint);
    }

    public static void initStickyMarkConfigIfNeed(Context context) {
        // Only the path is checked, and it is set together with the paint and width, so all three
        // are built on the first call and then reused.
        if (mStickyMarkPath == null) {
            mStickyMarkWidth = context.getResources().getDimensionPixelOffset(R.dimen.dp_20);
            float radius = mStickyMarkWidth;
            mStickyMarkPath = new Path();
            // The arc runs from (0,0) to (r,r) on a circle centred at (0,r); filling it closes the
            // shape with the chord, which gives an r-by-r corner shape at the top.
            mStickyMarkPath.arcTo(-radius, 0, radius, radius * 2, 270, 90, true);
            mStickyMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mStickyMarkPaint.setStyle(Paint.Style.FILL);
            mStickyMarkPaint.setColor(context.getResources().getColor(R.color.next_card_sticky_mark));
        }
    }

    /**
     * After this call, the next drawStickyMark rebuilds the mark from the current context's
     * resources.
     */
    public static void clearStickyMarkConfig() {
        mStickyMarkPath = null;
        mStickyMarkPaint = null;
        mStickyMarkWidth = 0;
    }

    /**
     * Adds up getLeft/getTop of the view and of each ancestor below root; scroll and translation
     * are ignored. For example, a view at left 10 inside a parent at left 30 in root gives loc[0]
     * = 40, and view == root gives (0,0).
     */
    public static void getLocationOnViewGroup(ViewGroup root, View view, @Size(value = 2) int[] loc) {
        if (root == null || view == null || loc == null || loc.length < 2) {
            throw new IllegalArgumentException(
                    "root and view must be nonNull, and loc must be an array of two integers");
        }
        loc[0] = 0;
        loc[1] = 0;
        View viewFind = view;
        while (viewFind != root) {
            loc[0] += viewFind.getLeft();
            loc[1] += viewFind.getTop();
            // If root is not an ancestor, the walk stops at the first parent that is not a View,
            // so the result is the offset up to the top of that hierarchy.
            if (viewFind.getParent() instanceof View) {
                viewFind = (View) viewFind.getParent();
            } else {
                break;
            }
        }
    }
}
