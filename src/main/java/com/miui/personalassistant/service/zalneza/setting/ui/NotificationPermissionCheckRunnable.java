/*
 * Runs the gate checks that must pass before recommendation features proceed, and reports the
 * first failing condition to the fragment as a toast. The checks go in order: account login, then
 * notification permission, then the user experience switch. Only when all three pass does it call
 * onPermissionCheckComplete.
 */
package com.miui.personalassistant.service.zalneza.setting.ui;

import android.os.Build;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.R;
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge;

public final class NotificationPermissionCheckRunnable implements Runnable {
    public final RecommendationPermissionCheckFragment fragment;
    public final boolean mainLoginSuccess;

    public NotificationPermissionCheckRunnable(boolean mainLoginSuccess, RecommendationPermissionCheckFragment recommendationPermissionCheckFragment) {
        this.mainLoginSuccess = mainLoginSuccess;
        this.fragment = recommendationPermissionCheckFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean notificationsEnabled;
        boolean loginSuccess = this.mainLoginSuccess;
        RecommendationPermissionCheckFragment recommendationPermissionCheckFragment = this.fragment;
        // When the user is not logged in, the runnable goes straight to the login hint without
        // checking notifications.
        if (loginSuccess) {
            // On API 33 and above, notifications need the POST_NOTIFICATIONS runtime permission,
            // so its grant state is checked. The 0 compared against is
            // PackageManager.PERMISSION_GRANTED.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(PAApplication.instance, "android.permission.POST_NOTIFICATIONS") == 0) {
                    notificationsEnabled = true;
                } else {
                    notificationsEnabled = false;
                }
            } else {
                // Below API 33 there is no such runtime permission, so the app-level notifications
                // setting is read instead. A null application instance counts as disabled.
                PAApplication appInstance = PAApplication.instance;
                if (appInstance != null) {
                    notificationsEnabled = NotificationManagerCompat.from(appInstance).areNotificationsEnabled();
                } else {
                    notificationsEnabled = false;
                }
            }
            if (notificationsEnabled) {
                // The switch result decides between completing the check and showing the user
                // experience hint.
                if (AppMsgBridge.INSTANCE.requestUserExperienceSwitch()) {
                    recommendationPermissionCheckFragment.onPermissionCheckComplete();
                    return;
                } else {
                    recommendationPermissionCheckFragment.showStringToast(R.string.pa_feature_hint_user_experience_bubble_text);
                    return;
                }
            }
            recommendationPermissionCheckFragment.showStringToast(R.string.pa_feature_hint_view_notification);
            return;
        }
        recommendationPermissionCheckFragment.showStringToast(R.string.pa_feature_hint_no_login_mi_account);
    }
}
