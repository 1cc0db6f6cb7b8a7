/*
 * Hosts the screen-time card and switches it between an inflated prompt view and a lazily added
 * ScreenTimeContentView. refreshView or a screen_time_data_changed broadcast runs queryScreenTime
 * in the background and posts the result to updateScreenTimeView. That method picks the
 * not-supported text, the authorization prompt with icon, or the bar chart. onStart and onStop
 * mark the card visible or hidden, register or unregister the receiver and start or stop the
 * carousel; updates that arrive while hidden are only stored.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.usagetime.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.transition.service.personalmanage.usagetime.data.ScreenRequest;
import com.miui.home.launcher.assistant.transition.service.personalmanage.usagetime.data.ScreenTime;
import com.miui.home.launcher.assistant.transition.service.personalmanage.usagetime.data.ScreenTimeInfo;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.RemotePrefUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.ThreadScheduler;

import java.util.List;

public class ScreenTimeView extends FrameLayout implements View.OnClickListener, ScreenTimeContentView.OnSwitchListener {
    /**
     * Preference key holding the last authorization state as 1 or 0; reads default to -1 when
     * nothing is stored.
     */
    private static final String KEY_SCREEN_TIME_STATE = "key_screen_time_state";
    private static final String TAG = "ScreenTimeView";
    private Context mContext;
    private ScreenTimeContentView mScreenTimeView;
    private View mDefaultView;
    private TextView mTitleView;
    private View mRootView;
    /**
     * Most recent info, kept when a query returns null or throws; getItemSequence and
     * gotoScreenTime read it.
     */
    private ScreenTimeInfo mScreenTimeInfo;
    private ScreenTimeContentView.OnSwitchListener mSwitchListener;
    /**
     * Prevents registering or unregistering the receiver twice.
     */
    private boolean mRegistered = false;
    /**
     * True between onStart and onStop; updateScreenTimeView changes views only while it is set.
     */
    private boolean mIsVisibleToUserNow = false;

    protected BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A data change triggers a non-compulsory query.
            if (TextUtils.equals("screen_time_data_changed", intent.getAction())) {
                queryScreenTimeAndUpdateView(false);
            }
        }
    };

    public ScreenTimeView(@NonNull Context context) {
        this(context, null);
    }

    public ScreenTimeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenTimeView(@NonNull Context context, @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both views come from the inflated layout, so updateScreenTimeView needs inflation to
        // have finished.
        mDefaultView = findViewById(R.id.usage_time_authorize);
        mTitleView = (TextView) findViewById(R.id.usage_state_title);
    }

    @Override
    public void onClick(View view) {
        gotoScreenTime();
    }

    /**
     * Creates the content view on first use, filling this frame; later calls reuse it, and
     * unchanged data only restarts its carousel.
     */
    private void showScreenTimeView(ScreenTimeInfo info) {
        if (mScreenTimeView == null) {
            mScreenTimeView = new ScreenTimeContentView(mContext);
            mScreenTimeView.setSwitchListener(this);
            addView(mScreenTimeView, new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        mScreenTimeView.setVisibility(View.VISIBLE);
        mScreenTimeView.setScreenTimeInfo(info);
        mDefaultView.setVisibility(View.GONE);
    }

    public void setSwitchListener(ScreenTimeContentView.OnSwitchListener switchListener) {
        mSwitchListener = switchListener;
    }

    /**
     * Checks run in order: null or unsupported info gives the not-supported text, unauthorized
     * gives the prompt, and category data shows the bars. Supported, authorized info without
     * category data changes nothing.
     */
    public void updateScreenTimeView(ScreenTimeInfo info) {
        PALog.i(TAG, "updateScreenTimeView " + info);
        mScreenTimeInfo = info;

        if (!mIsVisibleToUserNow) {
            return;
        }
        if (info != null) {
            // Clear the title before drawing again
            mTitleView.setCompoundDrawablesRelative(null, null, null, null);
            if (!info.getIsSupport()) {
                mTitleView.setText(getResources()
                        .getString(R.string.app_screen_time_support_false));
                mDefaultView.setVisibility(View.VISIBLE);
                hideScreenTimeView();
                return;
            }

            if (!info.getState()) {
                // Not authorized: show the authorization prompt with its icon
                mTitleView.setText(getResources().getString(R.string.app_screen_time_auth));
                Resources resources = getResources();
                Drawable d = resources.getDrawable(R.drawable.app_usage_time_auth_icon);
                // The icon is a square sized to the title's current height, placed at the end side
                // of the text.
                int size = mTitleView.getHeight();
                d.setBounds(0, 0, size, size);
                mTitleView.setCompoundDrawablePadding(resources.getDimensionPixelOffset(R.dimen.dp_3));

                mTitleView.setCompoundDrawablesRelative(null, null, d, null);
                mDefaultView.setVisibility(View.VISIBLE);
                hideScreenTimeView();
                return;
            }

            // If the information and bar graph data are valid, the bar graph is displayed
            if (info.getCategoryData() != null) {
                showScreenTimeView(info);
            }
        } else { // No information available: show the not supported text
            mDefaultView.setVisibility(View.VISIBLE);
            mTitleView.setText(getResources().getString(
                    R.string.app_screen_time_support_false));

            hideScreenTimeView();
        }
    }

    private void hideScreenTimeView() {
        if (mScreenTimeView != null) {
            mScreenTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * Query use time data and update view data
     */
    private void queryScreenTimeAndUpdateView(boolean compulsory) {
        // The query runs in the background and its result is posted on to updateScreenTimeView.
        ThreadScheduler.runOnBackground(() -> queryScreenTime(compulsory))
                .post(this::updateScreenTimeView);
    }

    /**
     * Query the screen time information
     *
     * @param compulsory - Compulsory query
     */
    private ScreenTimeInfo queryScreenTime(boolean compulsory) {
        PALog.i(TAG, "queryScreenTime");
        try {
            // A null result keeps the previous info; on any exception the error is logged and the
            // previous info is returned.
            ScreenTimeInfo info = ScreenTime.getInstance(getContext()).queryItem(compulsory);
            if (info != null) {
                mScreenTimeInfo = info;
            }
            // Runs after every queryItem call that does not throw, even one that returned null.
            checkScreenTimeState();
            return mScreenTimeInfo;
        } catch (Exception e) {
            PALog.i(TAG, "queryScreenTime catch a exception: " + e.toString());
        }
        return mScreenTimeInfo;
    }


    /**
     * Compares the current authorization state (0 when there is no info) with the stored one. When
     * nothing is stored or it differs, the new value is stored and passed to ScreenRequest.load in
     * the background; e.g. stored 0, now authorized, so 1 is stored and loaded.
     */
    private void checkScreenTimeState() {
        int oldState = RemotePrefUtil.getInt(mContext, KEY_SCREEN_TIME_STATE, -1);
        int currentState = 0; // 0 not authorized, 1 authorized
        if (mScreenTimeInfo != null) {
            currentState = mScreenTimeInfo.getState() ? 1 : 0;
        }
        if (oldState < 0 || oldState != currentState) {
            RemotePrefUtil.setInt(mContext, KEY_SCREEN_TIME_STATE, currentState);
            int finalCurrentState = currentState;
            ThreadDispatcher.runInBackground(() -> ScreenRequest.load(mContext, finalCurrentState));
        }
    }

    /**
     * Returns empty text without category data, the title text when unauthorized, or category
     * names joined by underscores, e.g. A and B give A_B. The list is non-empty here, so substring
     * always has a trailing underscore to drop.
     */
    public String getItemSequence() {
        if (mScreenTimeInfo == null || mScreenTimeInfo.getCategoryData() == null) {
            return "";
        }
        //Before authorization, the card displays the unauthorized information content
        if (!mScreenTimeInfo.getState()) {
            return mTitleView.getText().toString();
        }
        List<ScreenTimeInfo.CategoryInfo> infos = mScreenTimeInfo.getCategoryData().categoryInfos;
        if (infos == null || infos.isEmpty()) {
            return "";
        }
        StringBuilder category = new StringBuilder();
        for (ScreenTimeInfo.CategoryInfo categoryInfo : infos) {
            category.append(categoryInfo.name);
            category.append("_");
        }
        String s = category.toString();
        return s.substring(0, s.length() - 1);
    }

    /**
     * Returns a fixed package name string.
     */
    public String getItemSequenceP() {
        String packageName = "com.xiaomi.misettings";
        return packageName;
    }

    /**
     * Opens the activity for the current info's action in a new task, with an extra naming the
     * source page. Any failure, including no info loaded yet, is logged instead of thrown.
     */
    private void gotoScreenTime() {
        try {
            Intent intent = new Intent();
            intent.setAction(mScreenTimeInfo.getAction());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("misettings_from_page", "Minus");
            Util.startActivityNewClearTask(getContext(), intent);
        } catch (Exception e) {
            PALog.e(TAG, "gotoScreenTime error", e);
        }
    }

    /**
     * The content view's carousel flag is set only when the receiver was not yet registered.
     */
    public void onStart() {
        mIsVisibleToUserNow = true;
        if (!mRegistered) {
            mRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("screen_time_data_changed");
            mContext.registerReceiver(mBroadcastReceiver, intentFilter);

            if (mScreenTimeView != null) {
                mScreenTimeView.start();
            }
        }
    }

    /**
     * Stops the carousel before unregistering; a second call skips the unregistering.
     */
    public void onStop() {
        mIsVisibleToUserNow = false;
        if (mScreenTimeView != null) {
            mScreenTimeView.stop();
        }
        if (mRegistered) {
            mRegistered = false;
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Forces a compulsory query.
     */
    public void refreshView() {
        queryScreenTimeAndUpdateView(true);
    }

    @Override
    public void onSwitch() {
        if (mSwitchListener != null) {
            mSwitchListener.onSwitch();
        }
    }
}
