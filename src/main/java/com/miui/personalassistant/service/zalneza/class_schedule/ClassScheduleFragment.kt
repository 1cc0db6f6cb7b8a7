/*
 * Shows the class schedule feature page on top of AbsFeatureFragment, which supplies the hooks
 * overridden here for the feature key, title, top image, bubble and action rows. onCreate obtains
 * a ClassScheduleViewModel and observes its loginStatus. A click on the edit row asks the view
 * model to check the account login, and a click on the description row opens the scene intro. The
 * top bubble shows a login hint when no account is found, and a click on that bubble registers a
 * login callback.
 */
package com.miui.personalassistant.service.zalneza.class_schedule

import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.annotation.WorkerThread
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.widget.edititems.EditItemsLoginCallback
import com.miui.personalassistant.picker.business.detail.widget.edititems.TravelObserver
import com.miui.personalassistant.service.zalneza.common.ui.AbsFeatureFragment
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.service.zalneza.preference.ZalneZaTextPreference
import com.miui.personalassistant.service.zalneza.preference.BubblePreference
import com.miui.personalassistant.utils.AppLog
import miui.accounts.ExtraAccountManager

class ClassScheduleFragment : AbsFeatureFragment() {
    lateinit var classScheduleViewModel: ClassScheduleViewModel

    /**
     * Returns false for every key, unhandled ones included, after dispatching clicks on the edit
     * and description rows.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            editPreferenceKey -> classScheduleViewModel.checkMiAccountLogin()
            functionDescriptionKey -> openSceneIntro()
        }
        return false
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The lateinit field must be set here, before any click reaches onPreferenceClick, because
        // reading it uninitialized throws.
        this.classScheduleViewModel = ViewModelProvider(this).get(ClassScheduleViewModel::class.java)
        val loadingState = classScheduleViewModel.loginStatus
        val intorState0 = EditItemsLoginCallback(this, 1)
        loadingState.observe(this, TravelObserver(1, intorState0))
    }

    override fun getFeatureKey() = "class_schedule"

    override fun getFeatureDescription() = PAApplication.instance.getString(R.string.pa_page_class_schedule_title)

    /**
     * Returns a single top image; the !! throws if the drawable cannot be loaded.
     */
    override fun getTopImageData(): ArrayList<Drawable> {
        val arrayList = ArrayList<Drawable>()
        arrayList.add(
            PAApplication.instance.getDrawable(R.drawable.pa_class_schedule_top_image_2x2)!!
        )
        return arrayList
    }

    override fun handleExtraEvent() {}

    override fun onLoginStateChanged(isSuccess: Boolean) {
        AppLog.debug("ClassScheduleFragment", "onLogin isSuccess:" + isSuccess)
    }

    /**
     * Only the not-logged-in bubble type set by handleTopBubbleAction leads to addMiLoginCallback;
     * any other type, including "nothing", is only logged as unsupported.
     */
    @WorkerThread
    override fun onBubbleClick(bubbleClickType: String) {
        AppLog.debug("ClassScheduleFragment", "clickTopBubbleView bubbleClickType:$bubbleClickType")
        if ("mi_account_not_login".equals(bubbleClickType)) {
            addMiLoginCallback()
        } else {
            AppLog.error(
                "ClassScheduleFragment",
                "clickTopBubbleView not support bubbleClickType=$bubbleClickType"
            )
        }
    }

    /**
     * With no account found, the bubble gets the not-logged-in type and the hint text; otherwise
     * it gets the "nothing" type with empty text, which the log describes as hiding the view.
     */
    @WorkerThread
    override fun handleTopBubbleAction(bubbleView: BubblePreference) {
        if (ExtraAccountManager.getXiaomiAccount(AppContextHolder.getAppContext()) == null) {
            AppLog.debug("ClassScheduleFragment",
                "actualHandleTopBubble isValidMiAccount false")
            val noValidMiAccountTip = PAApplication.instance.getString(R.string.pa_feature_hint_no_login_mi_account)
            showTopBubbleViewText(
                bubbleView, "mi_account_not_login", noValidMiAccountTip)
            return
        }
        AppLog.debug("ClassScheduleFragment",
            "actualHandleTopBubble bubbleView setVisibility GONE")
        showTopBubbleViewText(bubbleView, "nothing", "")
    }

    /**
     * Routes clicks from both rows to onPreferenceClick; only the edit row gets its title and
     * summary set here.
     */
    override fun refreshFunctionActions(
        editItem: ZalneZaTextPreference?,
        jumpToAppItem: ZalneZaTextPreference?,
        preferenceContainer: PreferenceCategory?
    ) {
        editItem?.onPreferenceClickListener = this
        jumpToAppItem?.onPreferenceClickListener = this
        editItem?.setTitle(R.string.pa_page_class_schedule_action_edit_class_schedule_title)
        editItem?.setSummary(PAApplication.instance.getString(R.string.pa_page_class_schedule_action_edit_class_schedule_subtitle))
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
