/*
 * Drives the anniversary feature page built on AbsFeatureFragment. It shows a top bubble prompt
 * based on the account and calendar permission state, and sets up the edit and description
 * preferences. Tapping edit asks AnniversaryViewModel to check login. The result posted to
 * loginStatus reaches LoginStateListener through AnniversaryChangeObserver. That listener then
 * asks for login, requests calendar permission and sets needJumpPage, or opens the web page
 * directly. A later permission grant uses needJumpPage in onReaderCalendarPermissionGranted to
 * finish the pending jump.
 */
package com.miui.personalassistant.service.zalneza.anniversary.page

import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.annotation.WorkerThread
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.ui.AbsFeatureFragment
import com.miui.personalassistant.service.zalneza.common.ui.listener.IQualeLixEventListener
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.preference.ZalneZaTextPreference
import com.miui.personalassistant.service.zalneza.preference.BubblePreference
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.UserIdUtils
import zalneza.featurecheck.MiAccountCheck
import zalneza.featurecheck.StatusChecker

class AnniversaryFragment : AbsFeatureFragment() {
    companion object{
        const val TAG = "AnniversaryFragment"
    }


    /**
     * Set to true by LoginStateListener when login passes but calendar permission is missing. It
     * is cleared on the next grant, so a grant with no pending edit tap does not open the page.
     */
    var needJumpPage = false

    /**
     * Assigned in onCreate, so onPreferenceClick must not run before onCreate or this lateinit
     * access throws.
     */
    private lateinit var anniversaryViewModel: AnniversaryViewModel

    /**
     * The base result is discarded. Only the returned QualeLixListener, which reruns the
     * navigation check chain, is used.
     */
    override fun createQualeLixEventListener(): IQualeLixEventListener {
        super.createQualeLixEventListener()
        return QualeLixListener(this)
    }

    /**
     * Checks are ordered: the account is checked first, then calendar permission, and only the
     * first failing one is shown. The type strings passed here are the ones onBubbleClick matches
     * on.
     */
    @WorkerThread
    override fun handleTopBubbleAction(bubbleView: BubblePreference) {
        if (!UserIdUtils.hasXiaomiAccount(PAApplication.instance)) {

            AppLog.info(TAG, "actualHandleTopBubble isValidMiAccount false")
            val tipText = PAApplication.instance.getString(R.string.pa_feature_hint_no_login_mi_account)
            showTopBubbleViewText(bubbleView, "mi_account_not_login", tipText)
            return

        } else if (AppMsgBridge.hasCalendarPermission().not()) {
            AppLog.info(TAG, "actualHandleTopBubble READ_CALENDAR or WRITE_CALENDAR not permission")

            val tipText =
                PAApplication.instance.getString(R.string.pa_feature_hint_lack_calendar_permission)
            showTopBubbleViewText(bubbleView, "lack_of_read_calendar", tipText)
            return

        } else {
            // When both checks pass, "nothing" is passed with empty text. onBubbleClick treats
            // "nothing" as a no-op.
            showTopBubbleViewText(bubbleView, "nothing", "")
            AppLog.info(TAG, "actualHandleTopBubble bubbleView setVisibility GONE")
        }
    }

    /**
     * Maps the bubble type set by handleTopBubbleAction to its remedy. Any other value, including
     * "nothing", only logs.
     */
    @WorkerThread
    override fun onBubbleClick(bubbleClickType: String) {
        AppLog.info(TAG, "actualHandleClickTopBubble bubbleClickType=$bubbleClickType")

        when (bubbleClickType) {
            "mi_account_not_login" -> {

                addMiLoginCallback()
            }

            "lack_of_read_calendar" -> {

                requestAllCalendarPermission()
            }

            else -> {
                AppLog.info(TAG, "actualHandleClickTopBubble do nothing")
            }
        }
    }

    override fun refreshFunctionActions(
        featureCategory: ZalneZaTextPreference?,
        userCategory: ZalneZaTextPreference?,
        privacyPolicyCategory: PreferenceCategory?
    ) {
        // Both categories send clicks to onPreferenceClick below, where their keys pick the
        // action.
        featureCategory?.onPreferenceClickListener = this
        userCategory?.onPreferenceClickListener = this

        featureCategory?.setTitle(R.string.pa_page_anniversary_action_birthday_edit_title)
        featureCategory?.summary = PAApplication.instance.getString(R.string.pa_page_anniversary_action_birthday_edit_subtitle)
    }

    override fun handleExtraEvent() {

    }

    /**
     * Every branch returns false, so no click is reported as consumed. An edit tap only starts the
     * asynchronous login check; its result arrives later through the loginStatus observer, not
     * here.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        return when (preference.key) {
            editPreferenceKey -> {
                anniversaryViewModel.checkMiAccountLogin()
                false
            }

            functionDescriptionKey -> {
                openSceneIntro()
                false
            }

            else -> false
        }
    }

    override fun getFeatureKey(): String {
        return "anniversary"
    }

    override fun getFeatureDescription(): String {
        return PAApplication.instance.getString(R.string.pa_page_anniversary_title)
    }

    /**
     * The chain holds only an account check. QualeLixListener runs its head when an event arrives.
     */
    override fun getNaviChains(): ArrayList<StatusChecker> {
        val checkArrayList = arrayListOf<StatusChecker>()
        checkArrayList.add(MiAccountCheck())
        return checkArrayList
    }

    override fun getTopImageData(): ArrayList<Drawable> {
        val topImages = arrayListOf<Drawable>()

        // The !! throws if the drawable cannot be loaded.
        topImages.add(PAApplication.instance.getDrawable(R.drawable.pa_anniversary_top_image_2x2)!!)
        return topImages
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        anniversaryViewModel = ViewModelProvider(this)[AnniversaryViewModel::class.java]
        // Observing with the fragment as lifecycle owner delivers values only while it is at least
        // started, and drops the observer on destroy.
        anniversaryViewModel.loginStatus.observe(this, AnniversaryChangeObserver(LoginStateListener(this)))
    }

    /**
     * Only a true value opens the anniversary web page, built from the environment base URL plus a
     * fixed intent string. A false value does nothing here.
     */
    override fun onLoginStateChanged(isLogin: Boolean) {
        if (isLogin) {
            Utils.startActivityWithFlags(requireContext(),
                Utils.getEnvironmentBaseUrl() + "/h5/ai-personal-info-fe/#/anniversary#Intent;scheme=https;launchFlags=0x10000000;component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end")
        }
    }

    /**
     * Base handling runs first. The page is opened only if an edit tap left a jump pending, and
     * the flag is reset before starting the activity so it fires once.
     */
    override fun onReaderCalendarPermissionGranted(){
        super.onReaderCalendarPermissionGranted()
        AppLog.info(TAG, "onReaderWriteCalendarPermissionGranted,needJumpPage:$needJumpPage")
        if (needJumpPage) {
            needJumpPage = false
            Utils.startActivityWithFlags(requireContext(),
                Utils.getEnvironmentBaseUrl() + "/h5/ai-personal-info-fe/#/anniversary#Intent;scheme=https;launchFlags=0x10000000;component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end")
        }
    }

}
