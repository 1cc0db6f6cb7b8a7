/*
 * Lays out RecyclerView items as a stack of at most MAX_SHOW_COUNT cards, all placed at the
 * top-left, with the last adapter position on top and each lower card shrunk and pushed down by
 * one step per level. The static scale and offset values are shared with SwipeCallback, which
 * animates the same levels while the top card moves. TRANS_Y_GAP stays 0 until an instance is
 * constructed.
 */
package com.miui.home.launcher.assistant.transition.service.surround.view.swipe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class StackLayoutManager extends RecyclerView.LayoutManager {
    public static final String TAG = "StackLayoutManager";

    // 最大显示卡片个数
    public static int MAX_SHOW_COUNT = 4;
    // 缩放梯度
    public static float SCALE_GAP = 0.05f;

    // 布局的上下偏移
    public static int TRANS_Y_GAP;

    public StackLayoutManager(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 每个卡片的偏移距离 17 dp
        TRANS_Y_GAP = (int)(17 * density);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        if (itemCount < 1) return;
        int startPosition = 0;
        if (itemCount < MAX_SHOW_COUNT) {
            startPosition = 0;
        } else {
            startPosition = itemCount - MAX_SHOW_COUNT;
        }
        for (int position = startPosition; position < itemCount; position++) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            layoutDecoratedWithMargins(child, 0, 0, getDecoratedMeasuredWidth(child), getDecoratedMeasuredHeight(child));
            // Level counts down to 0 at the top card, and views added later draw above earlier
            // ones. With 6 items, positions 2 to 5 get levels 3, 2, 1 and 0. Level 1 gets scale
            // 0.95 and sits 17 dp down, and level 2 gets 0.9 and 34 dp.
            int level = itemCount - position - 1;
            if (level > 0) {
                child.setScaleX(1 - SCALE_GAP * level);
                if (level < MAX_SHOW_COUNT - 1) {
                    child.setTranslationY(TRANS_Y_GAP * level);
                    child.setScaleY(1 - SCALE_GAP * level);
                } else {
                    // 最底下的一层与上一层的位置和纵向缩放相同
                    child.setTranslationY(TRANS_Y_GAP * (level - 1));
                    child.setScaleY(1 - SCALE_GAP * (level - 1));
                }
            }
        }
    }
}
