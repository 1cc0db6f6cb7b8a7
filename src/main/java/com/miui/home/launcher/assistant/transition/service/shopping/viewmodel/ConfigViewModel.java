/*
 * Keeps one cloud-configured coupon-finding URL up to date, refreshing it at most once every
 * twelve hours, and tells a single observer when it changes. updateConfigIfNeeded hands
 * mUpdateTask to ThreadDispatcher.runInBackground. The task reads the URL, then posts the
 * compare-and-notify step to the main looper, and finally records the finish time and clears the
 * updating flag. startFindCouponPage opens whatever URL was last delivered.
 */
package com.miui.home.launcher.assistant.transition.service.shopping.viewmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.miui.personalassistant.shopping.util.CloudConfigUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.Util;

public class ConfigViewModel {
    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 ms, that is twelve hours between refreshes.
     */
    private static final long UPDATE_TIME_SPAN = 12 * 60 * 60 * 1000L;

    public interface Observer<T> {
        void onChange(T t);
    }

    private Observer<String> mFindCouponUrlObserver;
    private String mFindCouponUrl;

    private Context mContext;
    private Handler mHandler;
    /**
     * Both flags are volatile because the background task writes them and callers read them.
     */
    private volatile long mLastFinishTimeMillis;
    private volatile boolean mUpdating;

    public ConfigViewModel(Context context) {
        mHandler = new Handler(Looper.getMainLooper());
        mContext = context.getApplicationContext();
    }

    public void updateConfigIfNeeded() {
        if (!mUpdating) {
            // mLastFinishTimeMillis starts at 0, so the first call always passes the span check.
            long updateSpan = System.currentTimeMillis() - mLastFinishTimeMillis;
            if (updateSpan >= UPDATE_TIME_SPAN) {
                // The flag is set before dispatching, so repeated calls while a refresh is running
                // start no second task.
                mUpdating = true;
                ThreadDispatcher.runInBackground(mUpdateTask);
            }
        }
    }

    private Runnable mUpdateTask = new Runnable() {
        @Override
        public void run() {
            updateEmptyCardConfig();
            mLastFinishTimeMillis = System.currentTimeMillis();
            mUpdating = false;
        }
    };

    private void updateEmptyCardConfig() {
        final String findCouponUrl = CloudConfigUtil.getFindCouponUrl(mContext);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // TextUtils.equals counts two nulls as equal, so the observer hears only real
                // changes. The field is read and written on the main thread only.
                if (!TextUtils.equals(mFindCouponUrl, findCouponUrl)) {
                    mFindCouponUrl = findCouponUrl;
                    mFindCouponUrlObserver.onChange(mFindCouponUrl);
                }
            }
        });
    }

    public void observeFindCouponUrl(Observer<String> findCouponUrlObserver) {
        mFindCouponUrlObserver = findCouponUrlObserver;
    }

    public void startFindCouponPage() {
        // Nothing opens until a non-empty URL has arrived from a refresh.
        if (!TextUtils.isEmpty(mFindCouponUrl)) {
            Util.openInBrowser(mContext, mFindCouponUrl);
        }
    }
}
