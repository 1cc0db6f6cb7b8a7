/*
 * Reacts to the result of a privacy notice by logging it. For an accepted privacy update, or for
 * any user notice, it marks the recommendation page as entered for the first time. Other notice
 * types and a declined privacy update are only logged.
 */
package zalneza.callback;

import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity;
import com.miui.personalassistant.utils.AppLog;

public final class PrivacyUpdateRunnable implements Runnable {
    public final RecommendationNewActivity activity;
    public final String noticeType;
    public final boolean agree;

    public PrivacyUpdateRunnable(RecommendationNewActivity recommendationNewActivity, String noticeType, boolean agree, boolean flag) {
        activity = recommendationNewActivity;
        this.noticeType = noticeType;
        this.agree = agree;
    }

    @Override
    public final void run() {
        activity.getClass();
        String type = noticeType;
        StringBuilder builder = new StringBuilder("onPrivacyUpdateResult,noticeType:").append(type).append(",agree:");
        builder.append(agree);
        AppLog.info("ZalneZa_RecommendationNewActivity", builder.toString());
        if ("privacyUpdate".equals(type) && agree) {
            RecommendationNewActivity.Companion.markFirstEnterRecommendPage();
        } else if ("userNotice".equals(type)) {
            RecommendationNewActivity.Companion.markFirstEnterRecommendPage();
        }
    }
}
