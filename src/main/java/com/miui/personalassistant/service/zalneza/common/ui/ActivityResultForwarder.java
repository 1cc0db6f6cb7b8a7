/*
 * Acts as two unrelated callbacks over one stored object: as an activity-result callback it passes
 * the result to an AbsFeatureFragment's login handling, and as a supplier it parses widget info
 * from a string.
 */
package com.miui.personalassistant.service.zalneza.common.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.util.Supplier;

import com.miui.personalassistant.push.offlineWidget.OfflineWidgetFromLauncherReceiver;
import com.miui.personalassistant.utils.AppLog;

public final class ActivityResultForwarder implements ActivityResultCallback, Supplier {
    /**
     * Must be an AbsFeatureFragment when used as the result callback and a String when used as the
     * supplier, or the matching cast throws.
     */
    public final Object target;

    public ActivityResultForwarder(Object obj) {
        this.target = obj;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        ActivityResult activityResult = (ActivityResult) obj;
        AbsFeatureFragment absFeatureFragment = (AbsFeatureFragment) this.target;
        StringBuilder builder = new StringBuilder("registerForActivityResult=");
        builder.append(activityResult != null ? Integer.valueOf(activityResult.getResultCode()) : null);
        AppLog.info(absFeatureFragment.TAG, builder.toString());
        // Login counts as succeeded only for result code -1; a null result or any other code
        // passes false.
        absFeatureFragment.onLoginStatusChanged(activityResult != null && activityResult.getResultCode() == -1);
    }

    @Override // androidx.core.util.Supplier
    public Object get() {
        return OfflineWidgetFromLauncherReceiver.parseWidgetInfo((String) this.target);
    }
}
