/*
 * Styles and locates card rows. Rows get top or middle backgrounds and paddings by their position.
 * A sticky corner mark is drawn with a path and paint that are built from resources on first use
 * and kept in static fields until clearStickyMarkConfig drops them. A view's offset inside an
 * ancestor is found by summing layout positions.
 */
package com.miui.home.launcher.assistant.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Size;

import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;

public class CardUiUtil {
    private static Paint mStickyMarkPaint;
    private static Path mStickyMarkPath;
    private static int mStickyMarkWidth;

    private CardUiUtil() {
    }

    public static void setCardItemBackground(View view, int position) {
        // Only the first row gets the top background; every other row, the last included, gets the
        // middle one.
        if (position == 0) {
            view.setBackgroundResource(R.drawable.selector_bg_card_top);
        } else {
            view.setBackgroundResource(R.drawable.selector_bg_card_mid);
        }
    }

    public static void adjustBackground(View view, int position, int count, int topPadding, int innerPadding, int bottomPadding) {
        if (view != null) {
            // Example with count 3: row 0 gets topPadding above and innerPadding below, row 1
            // innerPadding on both sides, and row 2 innerPadding above and bottomPadding below. A
            // lone row gets topPadding and bottomPadding. Start and end padding are kept.
            if (position == 0) {
                view.setBackgroundResource(R.drawable.selector_bg_card_top);
                if (count > 1) {
                    view.setPadding(view.getPaddingStart(), topPadding, view.getPaddingEnd(), innerPadding);
                } else {
                    view.setPadding(view.getPaddingStart(), topPadding, view.getPaddingEnd(), bottomPadding);
                }
            } else if (position < count - 1) {
                view.setBackgroundResource(R.drawable.selector_bg_card_mid);
                view.setPadding(view.getPaddingStart(), innerPadding, view.getPaddingEnd(), innerPadding);
            } else {
                view.setBackgroundResource(R.drawable.selector_bg_card_mid);
                view.setPadding(view.getPaddingStart(), innerPadding, view.getPaddingEnd(), bottomPadding);
            }
        }
    }

    public static void drawStickyMark(Context context, Canvas canvas, View view) {
        if (view == null) {
            PALog.w("CardUtil", "cardContainer is null");
            return;
        }
        initStickyMarkConfigIfNeed(context);
        // The canvas is shifted so the mark ends at the view's right edge, and restoreToCount
        // undoes the shift for later drawing.
        int save = canvas.save();
        canvas.translate((float) (view.getWidth() - mStickyMarkWidth), 0.0f);
        canvas.drawPath(mStickyMarkPath, mStickyMarkPaint);
        canvas.restoreToCount(save);
    }

    public static void initStickyMarkConfigIfNeed(Context context) {
        // Built only once; later calls reuse the cached path, paint and width, even when a
        // different context is passed.
        if (mStickyMarkPath == null) {
            int radius = context.getResources().getDimensionPixelOffset(R.dimen.card_bg_radius);
            int stickyLength = context.getResources().getDimensionPixelOffset(R.dimen.card_bg_sticky_length);
            int markWidth = radius + stickyLength;
            mStickyMarkWidth = markWidth;
            mStickyMarkPath = new Path();
            // Example with radius 10 and stickyLength 20, so markWidth is 30. The path runs along
            // the top to (20,0), arcs on a circle centred at (20,10) to (30,10), drops to (30,30)
            // and returns diagonally to (0,0). forceMoveTo starts the arc as a new contour at
            // (20,0), which is what gets filled.
            mStickyMarkPath.lineTo((float) stickyLength, 0.0f);
            mStickyMarkPath.arcTo((float) (stickyLength - radius), 0.0f, (float) markWidth, (float) (radius * 2), 270.0f, 90.0f, true);
            mStickyMarkPath.rLineTo(0.0f, (float) stickyLength);
            mStickyMarkPath.lineTo(0.0f, 0.0f);
            // Flag 1 is ANTI_ALIAS_FLAG.
            mStickyMarkPaint = new Paint(1);
            mStickyMarkPaint.setStyle(Paint.Style.FILL);
            mStickyMarkPaint.setColor(context.getResources().getColor(R.color.card_sticky_mark));
        }
    }

    public static void clearStickyMarkConfig() {
        mStickyMarkPath = null;
        mStickyMarkPaint = null;
        mStickyMarkWidth = 0;
    }

    public static void getLocationOnViewGroup(ViewGroup viewGroup, View view, @Size(2) int[] location) {
        if (viewGroup == null || view == null || location == null || location.length < 2) {
            throw new IllegalArgumentException("root and view must be nonNull, and loc must be an array of two integers");
        }
        location[0] = 0;
        location[1] = 0;
        View current = view;
        // Sums the left and top of each view up to viewGroup, not counting viewGroup itself;
        // translation and scroll are not included. If viewGroup is never reached, the loop stops
        // at the root and location keeps the sum so far.
        while (current != viewGroup) {
            location[0] = location[0] + current.getLeft();
            location[1] = location[1] + current.getTop();
            ViewParent parent = current.getParent();
            if (parent instanceof View) {
                current = (View) parent;
            } else {
                return;
            }
        }
    }
}
