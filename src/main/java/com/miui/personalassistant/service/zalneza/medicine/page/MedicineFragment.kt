/*
 * Provides the "medicine" feature page on top of AbsFeatureFragment. It supplies the page key, the
 * title, one top image, and a top bubble whose text depends on whether a Xiaomi account is
 * present. onCreate must run first: it creates the fragment-scoped MedicineViewModel and observes
 * its loginState through a MedicineObserver wrapping a LoginObserver. Preference clicks then route
 * through onPreferenceClick. The edit entry asks the view model to check account login, and the
 * description entry opens the scene intro. A bubble click registers a login callback.
 */
package com.miui.personalassistant.service.zalneza.medicine.page

import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.annotation.WorkerThread
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ui.AbsFeatureFragment
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.service.zalneza.preference.ZalneZaTextPreference
import com.miui.personalassistant.service.zalneza.preference.BubblePreference
import com.miui.personalassistant.utils.AppLog
import miui.accounts.ExtraAccountManager

class MedicineFragment : AbsFeatureFragment() {

    companion object{

        const val DEFAULT_STATE = 0
    }

    override fun getFeatureKey(): String = "medicine"
    override fun getFeatureDescription(): String = PAApplication.appContext.getString(R.string.pa_page_medicine_title)
    /**
     * Returns a list with exactly one drawable; the non-null assertion throws if the resource
     * lookup returns null.
     */
    override fun getTopImageData(): ArrayList<Drawable> {
        val imageDataList = ArrayList<Drawable>()
        val drawable1: Drawable = PAApplication.appContext.getDrawable(R.drawable.pa_medicine_top_image_2x2)!!
        imageDataList.add(drawable1)
        return imageDataList
    }

    override val logTag = "ZalneZa_MedicineFragment"

    /**
     * Android intent URI string ending in ";end". It names AiWebActivity as the target component
     * and carries string and boolean extras such as statusBarTextBlack and nativeLoading, with a
     * relative https path in front.
     */
    val medicationInfoUrl = "/h5/ai-user-info-fe/#/medicationInfo?from=zalneza_food#Intent;scheme=https;launchFlags=0x10000000;component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end"

    /**
     * Set in onCreate; a preference click that arrived before that would throw an
     * uninitialized-property exception.
     */
    private lateinit var medicineViewModel: MedicineViewModel


    override fun onLoginStateChanged(isSuccess: Boolean) {
        AppLog.info(logTag, "onLogin isSuccess = $isSuccess")
    }

    override fun handleExtraEvent() {
    }

    /**
     * The account lookup is marked for a worker thread. With an account present, the bubble gets
     * the "nothing" type and empty text; without one, it shows the not-logged-in hint.
     */
    @WorkerThread
    override fun handleTopBubbleAction(bubbleView: BubblePreference) {
        val xiaomiAccount =
            ExtraAccountManager.getXiaomiAccount(AppContextHolder.getAppContext())
        if (xiaomiAccount != null) {
            AppLog.info(logTag, "actualHandleTopBubble bubbleView setVisibility GONE")
            showTopBubbleViewText(bubbleView, "nothing", "")
        } else {
            AppLog.info(logTag, "actualHandleTopBubble isValidMiAccount false")
            val hintText = PAApplication.appContext
                .getString(R.string.pa_feature_hint_no_login_mi_account)
            showTopBubbleViewText(bubbleView, "mi_account_not_login", hintText)
        }
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        val preferenceKey: String? = preference.key
        // editPreferenceKey and functionDescriptionKey come from the base class; any other key
        // falls through with no action.
        if (preferenceKey == editPreferenceKey) {
            medicineViewModel.checkMiAccountLogin()
        } else if (preferenceKey == functionDescriptionKey) {
            openSceneIntro()
        }
        // Returning false leaves the click unconsumed, so the preference's default click handling
        // still runs.
        return false
    }

    /**
     * All three preferences get this fragment as their click listener, but only the edit entry is
     * retitled here.
     */
    override fun refreshFunctionActions(
        editPref: ZalneZaTextPreference?,
        queryPref: ZalneZaTextPreference?,
        recommendPref: PreferenceCategory?
    ) {
        editPref?.setOnPreferenceClickListener(this)
        queryPref?.setOnPreferenceClickListener(this)
        recommendPref?.setOnPreferenceClickListener(this)
        editPref?.setTitle(R.string.pa_page_medicine_action_uses_infos_title)
        editPref?.setSummary(
            PAApplication.appContext.getString(R.string.pa_page_medicine_action_uses_infos_subtitle)
        )
    }

    /**
     * The click type is ignored, so every bubble click just registers the login callback.
     */
    @WorkerThread
    override fun onBubbleClick(bubbleClickType: String) {
        addMiLoginCallback()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider is scoped to this fragment, so the same view model instance is reused
        // across configuration changes.
        medicineViewModel = ViewModelProvider(this).get(MedicineViewModel::class.java)
        medicineViewModel.loginState.observe(this, MedicineObserver(LoginObserver(this)))
    }
}
