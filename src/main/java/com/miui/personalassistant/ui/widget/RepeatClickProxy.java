/*
 * Wraps a click listener so that clicks less than one second after the last accepted click are
 * dropped, and reported with their gap in milliseconds when an OnRepeatListener is given.
 */
package com.miui.personalassistant.ui.widget;

import android.view.View;

import com.miui.personalassistant.config.PALog;

/**
 * 代理 Listener，确保用户不会重复点击
 *
 */
public class RepeatClickProxy implements View.OnClickListener {
	private static final String TAG = "RepeatClickProxy";
	/** 原始的事件监听 */
	private View.OnClickListener mOriginListener;
	private long mLastClick = 0;
	/** 最小允许的事件间隔 */
	private long mMinInterval = 1000;
	private OnRepeatListener mRepeatListener;

	public interface OnRepeatListener {
		void onRepeat(long delta);
	}

	public RepeatClickProxy(View.OnClickListener listener) {
		mOriginListener = listener;
	}

	public RepeatClickProxy(View.OnClickListener listener, OnRepeatListener l) {
		mOriginListener = listener;
		mRepeatListener = l;
	}

	@Override
	public void onClick(View v) {
		if (mOriginListener == null) {
			PALog.w(TAG, "onClick orginListener is null!");
			return;
		}
		// Example: a tap 400 ms after an accepted click gives 400 < 1000, so onRepeat(400) is
		// called. mLastClick is not moved, so the window still counts from the accepted click.
		long cur = Math.abs(System.currentTimeMillis() - mLastClick);
		if (cur >= mMinInterval) {
			mOriginListener.onClick(v);
			mLastClick = System.currentTimeMillis();
		} else {
			if (mRepeatListener != null) {
				mRepeatListener.onRepeat(cur);
			}
		}
	}

}
