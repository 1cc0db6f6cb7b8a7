/*
 * A view switcher that rotates through adapter items with fades, driven entirely by messages to a
 * private Handler. A start message runs flipping(), which binds the next valid item into the
 * hidden child, shows it and reposts itself after mInterval. Stop and refresh messages cancel
 * pending starts, and refresh also resets the position state and restarts at once. Nothing is
 * scheduled until refresh clears mIsDefault, and only while the view is attached, has an adapter
 * and AssistHolderController reports isInMinusScreen.
 */
package com.miui.home.launcher.assistant.transition.core.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ViewSwitcher;

import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.ui.widget.PAViewSwitcher;

import java.util.List;

public class CustomVerticalSwitcher extends PAViewSwitcher implements ViewSwitcher.ViewFactory {
    private static final String TAG = "CustomVerticalSwitcher";


    /**
     * Message codes handled by FlippingHandler.
     */
    private static final int FLAG_START_FLIPPING = 0;
    private static final int FLAG_STOP_FLIPPING = 1;
    private static final int FLAG_REFRESH = 2;
    private static final int DEFAULT_TIME_INTERVAL = 5000;
    /**
     * Upper bound on positions used from the adapter: with 8 items, only positions 0 to 4 rotate.
     */
    private static final int DEFAULT_MAX_COUNT = 5;
    private int mInterval;
    private int mMaxCount;
    private Handler mHandler;
    private Animation mInAnimation;
    private Animation mFirstInAnimation;
    private Animation mOutAnimation;
    /**
     * -1 means nothing is bound yet, so the first valid index always differs from it and gets
     * shown.
     */
    private int mLastIndex = -1;



    /**
     * Stays true until a tick finds valid data, because the empty path leaves it set. It selects
     * the 100 ms fade-in and the switch-start callback, and makes attaching start with no delay.
     */
    private boolean mFirstTime = true;
    private int mCurrentIndex = 0;
    private int mCurrentRepeatNum;
    /**
     * Set as soon as a start message is queued, not when it runs, so a second start in the
     * meantime is refused.
     */
    private boolean mIsFlipping = false;
    /**
     * Blocks every start until refresh clears it; resetToDefault sets it again.
     */
    private boolean mIsDefault = true;
    /**
     * True while the empty view is on screen, so later ticks do not bind it again.
     */
    private boolean mEmptyShow;

    private SwitcherAdapter mAdapter;
    private OnSwitchListener mSwitchListener;
    @Override
    protected void onAttachedToWindow() {
        PALog.d(TAG, "onAttatchedToWindow");
        super.onAttachedToWindow();
        startFlippingDelay(mFirstTime ? 0 : mInterval);
        trackAttachedShow();
    }

    /**
     * Reports the empty view with index -1, or the last shown index once an item has been shown;
     * before that it reports nothing.
     */
    public void trackAttachedShow() {
        if (mAdapter == null) {
            return;
        }
        if (mEmptyShow) {
            mAdapter.onTrackAttachedShow(true, -1);
        } else if (!mFirstTime) {
            mAdapter.onTrackAttachedShow(false, mLastIndex);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        PALog.d(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        stopFlipping();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        PALog.d(TAG, "onWindowVisibilityChanged " + visibility);
        super.onWindowVisibilityChanged(visibility);
        // startFlippingDelay refuses while a start is pending, so attaching followed by this call
        // does not queue two cycles.
        if (visibility == View.VISIBLE) {
            startFlipping();
        } else {
            stopFlipping();
        }
    }

    public CustomVerticalSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInterval(DEFAULT_TIME_INTERVAL);
        setMaxCount(DEFAULT_MAX_COUNT);
        mHandler = new FlippingHandler();

        // Fades: 1000 ms in, 100 ms in for the first item, 500 ms out.
        mInAnimation = new AlphaAnimation(0, 1);
        mInAnimation.setDuration(1000);
        mFirstInAnimation = new AlphaAnimation(0, 1);
        mFirstInAnimation.setDuration(100);
        mOutAnimation = new AlphaAnimation(1, 0);
        mOutAnimation.setDuration(500);
        this.setInAnimation(mInAnimation);
        this.setOutAnimation(mOutAnimation);
    }

    public void setInterval(int interval) {
        mInterval = interval;
    }

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    public void setAdapter(SwitcherAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public View makeView() {
        if (mAdapter == null) {
            return null;
        }
        return mAdapter.onCreateView();
    }

    public void startFlipping() {
        PALog.d(TAG, "startFlipping");
        startFlippingDelay(mInterval);
    }

    public void startFlippingImmediatly() {
        startFlippingDelay(0);
    }

    /**
     * Each failed check only logs and returns, leaving mIsFlipping unchanged.
     */
    private void startFlippingDelay(long delayMills) {
        PALog.d(TAG, "startFlippingDelay delayMills=" + delayMills + " isFlipping= " + mIsFlipping);
        if (!AssistHolderController.getInstance().isInMinusScreen()) {
            PALog.w(TAG, "startFlipping is not in minusScreen!");
            return;
        }
        if (!isAttachedToWindow()) {
            PALog.w(TAG, "startFlipping must after attatchedToWindow!");
            return;
        }
        if (mAdapter == null) {
            PALog.w(TAG, "startFlipping adapter is null!");
            return;
        }
        if (mHandler == null) {
            PALog.w(TAG, "startFlipping handler is null!");
            return;
        }

        if (mIsDefault) {
            PALog.w(TAG, "startFlipping isDefault");
            return;
        }
        // A pending stop would remove the start posted below once handled, so it is dropped first.
        if (mHandler.hasMessages(FLAG_STOP_FLIPPING)) {
            PALog.w(TAG, "startFlipping removeMsg(stop_flipping)");
            mHandler.removeMessages(FLAG_STOP_FLIPPING);
        }
        // 可能出现startFlipping和refresh(startFlipping)在短时间都被调用的情况
        if (mHandler.hasMessages(FLAG_START_FLIPPING) || mIsFlipping) {
            PALog.w(TAG, "startFlipping is flipping, must stopFlipping or refresh before start!");
            return;
        }
        // ViewSwitcher takes at most two children and setFactory adds two, so the factory is set
        // only when there are none.
        if (getChildCount() == 0) {
            this.setFactory(this);
        }
        mHandler.sendEmptyMessageDelayed(FLAG_START_FLIPPING, delayMills);
        mIsFlipping = true;

    }

    /**
     * Posting keeps the removal of pending starts in queue order; the flag clears at once so a
     * following start is accepted.
     */
    public void stopFlipping() {
        PALog.d(TAG, "stopFlipping");
        if (mHandler == null) {
            PALog.w(TAG, "stopFlipping handler is null!");
            return;
        }
        mHandler.sendEmptyMessage(FLAG_STOP_FLIPPING);
        mIsFlipping = false;
    }

    public void refresh() {
        PALog.d(TAG, "refresh");
        if (mHandler == null) {
            PALog.w(TAG, "refresh handler is null!");
            return;
        }
        mHandler.sendEmptyMessage(FLAG_REFRESH);
        // Cleared now, before the posted message runs, so the restart done while handling it
        // passes the mIsDefault check.
        mIsDefault = false;
    }

    /**
     * Returns to the blocked initial state: indices and flags are reset, adapter data is cleared,
     * animations stop and the switcher is reset. Flipping stays off until the next refresh.
     */
    public void resetToDefault() {
        if (mHandler == null) {
            PALog.w(TAG, "refresh handler is null!");
            return;
        }
        mCurrentIndex = 0;
        mCurrentRepeatNum = 0;
        mLastIndex = -1;
        mFirstTime = true;
        clearAnimation();
        mAdapter.setData(null);
        reset();
        mIsDefault = true;
    }

    /**
     * One tick. Counts are capped at mMaxCount. For example, with count 5 and only positions 1 and
     * 3 valid, index 0 skips to 1, which is bound and shown, and the index moves to 2. The next
     * tick skips to 3, then on through 4 and 0 back to 1. With count 1, only the first tick binds;
     * later ticks just reschedule.
     */
    private void flipping() {
        PALog.d(TAG, "flipping mCurrentRepeatNum = " + mCurrentRepeatNum + " mCurrentIndex = " + mCurrentIndex);
        if (mAdapter == null) {
            PALog.w(TAG, "handleMessage start flipping madapter is null");
            return;
        }
        final int count = Math.min(mAdapter.getCount(), mMaxCount);
        int validCount = Math.min(mAdapter.getValidCount(), mMaxCount);
        PALog.i(TAG, "flipping, count = " + count + " validCount = " + validCount);
        long delayInterval = mInterval;
        // 数据正常
        if (count > 0 && validCount > 0 && validCount <= count && hasValidItem(count)) {
            // 数据个数大于等于2或第一次展示就需要刷新
            if (count >= 2 || mFirstTime) {
                // Ends because hasValidItem confirmed that some position below count is valid.
                while (!mAdapter.isItemValid(mCurrentIndex)) {
                    mCurrentIndex = (mCurrentIndex + 1) % count;
                }
                // Skips rebinding and animating when the same position comes up again, such as
                // when only one of several positions is valid.
                if (mCurrentIndex != mLastIndex) {
                    // getNextView returns the hidden child, so data is bound before showNext fades
                    // it in.
                    View item = getNextView();
                    mAdapter.onBindView(item, mCurrentIndex);
                    // After an empty view, the first real item uses the normal fade and no
                    // callback.
                    if (mFirstTime && !mEmptyShow) {
                        setInAnimation(mFirstInAnimation);
                        if (mSwitchListener != null) {
                            mSwitchListener.onSwitchStart();
                        }
                    } else {
                        setInAnimation(mInAnimation);
                    }
                    showNext();
                    mEmptyShow = false;
                }
                mLastIndex = mCurrentIndex;
                mCurrentIndex = (mCurrentIndex + 1) % count;
            }
            // 下一张为最后一张卡片时repeatNum++
            if (mCurrentIndex == count - 1) {
                mCurrentRepeatNum++;
            }
            mFirstTime = false;
        } else {
            // 数据异常时展示空view，没有空数据则停止轮播
            if (!mAdapter.hasEmptyData()) {
                // Returns without rescheduling, so the cycle ends until it is started again.
                stopFlipping();
                return;
            }
            if (!mEmptyShow) {
                PALog.i(TAG, "flipping, show empty, isFirstTime = " + mFirstTime);
                // 数据异常或为空时展示空Item
                View item = getNextView();
                // 给空View绑定数据
                mAdapter.onBindEmpty(item);
                if (mFirstTime) {
                    setInAnimation(mFirstInAnimation);
                    if (mSwitchListener != null) {
                        mSwitchListener.onSwitchStart();
                    }
                } else {
                    setInAnimation(mInAnimation);
                }
                showNext();
                // 空Item已展示，不再重复展示
                mEmptyShow = true;
            }
        }
        // Reposted on each tick that reaches here, including while the empty view stays shown, so
        // new data is picked up on a later tick.
        mHandler.sendEmptyMessageDelayed(FLAG_START_FLIPPING, delayInterval);
    }

    private boolean hasValidItem(int count) {
        for (int i = 0; i < count; i++) {
            if (mAdapter.isItemValid(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Also clears the children's animations, so a fade in progress stops too.
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != null) {
                v.clearAnimation();
            }
        }
    }

    /**
     * Built in the constructor with no Looper argument, so it uses the looper of the thread that
     * created the view.
     */
    private class FlippingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_START_FLIPPING:
                    flipping();
                    break;
                case FLAG_STOP_FLIPPING:
                    PALog.d(TAG, "stopFlipping handler");
                    clearAnimation();
                    // Removing the pending starts is what halts the cycle.
                    if (mHandler.hasMessages(FLAG_START_FLIPPING)) {
                        mHandler.removeMessages(FLAG_START_FLIPPING);
                    }
                    break;
                case FLAG_REFRESH:
                    PALog.d(TAG, "refreshFlipping handler");
                    clearAnimation();
                    if (mHandler.hasMessages(FLAG_START_FLIPPING)) {
                        mHandler.removeMessages(FLAG_START_FLIPPING);
                    }
                    if (mHandler.hasMessages(FLAG_STOP_FLIPPING)) {
                        mHandler.removeMessages(FLAG_STOP_FLIPPING);
                    }
                    // Restores the first-time state; setting mIsFlipping to false lets the
                    // immediate start below pass its guard.
                    mCurrentIndex = 0;
                    mLastIndex = -1;
                    mFirstTime = true;
                    mCurrentRepeatNum = 0;
                    mIsFlipping = false;
                    mEmptyShow = false;
                    startFlippingImmediatly();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Supplies the data. Counts are capped at mMaxCount, and isItemValid is asked only for
     * positions below the capped count. onBindView and onBindEmpty fill the hidden child,
     * hasEmptyData decides between the empty view and stopping, and onTrackAttachedShow receives
     * -1 for the empty view.
     */
    public interface SwitcherAdapter<T> {

        int getCount();

        int getValidCount();

        T getItem(int position);

        boolean isItemValid(int position);

        View onCreateView();

        boolean hasEmptyData();

        void onBindEmpty(View view);

        void onBindView(View anchor, int position);

        void setData(List<T> data);

        void setEmptyData(T tag);

        void onTrackAttachedShow(boolean isEmpty, int curIndex);
    }

    public void setOnSwitchListener(OnSwitchListener switchListener) {
        mSwitchListener = switchListener;
    }

    /**
     * Called with the short first fade when a first tick shows an item or the empty view, but not
     * for a first item that follows an empty view.
     */
    public interface OnSwitchListener {
        void onSwitchStart();
    }
}
