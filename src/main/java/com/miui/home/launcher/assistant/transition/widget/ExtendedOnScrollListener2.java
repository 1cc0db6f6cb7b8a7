/*
 * Follows an `AbsListView` to work out whether it sits at its top or bottom edge, which way it
 * scrolls, an estimated pixel scroll offset, and the first visible positions seen during one touch
 * scroll. `onScroll` runs the edge checks, then the direction check, which also recomputes the
 * offset, then records the first visible position. `onScrollStateChanged` opens a gesture on
 * TOUCH_SCROLL and closes it on IDLE, reporting the offset change, the first and last recorded
 * positions and the elapsed time. Subclasses react through empty hooks; the bottom and direction
 * hooks fire only when that state flips. When the offset crosses the status bar height, the status
 * bar is toggled while the minus screen is shown.
 */
package com.miui.home.launcher.assistant.transition.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;

import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.personalassistant.utils.SystemUiManager;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class ExtendedOnScrollListener2 implements AbsListView.OnScrollListener {

    private final static String TAG = "ExtendedOnScrollListener2";
    /**
     * True means scrolling down, i.e. later positions coming into view; it is compared so the hook
     * fires only on a flip.
     */
    private boolean mLastScrollDirection;
    /**
     * First child's top and first visible position from the previous `onScroll`, used to infer the
     * direction.
     */
    private int mLastTop;
    private int mLastVisibleItem;
    private boolean mIsOnTop = false;
    private boolean mIsOnBottom = false;
    private boolean mHideStatusBar = false;
    private int mStatusBarHeight;
    /**
     * Height and top last seen for each position while it was first visible, keyed by adapter
     * position; the heights are summed to estimate the offset.
     */
    private SparseArray<ItemState> mItemStates = new SparseArray<>(0);
    protected Context mContext;

    private long mStartScrollTime;
    private int mStartScrollY;
    private int mScrollY;
    private int mScrollState;
    /**
     * First visible positions seen since the last TOUCH_SCROLL, with consecutive repeats dropped.
     */
    private List<Integer> mFirstVisibleItems;

    public ExtendedOnScrollListener2(Context context) {
        mContext = context.getApplicationContext();
        // Threshold for hiding the status bar, compared against the estimated offset in
        // `onScrollChanged`.
        mStatusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        mFirstVisibleItems = new ArrayList<>();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // without visible children the top/bottom state cannot be checked
        if (visibleItemCount != 0) {
            // Only when position 0 is visible can the list be at its top. Flush means the first
            // child's top equals the top padding, so the distance is 0.
            if (firstVisibleItem == 0) {
                //check can scroll on top
                View firstView = absListView.getChildAt(0);
                int listPadding = absListView.getPaddingTop();
                int distance = firstView.getTop() - listPadding;
                if (distance == 0) {
                    updateScrollTop(true);
                } else {
                    updateScrollTop(false);
                }

                //check can scroll on bottom
                if (totalItemCount > 0 && absListView.getLastVisiblePosition() == totalItemCount - 1) {
                    View lastView = absListView.getChildAt(absListView.getChildCount() - 1);
                    int listEnd = absListView.getBottom() - absListView.getPaddingBottom();
                    // Zero means the last child's bottom meets the padded bottom edge, so the list
                    // counts as at its bottom.
                    int distanceBottom = listEnd - lastView.getBottom();
                    if (distanceBottom == 0) {
                        updateScrollBottom(true);
                    } else {
                        updateScrollBottom(false);
                    }
                }

            } else {
                //check can scroll on bottom
                if (totalItemCount > 0 && absListView.getLastVisiblePosition() == totalItemCount - 1) {
                    View lastView = absListView.getChildAt(absListView.getChildCount() - 1);
                    int listEnd = absListView.getBottom() - absListView.getPaddingBottom();
                    int distanceBottom = listEnd - lastView.getBottom();
                    if (distanceBottom == 0) {
                        updateScrollBottom(true);
                    } else {
                        updateScrollBottom(false);
                    }
                } else {
                    // Neither the first nor the last position is visible, so the list is at
                    // neither edge.
                    updateScrollTop(false);
                    updateScrollBottom(false);
                }
            }
        }

        // Runs even with no visible children; the direction code treats a missing first child as
        // top 0.
        updateScrollDirection(absListView, firstVisibleItem);

        updateFirstVisibleItems(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            long scrollDuration = System.currentTimeMillis() - mStartScrollTime;
            // Both stay -1 when no positions were recorded during the gesture.
            int start = -1, end = -1;
            if (mFirstVisibleItems != null && mFirstVisibleItems.size() > 0) {
                start = mFirstVisibleItems.get(0);
                end = mFirstVisibleItems.get(mFirstVisibleItems.size() - 1);
            }
            // A positive dy means the content moved toward later items. For example, an offset of
            // 0 at start and 300 now gives dy 300.
            onScrollEnd(mScrollY - mStartScrollY, start, end, scrollDuration);
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            if (mFirstVisibleItems == null) {
                mFirstVisibleItems = new ArrayList<>();
            }
            mFirstVisibleItems.clear();
            // Snapshot of the offset and time at gesture start, used for dy and duration at IDLE.
            mStartScrollY = mScrollY;
            mStartScrollTime = System.currentTimeMillis();
            onScrollStart();
        }
    }


    protected void onScrollChanged(int scrollY) {
        // For example, with a status bar height of 60, an offset of 61 hides the bar and 60 shows
        // it again.
        boolean hideStatusBar = scrollY > mStatusBarHeight;
        updateHideStatusBar(hideStatusBar);
    }

    protected void onScrollStart() {
    }

    protected void onScrollEnd(int dy, int fistItem, int lastItem, long duration) {
    }

    /**
     * The top state has no hook; it is only kept for `isOnTop`.
     */
    protected void updateScrollTop(boolean onTop) {
        if (mIsOnTop != onTop) {
            mIsOnTop = onTop;
        }
    }

    protected void updateHideStatusBar(boolean hideStatusBar) {
        if (mHideStatusBar != hideStatusBar) {
            mHideStatusBar = hideStatusBar;
            // `hideStatusBar` reads `mHideStatusBar`, so the field must be assigned before this
            // call.
            hideStatusBar();
        }
    }

    protected void updateScrollBottom(boolean onBottom) {
        if (mIsOnBottom != onBottom) {
            mIsOnBottom = onBottom;
            onScrollBottomChanged(onBottom);
        }
    }

    protected void onScrollBottomChanged(boolean onBottom) {
    }

    private void updateScrollDirection(AbsListView absListView, final int firstVisibleItem) {

        View view = absListView.getChildAt(0);
        int top = (view == null ? 0 : view.getTop());

        // Position changes decide first. When the position is the same, the first child's top must
        // move more than 10 px: a top going from 50 to 35 (15 px) means down, while 50 to 45
        // changes nothing.
        if (firstVisibleItem > mLastVisibleItem) {
            // Scroll down;
            updateScrollDirection(true);
        } else if (firstVisibleItem < mLastVisibleItem) {
            // Scroll up;
            updateScrollDirection(false);
        } else {
            if (mLastTop - top > 10) {
                //Scroll down;
                updateScrollDirection(true);
            } else if (top - mLastTop > 10) {
                //Scroll up;
                updateScrollDirection(false);
            }
        }

        // Stored only after the comparison so the next call compares against this one.
        mLastVisibleItem = firstVisibleItem;
        mLastTop = top;

        calculateScrollY(absListView, firstVisibleItem);

    }

    private void calculateScrollY(AbsListView absListView, int firstVisibleItem) {
        View firstView = absListView.getChildAt(0);

        if (firstView == null) {
            PALog.w(TAG, "calculateScrollY firstView is null!");
            return;
        }

        ItemState itemState = mItemStates.get(firstVisibleItem);

        if (itemState == null) {
            itemState = new ItemState();
        }

        itemState.height = firstView.getHeight();
        itemState.top = firstView.getTop();

        // `append` with an existing key replaces its entry, so each position keeps its latest
        // measurement.
        mItemStates.append(firstVisibleItem, itemState);

        int scrollY = 0;
        // Adds the cached heights of earlier positions; positions never seen add 0. For example,
        // heights 200 and 150 with position 2 first at top -40 give 350 - (-40) = 390.
        for (int i = 0; i < firstVisibleItem; i++) {
            ItemState s = mItemStates.get(i);
            if (s != null) {
                scrollY += s.height;
            }
        }
        mScrollY = scrollY - itemState.top;
        onScrollChanged(mScrollY);
    }

    private void updateScrollDirection(boolean scrollDown) {
        // Direction is frozen while the list sits at its bottom edge.
        if (mIsOnBottom)
            return;
        if (mLastScrollDirection != scrollDown) {
            mLastScrollDirection = scrollDown;
            onScrollDirectionChanged(scrollDown);
        }
    }


    protected void onScrollDirectionChanged(boolean scrollDown) {
    }


    private void updateFirstVisibleItems(int firstVisibleItem) {

        if (mFirstVisibleItems == null) {
            return;
        }
        int size = mFirstVisibleItems.size();
        // The Integer is unboxed for `==`, so values are compared, not references.
        if (size > 0 && mFirstVisibleItems.get(size - 1) == firstVisibleItem) {
            return;
        }
        mFirstVisibleItems.add(firstVisibleItem);
    }

    public void hideStatusBar() {
        // Status bar visibility changes only while in the minus screen; it is shown when the hide
        // flag is false.
        if (AssistHolderController.getInstance().isInMinusScreen()) {
            SystemUiManager.updateStatusBarVisibility(!mHideStatusBar);
        }
    }

    private static class ItemState {
        int height;
        int top;
    }

    public boolean isOnTop() {
        return mIsOnTop;
    }

    public boolean isOnBottom() {
        return mIsOnBottom;
    }

    public int getScrollState() {
        return mScrollState;
    }

    /**
     * Sets the direction without firing the hook, so a later scroll the same way stays silent.
     */
    public void setScrollDirection(boolean scrollDirection) {
        mLastScrollDirection = scrollDirection;
    }

}
