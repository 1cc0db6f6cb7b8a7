/*
 * Reacts to the user's answer to a notice in the recommendation activity by logging it and
 * possibly calling the static judgeAutoPlayGuideVideo.
 */
package app.zalneza.callback;

import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity;
import com.miui.personalassistant.utils.AppLog;

public final class PrivacyUpdateRunnable implements Runnable {
    public final RecommendationNewActivity activity;
    public final String noticeType;
    public final boolean agree;

    /**
     * The fourth argument is not stored.
     */
    public PrivacyUpdateRunnable(RecommendationNewActivity activity, String noticeType, boolean agree, boolean ignoredFlag) {
        this.activity = activity;
        this.noticeType = noticeType;
        this.agree = agree;
    }

    @Override
    public final void run() {
        String type = this.noticeType;
        StringBuilder builder = androidx.activity.result.d_2.a("onPrivacyUpdateResult,noticeType:", type, ",agree:");
        boolean agreed = this.agree;
        builder.append(agreed);
        AppLog.debug("ZalneZa_RecommendationNewActivity", builder.toString());
        // A privacyUpdate notice triggers the call only when agreed, a userNotice triggers it
        // whatever the answer, and any other type is only logged.
        if ("privacyUpdate".equals(type) && agreed) {
            RecommendationNewActivity.judgeAutoPlayGuideVideo();
        } else if ("userNotice".equals(type)) {
            RecommendationNewActivity.judgeAutoPlayGuideVideo();
        }
    }
}
