/*
 * Decides during a drag whether to switch to the launcher page or the assistant page. The touch
 * must stay within a 40 dp band at the right or left screen edge for at least 600 ms. Both checks
 * share one dwell timestamp, which a successful check or reset clears. A locked launcher layout
 * blocks the launcher switch and shows a throttled toast.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.DeviceUtil2;
import com.miui.personalassistant.utils.Device;
import com.miui.personalassistant.utils.DisplayUtil;
import com.miui.personalassistant.utils.ToastUtils;

import widget.WidgetItem2;
import com.miui.personalassistant.utils.FeatureFlags;

/**
 * 拖拽时切换到桌面或负一屏的默认判断：触点在屏幕边缘停留 600ms 以上时切换。
 */
public class DefaultSwitchTrigger implements DragTarget.SwitchTrigger {
    private static final String TAG = "DefaultSwitchTrigger";

    protected Context mContext;
    private long mTouchEdgeTimeMillis = 0l;

    protected int mSwitchSlop = 0;
    private long mLastShowLockToastTime;

    public DefaultSwitchTrigger() {
        mContext = PAApplication.sApplication;
        // 40 dp converted to pixels, so at density 3.0 the edge band is 120 px wide.
        mSwitchSlop = DisplayUtil.dpToPx(mContext, 40);
    }

    @Override
    public boolean shouldSwitchToLauncher(DragObject dragObject) {
        if (!checkPrecondition(dragObject)) {
            return false;
        }
        // 触点靠近屏幕右边缘
        boolean onScreenEdge = DeviceUtil2.getScreenWidth() - dragObject.event.getRawX() <= mSwitchSlop;
        DebugLog.logDebug(TAG, "shouldSwitchToLauncher onScreenEdge = " + onScreenEdge);
        // Short-circuit order means the dwell timer is started or advanced only while the touch is
        // on the right edge. Example: screen width 1080, slop 120 and rawX 970 give 110 <= 120, so
        // the edge test passes.
        if (onScreenEdge && touchEdgeEnough() && dragObject.dropEnabled) {
            return !isLauncherLayoutLocked();
        }
        return false;
    }

    /**
     * Rejects low-level devices and placeholder WidgetItem2 views; otherwise the drag's own
     * enabled flag decides.
     */
    public boolean checkPrecondition(DragObject dragObject) {
        if (Device.IS_LOW_LEVEL_DEVICE) {
            Log.i(TAG, "Drag to home not supported on low level device");
            return false;
        }

        if (dragObject.view instanceof WidgetItem2) {
            if (((WidgetItem2) dragObject.view).isPlaceHolder()) {
                return false;
            }
        }

        return dragObject.enabled;
    }


    public boolean isLauncherLayoutLocked() {
        boolean locked;
        // The flag is read under FeatureFlags.LOCK so that writes made under the same lock on
        // another thread are seen.
        synchronized (FeatureFlags.LOCK) {
            locked = FeatureFlags.sLauncherLayoutLocked;
        }
        if (locked) {
            Log.i(TAG, "isLauncherLayoutLocked true");
            long currentTimeMillis = System.currentTimeMillis();
            // 防止toast 一直显示，每 5s 显示一次
            if (currentTimeMillis - mLastShowLockToastTime >= 5000) {
                ToastUtils.showToastRes(R.string.pa_toast_home_layout_locked, PAApplication.sApplication);
                mLastShowLockToastTime = currentTimeMillis;
            }
            return true;
        }
        return false;
    }


    @Override
    public boolean shouldSwitchToAssistant(DragObject dragObject) {
        // The left edge uses a strict comparison, and no precondition check is made on this path.
        boolean onScreenEdge = dragObject.event.getRawX() < mSwitchSlop;
        DebugLog.logDebug(TAG, "shouldSwitchToAssistant onScreenEdge = " + onScreenEdge);
        if (onScreenEdge && touchEdgeEnough()) {
            return true;
        }
        return false;
    }

    @Override
    public void reset() {
        DebugLog.logDebug(TAG, "reset");
        mTouchEdgeTimeMillis = 0l;
    }

    private boolean touchEdgeEnough() {
        // 首次触碰边缘时记录时间，停留 600ms 以上才返回 true
        DebugLog.logDebug(TAG, "touchEdgeEnough = " + mTouchEdgeTimeMillis);
        long currentMillis = SystemClock.uptimeMillis();
        // 0 means no dwell is running. The first call on the edge records the time and returns
        // false, and a call 600 ms or more later returns true and clears it, so the next switch
        // needs a fresh dwell. Leaving the edge does not clear it here; reset does.
        if (mTouchEdgeTimeMillis == 0) {
            mTouchEdgeTimeMillis = currentMillis;
        } else if (currentMillis - mTouchEdgeTimeMillis >= 600L) {
            mTouchEdgeTimeMillis = 0l;
            return true;
        }
        return false;
    }

}
