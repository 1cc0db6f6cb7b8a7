/*
 * Drives the countdown feature page on top of AbsFeatureFragment. onCreate ties a fragment-scoped
 * CountDownViewModel to a CountDownObserver that wraps CountDownLoginCallback. Tapping the edit
 * action asks the ViewModel to check the account, and the posted result reaches that callback. The
 * top bubble is chosen from account and calendar-permission checks, and each choice carries a key
 * string. onBubbleClick later switches on that same key, so the two methods must use matching
 * strings.
 */
package com.miui.personalassistant.service.zalneza.countdown.page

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
import com.miui.personalassistant.service.zalneza.preference.ZalneZaTextPreference
import com.miui.personalassistant.service.zalneza.preference.BubblePreference
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.XiaomiAccountUtil

/**
 * [倒计时详情页]
 */
class CountDownFragment : AbsFeatureFragment() {

    /**
     * This is public because CountDownLoginCallback also logs under this tag.
     */
    override val logTag: String = "ZalneZa_CountDownFragment"

    /**
     * Assigned in onCreate. onPreferenceClick uses it, so a click before onCreate would throw an
     * uninitialized-property error.
     */
    private lateinit var countDownViewModel: CountDownViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        countDownViewModel = ViewModelProvider(this)[CountDownViewModel::class.java]
        // The fragment itself is the lifecycle owner, so every value posted by checkMiAccountLogin
        // while the fragment is active reaches the login callback.
        countDownViewModel.loginState.observe(this, CountDownObserver(CountDownLoginCallback(this)))
    }

    /**
     * Login changes are handled through the loginState observer set up in onCreate instead.
     */
    override fun onLoginStateChanged(state: Boolean) {
        //no-op
    }

    @WorkerThread
    override fun handleTopBubbleAction(bubbleView: BubblePreference) {
        // The account is checked before calendar permission. A user with neither sees only the
        // login hint, and the permission hint appears only after login.
        if (!XiaomiAccountUtil.hasXiaomiAccount(PAApplication.instance)) {
            AppLog.info(logTag, "actualHandleTopBubble isValidMiAccount false")
            val text = PAApplication.instance.getString(R.string.pa_feature_hint_no_login_mi_account)
            showTopBubbleViewText(
                bubbleView,
                "mi_account_not_login",
                text
            )
        } else if (!AppMsgBridge.hasCalendarPermission()) {
            AppLog.info(logTag, "actualHandleTopBubble READ_CALENDAR or WRITE_CALENDAR not permission")
            val text = PAApplication.instance.getString(R.string.pa_feature_hint_lack_calendar_permission)
            showTopBubbleViewText(
                bubbleView,
                "lack_of_read_calendar",
                text
            )
        } else {
            AppLog.info(logTag, "actualHandleTopBubble bubbleView setVisibility GONE")
            // The key "nothing" with empty text is the case the log reports as hiding the bubble.
            // If it is ever clicked, onBubbleClick sends it to the else branch.
            showTopBubbleViewText(bubbleView, "nothing", "")
        }
    }

    @WorkerThread
    override fun onBubbleClick(bubbleClickType: String) {
        AppLog.info(logTag, "actualHandleClickTopBubble bubbleClickType=$bubbleClickType")
        // The keys here must equal those passed to showTopBubbleViewText. Any other key, including
        // "nothing", is only logged.
        when (bubbleClickType) {
            "mi_account_not_login" -> addMiLoginCallback()
            "lack_of_read_calendar" -> requestAllCalendarPermission()
            else -> {
                AppLog.info(logTag, "actualHandleClickTopBubble do nothing")
            }
        }
    }

    override fun getFeatureKey(): String {
        return "countdown"
    }

    override fun getTopImageData(): ArrayList<Drawable> {
        val topImgDataList = ArrayList<Drawable>()
        // The !! throws if the drawable cannot be loaded. The list always holds exactly this one
        // image.
        topImgDataList.add(PAApplication.instance.getDrawable(R.drawable.pa_countdown_top_img_2x2)!!)
        return topImgDataList
    }

    override fun getFeatureDescription(): String {
        return PAApplication.instance.getString(R.string.pa_page_countdown_title)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            editPreferenceKey -> {
                // The result comes back asynchronously through loginState, not as a return value.
                countDownViewModel.checkMiAccountLogin()
            }

            functionDescriptionKey -> {
                openSceneIntro()
            }
        }
        // False is returned for every key, so the click is never reported as consumed and default
        // preference handling still runs.
        return false
    }

    override fun refreshFunctionActions(
        functionActionK1ZalneZaPreference: ZalneZaTextPreference?,
        functionActionK2ZalneZaPreference: ZalneZaTextPreference?,
        functionActionCategory: PreferenceCategory?
    ) {
        // Both actions route clicks here, and onPreferenceClick dispatches by preference key. Only
        // K1 gets a title and summary below. Null preferences are skipped by the safe calls.
        functionActionK1ZalneZaPreference?.onPreferenceClickListener = this
        functionActionK2ZalneZaPreference?.onPreferenceClickListener = this

        functionActionK1ZalneZaPreference?.setTitle(R.string.pa_page_countdown_action_edit_title)
        functionActionK1ZalneZaPreference?.summary =
            PAApplication.instance.getString(R.string.pa_page_countdown_action_edit_subtitle)
    }

    override fun handleExtraEvent() {
        //no-op
    }
}
