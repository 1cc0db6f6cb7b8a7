/*
 * Applies the AI-center CTA result to RecommendationNewActivity on the UI thread, where
 * AiCenterResultCallbackForActivity posts it. Each recognised code reports the MIAI_CTA dialog
 * through trackExposeClickDialog with the matching click type and then calls
 * judgeAutoPlayGuideVideo. Only the agree code also changes the screen's state.
 */
package app.zalneza.callback

import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogClickType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogExposeType
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.ZipUtils
import dialog.DialogSourceState

class CtaResultTask(
    private val agreeCta: Int,
    private val activity: RecommendationNewActivity,
    private val callback: AiCenterResultCallbackForActivity
) : Runnable {

    override fun run() {
        activity.run {
            // Unrecognised codes, for example 2, only log; no tracking event is sent and the guide
            // video check is skipped.
            when (agreeCta) {
                // 取消
                0 -> {
                    trackExposeClickDialog(
                        pageOpenWay = RecommendationNewActivity.pageOpenWay,
                        openSource = DialogSourceState.openSource.openSource,
                        exposeType = OneTrackDialogExposeType.MIAI_CTA.exposeType,
                        clickType = OneTrackDialogClickType.CANCEL.clickType,
                    )
                    RecommendationNewActivity.judgeAutoPlayGuideVideo()
                }

                // 同意
                1 -> {
                    trackExposeClickDialog(
                        pageOpenWay = RecommendationNewActivity.pageOpenWay,
                        openSource = DialogSourceState.openSource.openSource,
                        exposeType = OneTrackDialogExposeType.MIAI_CTA.exposeType,
                        clickType = OneTrackDialogClickType.AGREE.clickType,
                    )
                    // On agreement the immersion menu is enabled and the from-CTA mark is set
                    // before the data is reloaded.
                    setImmersionMenuEnabled(true)
                    AppLog.info("ZalneZa_RecommendationNewActivity", "init isFromCTA = true")
                    ZipUtils.markFromCta()
                    // The travel data reload is skipped when the activity has no
                    // recommendationFragment; the tracking and the guide video check still run.
                    recommendationFragment?.run {
                        recommendFragmentViewModel.getTravelData2()
                    }
                    RecommendationNewActivity.judgeAutoPlayGuideVideo()
                }

                // 拒绝
                666 -> {
                    trackExposeClickDialog(
                        pageOpenWay = RecommendationNewActivity.pageOpenWay,
                        openSource = DialogSourceState.openSource.openSource,
                        exposeType = OneTrackDialogExposeType.MIAI_CTA.exposeType,
                        clickType = OneTrackDialogClickType.DENIED.clickType,
                    )
                    RecommendationNewActivity.judgeAutoPlayGuideVideo()
                }
                else -> AppLog.info("ZalneZa_AICenterResultCallbackForActivity", "no ai center cta code")
            }
        }
    }
}
