/*
 * Runs the preconditions for the recommendation permission screen in a fixed order: account login,
 * then notification permission, then user-experience consent. The first check that fails makes the
 * fragment show the matching hint. If all three pass, onPermissionCheckPassed is called. Each run
 * makes exactly one of these fragment calls.
 */
package com.miui.personalassistant.service.zalneza.setting.ui;

import android.os.Build;

import androidx.core.content.ContextCompat;

import c0.j_2;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.R;
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge;

public final class PermissionCheckRunnable implements Runnable {
    /**
     * The login state is captured when the runnable is created and is not checked again when it
     * runs.
     */
    public final boolean loggedIn;
    public final RecommendationPermissionCheckFragment fragment;

    public PermissionCheckRunnable(boolean loggedIn, RecommendationPermissionCheckFragment fragment) {
        this.loggedIn = loggedIn;
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean loggedIn = this.loggedIn;
        RecommendationPermissionCheckFragment fragment = this.fragment;
        if (loggedIn) {
            // Notification permission: runtime permission on API 33+, otherwise the notification manager setting
            boolean notificationsEnabled = false;
            // On API 33 and later, notifications need the runtime POST_NOTIFICATIONS permission. A
            // result of 0 is PERMISSION_GRANTED.
            if (Build.VERSION.SDK_INT >= 33) {
                if (ContextCompat.checkSelfPermission(PAApplication.instance, "android.permission.POST_NOTIFICATIONS") == 0) {
                    notificationsEnabled = true;
                }
            } else {
                PAApplication application = PAApplication.instance;
                // Below API 33, the app's notifications-enabled setting is used instead. If the
                // application instance is null, notifications count as disabled.
                if (application != null) {
                    notificationsEnabled = new j_2(application).a.areNotificationsEnabled();
                }
            }
            if (notificationsEnabled) {
                // Consent is checked only after notifications. For example, with notifications off
                // and consent off, only the notification hint appears.
                if (!AppMsgBridge.isUserExperienceAllowed()) {
                    fragment.showHint(R.string.pa_feature_hint_user_experience_bubble_text);
                    return;
                }
                fragment.onPermissionCheckPassed();
                return;
            }
            fragment.showHint(R.string.pa_feature_hint_view_notification);
            return;
        }
        fragment.showHint(R.string.pa_feature_hint_no_login_mi_account);
    }
}
