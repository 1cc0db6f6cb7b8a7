/*
 * Fragment-side counterpart of ActivityResultCallback for AbsFeatureFragment targets. Only
 * permission results lead to work: they are logged, and PermissionResultRunnable2 is posted to the
 * UI thread of the fragment's activity. Notice changes are ignored, and CTA results are only
 * logged.
 */
package zalneza.callback

import com.miui.personalassistant.service.zalneza.common.ui.AbsFeatureFragment
import com.miui.personalassistant.utils.AppLog

class FragmentResultCallback : ResultCallback<AbsFeatureFragment> {
    override fun onNoticeStateChanged(
        noticeType: String,
        agree: Boolean,
        cancel: Boolean,
        target: AbsFeatureFragment
    ) {

    }

    override fun onRequestPermissionResult(
        requestId: String,
        permissionType: Int,
        isGrant: Boolean,
        isDenied: Boolean,
        supportRetentionDialog: Boolean,
        target: AbsFeatureFragment
    ) {
        AppLog.info(
            "ZalneZa_AICenterResultCallbackForFragment",
            "onRequestPermissionResult requestId:" + requestId + ", permissionType:" + permissionType + ", isGrant:" + isGrant + ", isDenied:" + isDenied + ", supportRetentionDialog:" + supportRetentionDialog
        )
        // activity is null when the fragment is not attached, and then the ?. call drops the
        // result without posting anything.
        target.activity?.runOnUiThread(
            PermissionResultRunnable2(
                target,
                requestId,
                permissionType,
                isGrant,
                isDenied,
                supportRetentionDialog
            )
        )
    }

    override fun onAICenterCTAResult(agreeCTA: Int, target: AbsFeatureFragment) {
        AppLog.info("ZalneZa_AICenterResultCallbackForFragment", "onAICenterCTAResult agreeCTA:" + agreeCTA)
    }
}
