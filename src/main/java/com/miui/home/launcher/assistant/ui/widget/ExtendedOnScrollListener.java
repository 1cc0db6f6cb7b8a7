/*
 * Follows a RecyclerView's scrolling and reports it through abstract hooks: reaching the bottom,
 * direction changes, and a summary of each drag. onScrolled updates top and bottom reach, adds dy
 * to a direction sum with a 10 px dead band, and adds it to the per-drag total.
 * onScrollStateChanged opens a drag record on DRAGGING and reports total distance, first visible
 * positions and duration on IDLE. Direction changes are withheld while at the bottom.
 */
package com.miui.home.launcher.assistant.ui.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.RvUtil;

public abstract class ExtendedOnScrollListener extends RecyclerView.OnScrollListener {
    private static final String TAG = "ExtendedOnScrollListener";

    /**
     * Running dy since the last direction decision, reset each time it passes ±10.
     */
    private int mTmpScrollDySum;

    private boolean mLastScrollUp;
    private boolean mIsOnTop;
    private boolean mIsOnBottom;

    /**
     * These three are captured when dragging starts and reported when the list goes idle.
     */
    private long mStartScrollTime;
    private int mStartFirstVisibleItemPos;
    private int mScrolledY;

    public ExtendedOnScrollListener() {

    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The cast requires a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        updateScrolledToTop(RvUtil.isScrolledToTop(layoutManager, recyclerView.getPaddingTop()));
        updateScrolledToBottom(RvUtil.isScrolledToBottom(layoutManager,
                recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount(),
                recyclerView.getHeight(), recyclerView.getPaddingBottom()));
        updateScrollDirection(dy);
        updateScrolledY(dy);
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (layoutManager == null) {
            PALog.w(TAG, "onScrollStateChanged: layoutManager null");
            return;
        }

        PALog.d(TAG, "onScrollStateChanged scrollState = " + newState);

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            long durationTime = System.currentTimeMillis() - mStartScrollTime;
            // Sum of dy since the drag began, including any settling after release, since it is
            // reset only on DRAGGING and IDLE.
            int dy = mScrolledY;

            mScrolledY = 0;
            onScrollEnd(dy, mStartFirstVisibleItemPos,
                    layoutManager.findFirstVisibleItemPosition(), durationTime);
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            mTmpScrollDySum = 0;
            mScrolledY = 0;

            mStartFirstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
            mStartScrollTime = System.currentTimeMillis();
            onScrollStart();
        }
    }

    private void updateScrollDirection(int dy) {
        mTmpScrollDySum += dy;
        // For example dy 4, 4, 4 reaches 12 and counts as up, then the sum restarts; small
        // alternating moves never decide.
        boolean isScrollUp = mTmpScrollDySum > 10;
        boolean isScrollDown = mTmpScrollDySum < -10;
        if (isScrollUp || isScrollDown) {
            mTmpScrollDySum = 0;
        }

        // Only a change from the last recorded direction goes on.
        if (isScrollUp && !mLastScrollUp) {
            updateScrollDirection(true);
        } else if (isScrollDown && mLastScrollUp) {
            updateScrollDirection(false);
        }
    }

    protected abstract void onScrollDirectionChanged(boolean scrollUp);

    protected abstract void onScrollStart();

    protected abstract void onScrollEnd(int dy, int startFirstVisibleItemPos,
                                        int endFirstVisibleItemPos, long durationTime);

    protected abstract void onScrolledToBottomChanged(boolean scrollToBottom);

    private void updateScrolledToTop(boolean isTop) {
        if (mIsOnTop != isTop) {
            PALog.d(TAG, "updateScrolledToTop " + mIsOnTop + " " + isTop);
            mIsOnTop = isTop;
        }
    }

    private void updateScrolledToBottom(boolean isBottom) {
        if (mIsOnBottom != isBottom) {
            PALog.d(TAG, "updateScrolledToBottom isBotttom = " + isBottom + " mIsOnBottom = " + mIsOnBottom);
            mIsOnBottom = isBottom;
            onScrolledToBottomChanged(isBottom);
        }
    }

    private void updateScrollDirection(boolean isScrollUp) {
        PALog.d(TAG, "updateScrollDirection isOnBottom = " + mIsOnBottom + " mLastScrollUp = " + mLastScrollUp
                + " isScrollUp = " + isScrollUp + " mIsOnTop = " + mIsOnTop);
        // At the bottom the change is neither recorded nor reported, so it is reconsidered on
        // later scrolls.
        if (!mIsOnBottom && mLastScrollUp != isScrollUp) {
            mLastScrollUp = isScrollUp;
            onScrollDirectionChanged(isScrollUp);
        }
    }

    private void updateScrolledY(int dy) {
        mScrolledY += dy;
    }

    /**
     * Replaces the stored direction without calling onScrollDirectionChanged, so only the opposite
     * direction is reported next.
     */
    public void setScrollDirection(boolean up) {
        mLastScrollUp = up;
    }

}
