/*
 * Receives result callbacks aimed at a RecommendationNewActivity, logs each one, and posts a
 * Runnable through runOnUiThread so the follow-up runs on the activity's UI thread. Notice changes
 * go to PrivacyUpdateRunnable and permission results go to PermissionResultRunnable. AI center CTA
 * results go to AiCenterCtaRunnable, after the current service delivery entity is cleared.
 */
package zalneza.callback

import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryDataProcessor
import com.miui.personalassistant.utils.AppLog

class ActivityResultCallback : ResultCallback<RecommendationNewActivity> {
    override fun onNoticeStateChanged(
        noticeType: String,
        agree: Boolean,
        cancel: Boolean,
        target: RecommendationNewActivity
    ) {
        AppLog.info(
            "ZalneZa_AICenterResultCallbackForActivity",
            "noticeType:" + noticeType + ",agree:" + agree + ",cancel:" + cancel
        )
        // runOnUiThread runs the runnable at once when called on the UI thread and otherwise
        // queues it, so this method may be called from any thread.
        target.runOnUiThread(
            PrivacyUpdateRunnable(
                target,
                noticeType,
                agree,
                cancel
            )
        )
    }

    override fun onRequestPermissionResult(
        requestId: String,
        permissionType: Int,
        isGrant: Boolean,
        isDenied: Boolean,
        supportRetentionDialog: Boolean,
        target: RecommendationNewActivity
    ) {
        AppLog.info(
            "ZalneZa_AICenterResultCallbackForActivity",
            "onRequestPermissionResult requestId:" + requestId + ", permissionType:" + permissionType + ", isGrant:" + isGrant + ", isDenied:" + isDenied + ", supportRetentionDialog:" + supportRetentionDialog
        )
        target.runOnUiThread(
            PermissionResultRunnable(
                target,
                requestId,
                permissionType,
                isGrant,
                isDenied,
                supportRetentionDialog
            )
        )
    }

    override fun onAICenterCTAResult(agreeCTA: Int, target: RecommendationNewActivity) {
        AppLog.info("ZalneZa_AICenterResultCallbackForActivity", "onAICenterCTAResult agreeCTA:" + agreeCTA)
        // Clearing happens on the calling thread before the runnable is posted, so it is done even
        // while the runnable is still waiting in the queue.
        ServiceDeliveryDataProcessor.getInstance().clearCurrentServiceDeliveryEntity()
        target.runOnUiThread(AiCenterCtaRunnable(agreeCTA, target, this))
    }
}
