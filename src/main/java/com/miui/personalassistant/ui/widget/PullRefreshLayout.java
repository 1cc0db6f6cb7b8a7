/*
 * Turns a vertical drag past the first child's scroll limit into a refresh gesture.
 * onInterceptTouchEvent claims a move once it passes the touch slop, is more vertical than
 * horizontal and heads toward an edge the child cannot scroll past. onTouchEvent then scrolls the
 * child with the finger and, on release, asks setState to start a refresh, which calls
 * Listener.onRefresh. While a refresh runs, interception stays off until onRefreshDone returns the
 * state to normal. Both touch paths share mState, mIsDraging and the last touch coordinates.
 */
package com.miui.personalassistant.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.miui.personalassistant.config.PALog;

/**
 * 支持上拉，下拉刷新的layout
 */
public class PullRefreshLayout extends FrameLayout {
	private final String TAG = "PullRefreshLayout";
	
	private View mRefreshView;
	/**
	 * Scaled touch slop from init; a vertical move must exceed it before interception can start a
	 * drag.
	 */
	private float mTouchSlop;
	private float mLastDownY;
	private float mLastDownX;
	private boolean mIsDraging;
	/**
	 * Y of the previous event; onTouchEvent measures each move from here, while interception
	 * measures from mLastDownY.
	 */
	private float mLastMotionY;
	private Listener mListener;
	private final int STATE_NORMAL = 0;
	private final int STATE_PULL_TO_REFRESH = 1;
	private final int STATE_REFRESHING = 2;
	private final int STATE_REFRESHING_TO_NORMAL = 3;
    /**
     * In practice holds only STATE_NORMAL, STATE_PULL_TO_REFRESH or STATE_REFRESHING, because
     * setState maps STATE_REFRESHING_TO_NORMAL straight to STATE_NORMAL.
     */
    private int mState;

    public void setListener(Listener l) {
        mListener = l;
    }

    public interface Listener {
	    void onRefresh();
    }

	public PullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public PullRefreshLayout(Context context) {
		super(context);
		init(context);
	}

    /**
     * Only a running refresh is ended; in any other state the call has no effect, so a repeated
     * call changes nothing.
     */
    public void onRefreshDone() {
        if (mState == STATE_REFRESHING) {
            setState(STATE_REFRESHING_TO_NORMAL);
        }
    }

	private void init(Context context) {
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	public PullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first child is the view that gets scrolled and whose scroll limits are tested; it
		// stays null until inflation finishes.
		mRefreshView = getChildAt(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

    /**
     * 兼容 list
     */
    private boolean canChildScrollUp() {
        // Returns whether the child can still move its content toward its bottom end (positive
        // direction). On older platforms a list qualifies only when its last item is shown and
        // that item's bottom lies below the bottom padding, and any other view qualifies when its
        // scroll offset is less than its height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // is listview
            if (mRefreshView instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) mRefreshView;
                final View lastChild = absListView.getChildAt(absListView.getChildCount() - 1);
                if (lastChild != null) {
                    return absListView.getLastVisiblePosition() == absListView.getCount() - 1 && lastChild.getBottom() > absListView.getPaddingBottom();
                } else {
                    return false;
                }
            } else {
                return mRefreshView.getHeight() - mRefreshView.getScrollY() > 0;
            }
        } else {
            return ViewCompat.canScrollVertically(mRefreshView, 1);
        }
    }

    public boolean canChildScrollDown() {
        // Returns whether the child can still scroll back toward its top: a list whose first shown
        // item is past position 0 or starts above the top padding, otherwise any view with a
        // positive scroll offset.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (mRefreshView instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) mRefreshView;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView
                        .getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return mRefreshView.getScrollY() > 0;
            }
        } else {
            return ViewCompat.canScrollVertically(mRefreshView, -1);
        }
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A new drag is only considered in STATE_NORMAL; in every other state events pass straight
		// to the child.
		if (mState != STATE_NORMAL) {
			return false;
		}
		final boolean canUp = canChildScrollUp();
		final boolean canDown = canChildScrollDown();

        PALog.d(TAG, "onInterceptTouchEvent canUp = " + canUp + " canDown = " + canDown);

        final int act = ev.getActionMasked();
        PALog.d(TAG, "onInterceptTouchEvent act = " + act);
        float ydiff = 0;
        float xdiff = 0;
        switch (act) {
            case MotionEvent.ACTION_DOWN:
				mIsDraging = false;
				// The drag origin and the previous-move point both start at the down position.
				mLastMotionY = mLastDownY = ev.getY();
				mLastDownX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                final float y = ev.getY();
                final float x = ev.getX();
                ydiff = y - mLastDownY;
                xdiff = x - mLastDownX;
                mLastMotionY = ev.getY();

                ydiff = Math.abs(ydiff);
                xdiff = Math.abs(xdiff);

                PALog.d(TAG, "onInterceptTouchEvent ydiff = " + (y - mLastDownY));

				// Example: down at y=100 and a move to y=130 with x unchanged and a slop of 24
				// gives ydiff 30 > 24. That is a downward drag, and it is claimed if the child
				// cannot scroll back toward its top.
				if (ydiff > xdiff && ydiff > mTouchSlop) {
                    // 由用户决定  canUp canDown
                    mIsDraging = (y - mLastDownY > 0 && !canDown)
                            || (y - mLastDownY < 0 && !canUp);
				}
                break;
            // 滑动结束
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            	// A release ends the gesture: without a claimed drag, or when the child can still
            	// scroll toward its bottom, the state goes back to normal.
            	if (!mIsDraging || canUp) {
            		setState(STATE_REFRESHING_TO_NORMAL);
            	} else {
            		setState(STATE_REFRESHING);
            	}
				mIsDraging = false;
				break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent instead of the child.
        if (mIsDraging) {
        	return true;
        } else {
        	return super.onInterceptTouchEvent(ev);
        }
	}

	private void setState(int state) {
		PALog.d(TAG, "setState state = " + state);
		switch (state) {
			case STATE_NORMAL:
				mState = STATE_NORMAL;
				break;
			case STATE_PULL_TO_REFRESH:
				mState = state;
				break;
			case STATE_REFRESHING:
				// 只有从下拉状态才能进入刷新
				if (mState == STATE_PULL_TO_REFRESH) {
					if (mListener != null) {
						// The listener is called once per transition into refreshing, before the
						// state is stored.
						mListener.onRefresh();
					}
					mState = state;
				}
				break;
			case STATE_REFRESHING_TO_NORMAL:
				mState = STATE_NORMAL;
				break;
			default:
				mState = state;
				break;
		}
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int act = event.getActionMasked();
		float ydiff = 0;
		final boolean canUp = canChildScrollUp();
		final boolean canDown = canChildScrollDown();

		PALog.d(TAG, "onTouchEvent canUp = " + canUp + " canDown = " + canDown);
		PALog.d(TAG, "onTouchEvent act = " + act);
		
		switch (act) {
			case MotionEvent.ACTION_DOWN:
				mIsDraging = false;
				mLastMotionY = mLastDownY = event.getY();
				mLastDownX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// Unlike in interception, ydiff is the step since the previous event, not the
				// distance from the down point.
				ydiff = event.getY() - mLastMotionY;
				// If the child can still scroll in the finger's direction, the layout stays normal
				// and leaves the child alone.
				if (ydiff > 0 && canDown || ydiff < 0 && canUp) {
					setState(STATE_NORMAL);
				} else {
					setState(STATE_PULL_TO_REFRESH);
					// Content follows the finger: a 12.7 px downward step becomes scrollBy(0,
					// -12), because the cast drops the fraction.
					mRefreshView.scrollBy(0, -(int) ydiff);
				}
				PALog.d(TAG, "onTouchEvent ydiff = " + ydiff + " state =" + mState);
				mLastMotionY = event.getY();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mIsDraging = false;
				// A refresh starts only when the gesture ended in the pull state and the child
				// cannot scroll both ways; setState then calls the listener.
				if (mState != STATE_PULL_TO_REFRESH || (canUp && canDown)) {
            		setState(STATE_REFRESHING_TO_NORMAL);
            	} else {
            		setState(STATE_REFRESHING);
            	}
				break;
        }
        // After interception has claimed a drag, mIsDraging is still true, so moves are consumed
        // here; a down or a release clears it first.
        if (mIsDraging) {
        	return true;
        } else {
        	return super.onTouchEvent(event);
        }
	}

}
