/*
 * Drives the flag feature page on top of AbsFeatureFragment, supplying its key, description, top
 * image and action preferences. The top bubble shows a not-signed-in hint when no Xiaomi account
 * exists and is cleared otherwise. Clicking the edit preference asks FlagViewModel to check
 * sign-in, and the observer registered in onCreate then either opens the flag web page or
 * registers a login callback. flagViewModel is assigned in onCreate, so preference clicks must
 * come after it.
 */
package com.miui.personalassistant.service.zalneza.flag.page

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import androidx.annotation.WorkerThread
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ui.AbsFeatureFragment
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.preference.ZalneZaTextPreference
import com.miui.personalassistant.service.zalneza.preference.BubblePreference
import com.miui.personalassistant.utils.AppLog
import miui.accounts.ExtraAccountManager

class FlagFragment : AbsFeatureFragment() {
    private val logTag5 = "ZalneZa_FlagFragment"

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Assigned in onCreate; because it is lateinit, reading it earlier throws.
     */
    private lateinit var flagViewModel: FlagViewModel

    @WorkerThread
    override fun onBubbleClick(bubbleClickType: String) {
        // bubbleClickType is ignored, so any bubble click registers the login callback.
        addMiLoginCallback()
    }

    override fun getFeatureKey(): String {
        return "flag"
    }

    @WorkerThread
    override fun handleTopBubbleAction(bubbleView: BubblePreference) {
        // A null account from the account manager counts as not signed in.
        val isValidMiAccount =  ExtraAccountManager.getXiaomiAccount(AppContextHolder.appContext) != null
        if (!isValidMiAccount) {
            AppLog.info(logTag5, "actualHandleTopBubble isValidMiAccount false")

            val bubbleText =
                PAApplication.instance.getString(R.string.pa_feature_hint_no_login_mi_account)
            showTopBubbleViewText(bubbleView, "mi_account_not_login", bubbleText)
        }
        else {
            AppLog.info(logTag5, "actualHandleTopBubble bubbleView setVisibility GONE")
            // When signed in, the "nothing" key with empty text replaces the hint.
            showTopBubbleViewText(bubbleView, "nothing", "")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flagViewModel =  ViewModelProvider(this).get(FlagViewModel::class.java)
        // Tied to the fragment's lifecycle; each value posted by checkMiAccountLogin is handled
        // here, not in onPreferenceClick.
        flagViewModel.miAccountLogin.observe(this, Observer { onLogin: Boolean ->
            Log.i(
                logTag5,
                "onLogin = $onLogin"
            )
            if (onLogin) {
                // The target is the environment base URL joined with a fixed intent-URI suffix
                // that names AiWebActivity as the component.
                Utils.startUriActivityNewTask(
                    requireContext(),
                    Utils.getEnvironmentBaseUrl() + "/h5/ai-user-info-fe/#/flag#Intent;scheme=https;launchFlags=0x10000000;component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end"
                )
            } else {
                addMiLoginCallback()
            }
        })
    }

    override fun refreshFunctionActions(
        freqGuidePreference: ZalneZaTextPreference?,
        repaymentPreference: ZalneZaTextPreference?,
        categoryFooter: PreferenceCategory?
    ) {
        // Both preferences send their clicks to onPreferenceClick, and safe calls skip any null
        // preference. Only the frequency guide gets a title and summary.
        freqGuidePreference?.onPreferenceClickListener = this
        repaymentPreference?.onPreferenceClickListener = this
        freqGuidePreference?.setTitle(R.string.pa_page_flag_action_uses_infos_title)
        freqGuidePreference?.setSummary(PAApplication.instance
                .getString(R.string.pa_page_flag_action_uses_infos_subtitle))
    }

    override fun getFeatureDescription(): String {
        return PAApplication.instance.getString(R.string.pa_page_flag_title)
    }

    override fun onLoginStateChanged(isSuccess: Boolean) {
        Log.i(logTag5, "onLogin isSuccess = $isSuccess")
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        val key = preference.key
        // The sign-in result comes back later through the miAccountLogin observer set up in
        // onCreate.
        if (key == editPreferenceKey) {
            flagViewModel.checkMiAccountLogin()
        } else if (key == functionDescriptionKey) {
            openSceneIntro()
        }
        // Returns false for every key, including the keys it handles.
        return false
    }

    override fun getTopImageData(): java.util.ArrayList<Drawable> {
        return java.util.ArrayList<Drawable>().apply {
            // The !! throws if the drawable cannot be loaded; the list always holds exactly one
            // image.
            add(PAApplication.instance.getDrawable(R.drawable.pa_flag_top_image)!!)
        }
    }

    override fun handleExtraEvent() {
    }
}
