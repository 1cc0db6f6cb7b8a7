/*
 * Gates the travel assistant page behind CTA privacy consent. onCreate first records whether the
 * launch came from the system settings app. It then shows the content right away when consent is
 * stored, or starts a CtaDialogManager whose agree, disagree and dismiss callbacks lead to
 * showContent, onCtaRejected and finish. Activity results go both to this activity's controller
 * and to the cta of the hosted TravelAssistantFragment. showContent inflates the layout only once,
 * so later calls only show the action bar again.
 */
package com.miui.personalassistant.service.travel.page

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.miui.personalassistant.R
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.service.travel.base.BaseTravelActivity
import com.miui.personalassistant.service.travel.track.ActivityExposeTracker
import com.miui.personalassistant.service.travel.viewmodel.TravelAssistantViewModel
import com.miui.personalassistant.utils.DeviceUtils

class TravelAssistantActivity : BaseTravelActivity<TravelAssistantViewModel>() {

    /** CTA 控制器，负责隐私协议弹窗的显示与回调处理 */
    private var ctaController: CtaDialogManager? = null

    /** 标记内容区域是否已展示（CTA 同意后或不需要 CTA 时置为 true） */
    private var contentShown = false

    /** 标记是否从系统设置页面启动 */
    private var launchedFromSettings = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the CTA starts so that launchedFromSettings is set by the time onCtaRejected
        // reads it.
        checkLaunchedFromSettings()
        if (!CtaDialogManager.CtaStatusUtil.isCtaAgreed(this)) {
            // 未同意隐私协议，隐藏内容区域，弹出 CTA 弹窗
            startCta()
        } else {
            // 已同意，直接展示内容
            showContent()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("TravelAssistantActivity", "onActivityResult: requestCode=$requestCode, resultCode=$resultCode")
        // ctaController stays null when consent was already stored, so the call is skipped then.
        ctaController?.onActivityResult(this, requestCode, resultCode)

        // The fragment exists only after showContent has set the layout, so before that nothing is
        // forwarded to it.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_travel_assistant)
        if (fragment is TravelAssistantFragment) {
            Log.d("Travel.TravelAssistantFragment", "onHostActivityResult: requestCode=$requestCode, resultCode=$resultCode")
            fragment.cta?.onActivityResult(fragment.requireContext(), requestCode, resultCode)
        }
    }

    /** 启动 CTA 隐私协议弹窗 */
    private fun startCta() {
        appCompatActionBar?.d()
        Log.d("TravelAssistantActivity", "startCta")
        // Agree shows the content, disagree may still show it (see onCtaRejected), and dismiss
        // closes the page.
        val controller = CtaDialogManager().apply {
            setOnAgree { showContent() }
            setOnDisagree { onCtaRejected() }
            setOnDismiss { finish() }
        }
        ctaController = controller
        controller.start(this)
    }

    private fun checkLaunchedFromSettings() {
        // Prefers the referrer host and falls back to the calling package, which Android sets only
        // for launches made for a result; with neither the value is empty and the result is false.
        val referrerHost = referrer?.host ?: callingActivity?.packageName ?: ""
        // This is a substring match, so a referrer host of "com.android.settings" gives true, as
        // does any longer host that contains it.
        val result = referrerHost.contains("com.android.settings")
        Log.d("TravelAssistantActivity", "checkLaunchedFromSettings: referrer=$referrerHost, result=$result")
        launchedFromSettings = result
        Log.d("TravelAssistantActivity", "onCreate: isCTAGrant=${CtaDialogManager.CtaStatusUtil.isAgreed(this)}, isLaunchedFromSettings=$launchedFromSettings")
    }

    /** CTA 拒绝回调：设置入口 + 折叠屏内屏展示，否则直接退出 */
    private fun onCtaRejected() {
        // A foldable device that is not folded counts as the inner screen. Example: opened from
        // settings on an unfolded foldable, a rejection still shows the content; on a folded
        // device or a phone the activity finishes.
        val isFoldInner = DeviceUtils.isFoldableDevice() && !DeviceUtils.isFolded()
        if (launchedFromSettings && isFoldInner) {
            Log.d("TravelAssistantActivity", "onCtaRejected: settings + fold inner screen, showing content")
            showContent()
        } else {
            Log.d("TravelAssistantActivity", "onCtaRejected: finishing")
            finish()
        }
    }

    companion object {
        /** Shows the content of [activity], as its consent callbacks do. */
        @JvmStatic
        fun showContent(activity: TravelAssistantActivity) {
            activity.showContent()
        }
    }

    /** 展示内容区域并恢复 ActionBar */
    private fun showContent() {
        appCompatActionBar?.show()
        // Guards setContentView and the tracker so that a second agree or reject callback does not
        // inflate the layout again or add a second ActivityExposeTracker.
        if (!contentShown) {
            contentShown = true
            setContentView(R.layout.pa_activity_travel_assistant)
            setTitle(R.string.pa_travel_title_travel_assistant)
            lifecycle.addObserver(ActivityExposeTracker("603.37.0.1.43546"))
        }
    }
}
