package app.zalneza.callback

import com.miui.personalassistant.service.zalneza.common.ui.AbsFeatureFragment
import com.miui.personalassistant.utils.AppLog

/**
 * AiCenterResultCallbackForFragment 类实现了 AiCenterCallback 接口，
 * 用于处理不同 fragment 的回调。
 * 该类负责处理通知和权限请求结果的回调，并提供相关的日志记录功能。
 */
class AiCenterResultCallbackForFragment : AiCenterCallback<Any> {

    /**
     * 处理通知类型的回调。
     *
     * @param noticeType 通知的类型。
     * @param agree 是否同意通知。
     * @param cancel 是否取消通知。
     * @param target 通知的目标对象。
     */
    override fun onNotice(noticeType: String, agree: Boolean, cancel: Boolean, target: Any) {
        // The cast still throws for a non-AbsFeatureFragment target, even though nothing else is
        // done.
        val fragment = target as AbsFeatureFragment
        // 目前没有需要处理的逻辑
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
        val fragment = target as AbsFeatureFragment
        AppLog.info(
            "ZalneZa_AICenterResultCallbackForFragment",
            "onRequestPermissionResult requestId:$requestId, permissionType:$permissionType, isGrant:$isGrant, isDenied:$isDenied, supportRetentionDialog:$supportRetentionDialog"
        )
        // When the fragment is detached, activity is null and the result is dropped after logging.
        // No task runs.
        fragment.activity?.runOnUiThread(
            PermissionResultRunnable(fragment, requestId,permissionType,isGrant,isDenied,supportRetentionDialog)
        )
    }

    /**
     * 处理 CTA 结果的回调。
     *
     * @param agreeCTA CTA 的结果。
     * @param target CTA 的目标对象。
     */
    override fun onAICenterCTAResult(agreeCTA: Int, target: Any) {
        // For fragments, CTA results are only logged. No task is posted and no state changes.
        val fragment = target as AbsFeatureFragment
        AppLog.info("ZalneZa_AICenterResultCallbackForFragment", "onAICenterCTAResult agreeCTA:$agreeCTA")
    }

}
