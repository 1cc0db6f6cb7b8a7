package com.miui.personalassistant.ui.fragment;

import android.app.Fragment;

import com.miui.personalassistant.util.MiStatUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Records how long a Fragment stays visible to the user.
 * Subclasses enable it by overriding isRecordStayTime() and supply the
 * event group, name and parameter through the corresponding getters.
 * getMode() selects between a plain Fragment and one hosted in a ViewPager.
 */
public class BaseStatsFragment extends Fragment {

    public static final byte MODE_NORMAL = 0x00;
    public static final byte MODE_VIEW_PAGER = 0x01;

    /**
     * Whether the Fragment is currently visible to the user (ViewPager mode).
     */
    private boolean mIsVisible;

    /**
     * Set in onStart in normal mode, or when the fragment becomes visible in ViewPager mode.
     */
    private long mStartTimeMillis;

    public BaseStatsFragment() {
        super();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!isRecordStayTime()) {
            // Do nothing, if we shouldn't record stay time for this Fragment.
        } else if (getMode() == MODE_VIEW_PAGER) {
            // For ViewPager, set start time when fragment is visible, otherwise record time
            if (isVisibleToUser) {
                mStartTimeMillis = System.currentTimeMillis();
            } else if (mIsVisible) {
                recordStayTime();
            }
            mIsVisible = isVisibleToUser;
        }
        // The base hint is always passed on, whether or not recording is enabled.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isRecordStayTime()) {
            // Do nothing, if we shouldn't record stay time for this Fragment.
        } else if (getMode() == MODE_NORMAL || mIsVisible) {
            // Set start time for common Fragment, or visible ViewPager Fragment, when it start
            mStartTimeMillis = System.currentTimeMillis();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!isRecordStayTime()) {
            // Do nothing, if we shouldn't record stay time for this Fragment.
        } else if (getMode() == MODE_NORMAL) {
            // For Normal Fragment, record time directly.
            recordStayTime();
        } else if (mIsVisible) {
            // For ViewPager Fragment, record time only when fragment is visible.
            recordStayTime();
        }
    }

    private void recordStayTime() {
        if (!isRecordStayTime()) {
            return;
        }

        Map<String, String> map =new HashMap<>();
        // The value is the elapsed milliseconds as text, e.g. start 1000 and now 4500 give "3500".
        // The getters return null by default, so a subclass that enables recording must override
        // them.
        map.put(getEventParam(), String.valueOf(System.currentTimeMillis() - mStartTimeMillis));
        MiStatUtil.recordCountEvent(getEventGroup(), getEventName(), map);
    }

    protected String getEventName() {
        return null;
    }

    protected String getEventGroup() {
        return null;
    }

    protected String getEventParam() {
        return null;
    }

    protected boolean isRecordStayTime() {
        return false;
    }

    protected byte getMode() {
        return MODE_NORMAL;
    }
}
