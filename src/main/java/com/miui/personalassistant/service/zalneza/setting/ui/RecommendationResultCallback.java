package com.miui.personalassistant.service.zalneza.setting.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.miui.launcher.overlay.server.pane.LogHelper;

/**
 * Only logs the activity result under the ZalneZa_RecommendationNewActivity tag; nothing else
 * reacts to it.
 */
public final class RecommendationResultCallback implements ActivityResultCallback<ActivityResult> {
    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(ActivityResult activityResult) {
        String tag = RecommendationNewActivity.TAG;
        LogHelper.logValue(activityResult.getResultCode(), "resultCode = ", "ZalneZa_RecommendationNewActivity");
    }
}
