/*
 * Shows stock headlines one at a time, advancing every mDuration milliseconds (3000 by default). A
 * main-looper Handler drives the rotation: start enqueues one delayed MSG_SHOW_NEXT, the callback
 * calls showNext, and showNext enqueues the next message, so the cycle runs until stop removes the
 * pending one. setNewsList replaces the list only when titles, URLs or deep links differ, and then
 * resets to the first item. The getters expose the current item so the card's click handler can
 * open it.
 */
package com.miui.home.launcher.assistant.transition.service.stock.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miui.home.launcher.assistant.transition.service.stock.model.StockNews;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.ui.widget.PATextSwitcher;

import java.util.ArrayList;
import java.util.List;

public class StockNewsSwitcher extends PATextSwitcher {
    private static final String TAG = "StockNewsSwitcher";
    private static final int MSG_SHOW_NEXT = 1;
    /**
     * Index into mNewsList of the headline on screen; reset to 0 for a new list and wrapped modulo
     * the list size in showNext.
     */
    private int mCurTextIndex;
    private int mDuration = 3000;
    private List<StockNews> mNewsList = new ArrayList<>();
    protected Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_SHOW_NEXT) {
                showNext();
            }
            return false;
        }
    });

    public StockNewsSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockNewsSwitcher(Context context) {
        this(context, null);
    }

    public void setNewsList(List<StockNews> list) {
        // An unchanged list only resumes rotation and keeps the current index, so identical
        // updates do not jump back to the first headline.
        boolean newsChanged = checkNewsChanged(list);
        if (!newsChanged) {
            PALog.i(TAG, "setNewsList, not changed.");
            start();
            return;
        }
        mCurTextIndex = 0;
        mNewsList.clear();
        mNewsList.addAll(list);
        show();
    }

    /**
     * Compares item by item, and TextUtils.equals treats two nulls as equal. The same items in a
     * different order count as changed.
     */
    private boolean checkNewsChanged(List<StockNews> list) {
        if (mNewsList.size() != list.size()) {
            return true;
        }
        for (int i = 0; i < mNewsList.size(); i++) {
            if (!TextUtils.equals(mNewsList.get(i).title, list.get(i).title) || !TextUtils.equals(mNewsList.get(i).url, list.get(i).url)
                    || !TextUtils.equals(mNewsList.get(i).deepLink, list.get(i).deepLink)) {
                return true;
            }
        }
        return false;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Detaches any in/out animation from the children before the visibility change is handled.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAnimation(null);
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    public String getCurrentNewsText() {
        // Returns "" when the list is empty or the index is out of range, instead of indexing into
        // the list.
        if (mNewsList.size() < 1 || mCurTextIndex < 0 || mCurTextIndex >= mNewsList.size()) {
            return "";
        }
        return mNewsList.get(mCurTextIndex).title;
    }

    public String getCurrentNewsUrl() {
        if (mNewsList.size() < 1 || mCurTextIndex < 0 || mCurTextIndex >= mNewsList.size()) {
            return "";
        }
        return mNewsList.get(mCurTextIndex).url;
    }

    public String getCurrentNewsDeepLink() {
        if (mNewsList.size() < 1 || mCurTextIndex < 0 || mCurTextIndex >= mNewsList.size()) {
            return "";
        }
        return mNewsList.get(mCurTextIndex).deepLink;
    }

    private void show() {
        if (mNewsList.isEmpty()) {
            return;
        }
        PALog.d(TAG, "show mCurrTextIndex:%s, mTextList.size:%s", mCurTextIndex, mNewsList.size());
        TextView view = (TextView) this.getCurrentView();
        view.setText(getCurrentNewsText());
        start();
    }

    public void start() {
        // Schedules only when no message is pending, so repeated start calls from lifecycle hooks
        // do not stack extra timers.
        if (mHandler != null && !mHandler.hasMessages(MSG_SHOW_NEXT)) {
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, mDuration);
        }
    }

    public void stop() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_SHOW_NEXT);
        }
    }

    @Override
    public void showNext() {
        if (mNewsList.isEmpty()) {
            return;
        }
        // With 3 headlines, index 2 wraps back to 0.
        mCurTextIndex = (mCurTextIndex + 1) % mNewsList.size();
        TextView view = (TextView) this.getNextView();
        String newsText = mNewsList.get(mCurTextIndex).title;
        view.setText(newsText);
        view.setContentDescription(newsText);
        this.setDisplayedChild(getDisplayedChild() + 1);
        // Reschedules itself to keep the rotation going; an empty list returns early above without
        // rescheduling, which ends the cycle.
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, mDuration);
    }

    public boolean hasNews() {
        return !mNewsList.isEmpty();
    }
}
