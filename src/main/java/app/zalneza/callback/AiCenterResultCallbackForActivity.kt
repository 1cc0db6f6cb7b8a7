package app.zalneza.callback

import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryDataProcessor
import com.miui.personalassistant.utils.AppLog

/**
 * AiCenterResultCallbackForActivity 类实现了 AiCenterCallback 接口，
 * 用于处理 RecommendationNewActivity 的回调。
 * 该类负责处理通知、权限请求结果和 CTA 结果的回调。
 */
class AiCenterResultCallbackForActivity : AiCenterCallback<Any> {

    /**
     * 处理通知类型的回调。
     *
     * @param noticeType 通知的类型。
     * @param agree 是否同意通知。
     * @param cancel 是否取消通知。
     * @param target 通知的目标对象。
     */
    override fun onNotice(noticeType: String, agree: Boolean, cancel: Boolean, target: Any) {
        // target must be a RecommendationNewActivity. Any other type throws ClassCastException on
        // the calling thread before anything is posted.
        val activity = target as RecommendationNewActivity
        AppLog.info(
            "ZalneZa_AICenterResultCallbackForActivity",
            "noticeType:$noticeType,agree:$agree,cancel:$cancel"
        )
        // runOnUiThread runs the task at once when already on the UI thread; otherwise it queues
        // it.
        activity.runOnUiThread(PrivacyUpdateRunnable(activity, noticeType, agree, cancel))
    }

    /**
     * 处理权限请求结果的回调。
     *
     * @param requestId 请求的唯一标识符。
     * @param permissionType 权限的类型。
     * @param isGrant 是否授予权限。
     * @param isDenied 是否拒绝权限。
     * @param supportRetentionDialog 是否支持保留对话框。
     * @param target 权限请求的目标对象。
     */
    override fun onRequestPermissionResult(
        requestId: String,
        permissionType: Int,
        isGrant: Boolean,
        isDenied: Boolean,
        supportRetentionDialog: Boolean,
        target: Any
    ) {
        val activity = target as RecommendationNewActivity
        AppLog.info(
            "ZalneZa_AICenterResultCallbackForActivity",
            "onRequestPermissionResult requestId:$requestId, permissionType:$permissionType, isGrant:$isGrant, isDenied:$isDenied, supportRetentionDialog:$supportRetentionDialog"
        )

        // The permission task clears the service delivery entity itself on the UI thread, and only
        // for a pending request.
        activity.runOnUiThread(
            PermissionResultTask(activity, requestId, permissionType, isGrant, isDenied, supportRetentionDialog)
        )
    }

    /**
     * 处理 CTA 结果的回调。
     *
     * @param agreeCTA CTA 的结果。
     * @param target CTA 的目标对象。
     */
    override fun onAICenterCTAResult(agreeCTA: Int, target: Any) {
        val activity = target as RecommendationNewActivity
        AppLog.info("ZalneZa_AICenterResultCallbackForActivity", "onAICenterCTAResult agreeCTA:$agreeCTA")
        // Unlike the permission path, this clear runs on the calling thread before the task is
        // posted, whatever the CTA code.
        ServiceDeliveryDataProcessor.getInstance().clearCurrentServiceDeliveryEntity();

        activity.runOnUiThread(CtaResultTask(agreeCTA, activity, this))
    }
}
