/*
 * Configures the menstruation feature page on top of AbsFeatureFragment. It supplies the feature
 * key, the title text and a single top image, and it wires the action preferences so that their
 * clicks come back to this fragment. Those clicks all arrive in onPreferenceClick. The edit entry
 * opens a women-health deep link when the target package is installed, and otherwise sends the
 * user to an install page. The description entry opens the scene intro. The bubble, login and
 * extra-event hooks take no action on this page.
 */
package com.miui.personalassistant.service.zalneza.menstruation.page

import android.content.Intent
import android.graphics.drawable.Drawable

import androidx.annotation.WorkerThread
import androidx.preference.Preference
import androidx.preference.PreferenceCategory

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ui.AbsFeatureFragment
import com.miui.personalassistant.service.zalneza.common.util.LaunchUtils
import com.miui.personalassistant.service.zalneza.preference.ZalneZaTextPreference
import com.miui.personalassistant.service.zalneza.preference.BubblePreference
import com.miui.personalassistant.utils.PackageUtils2

import log.AiRecoLog

class MenstruationFragment : AbsFeatureFragment() {

    private val pageKey: String = "menstruation"

    override fun handleExtraEvent() {

    }

    @WorkerThread
    override fun onBubbleClick(bubbleClickType: String) {

    }

    @WorkerThread
    override fun handleTopBubbleAction(bubbleView: BubblePreference) {
    }

    override fun refreshFunctionActions(
        functionActionPreference: ZalneZaTextPreference?,
        functionAction2Preference: ZalneZaTextPreference?,
        trialPreference: PreferenceCategory?
    ) {
        // All three preferences share this fragment as their listener, so every click lands in
        // onPreferenceClick and is told apart by key. A null preference is skipped by the safe
        // call.
        functionActionPreference?.onPreferenceClickListener = this
        functionAction2Preference?.onPreferenceClickListener = this
        trialPreference?.onPreferenceClickListener = this
        functionActionPreference?.setTitle(R.string.pa_page_menstruation_action_uses_infos_title)
        functionActionPreference?.summary =
            PAApplication.get()
                .getString(R.string.pa_page_menstruation_action_uses_infos_subtitle)
    }

    override fun getFeatureKey(): String = pageKey

    override fun getTopImageData(): ArrayList<Drawable> {
        val result = arrayListOf<Drawable>()
        val image = PAApplication.get()
            .getDrawable(R.drawable.pa_menstruation_top_image_2x2)!!
        result.add(image)
        return result
    }

    override fun getFeatureDescription(): String {
        return PAApplication.get()
            .getString(R.string.pa_page_menstruation_title)
    }

    override fun onLoginStateChanged(isLogin: Boolean) {

    }

    /**
     * 点击事件最终会分发到此处处理
     * @param preference 可以通过[Preference.getKey]判断是哪个对象被的点击
     * @return true 表示拦截此点击事件不再通知其他listener
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            editPreferenceKey -> {
                //跳转到编辑
                if (PackageUtils2.isPackageInstalled(PAApplication.get(), "com.mi.health")) {
                    val context = requireContext()
                    val uriString = "mi.fitness://localhost/d?action=women_health"
                    try {
                        val intent =
                            Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME).apply {
                                // NEW_TASK lets the activity start outside the current task.
                                // CLEAR_TOP removes any activities stacked above an existing
                                // instance of the target.
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            }
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        AiRecoLog.log(
                            "startUriActivity Exception=",
                            e.message,
                            "ZalneZa_Utils"
                        )
                    }
                } else {
                    LaunchUtils.startJumpInstallActivity(
                        PAApplication.get(),
                        "com.mi.health",
                        from = "小爱建议设置页"
                    )
                }
            }
            functionDescriptionKey -> {
                openSceneIntro()
            }
        }
        // Returning false leaves the click unconsumed for every key, including keys that match
        // neither branch.
        return false
    }
}
