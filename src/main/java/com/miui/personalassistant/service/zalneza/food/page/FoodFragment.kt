/*
 * Drives the food feature page by giving the shared feature-page base its top image, its title
 * text and the key "food", and by handling taps on the action preferences. onCreate must run
 * first, because it creates the lateinit FoodViewModel and subscribes FoodLoginCallback to its
 * loginState. Tapping the edit action asks the view model to check the account login, and the
 * result reaches FoodLoginCallback. The top bubble shows a login hint only when no Xiaomi account
 * is found.
 */
package com.miui.personalassistant.service.zalneza.food.page

import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.annotation.WorkerThread
import androidx.lifecycle.Observer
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

class FoodFragment : AbsFeatureFragment() {
    val logTag6: String = "ZalneZa_FoodFragment"
    /**
     * Set in onCreate, so reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var foodViewModel: FoodViewModel

    // Path of the shelf-life page, followed by the intent that opens it in AiWebActivity
    val shelfLifeUrl = "/h5/ai-user-info-fe/#/shelflife?from=zalneza_food#Intent;scheme=https;launchFlags=0x10000000;component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end"

    @WorkerThread
    override fun onBubbleClick(bubbleClickType: String) {
        // Every bubble type leads to the same call, and bubbleClickType is not read.
        addMiLoginCallback()
    }

    override fun getTopImageData(): ArrayList<Drawable> = ArrayList<Drawable>().apply {
        // The !! throws if the drawable can't be loaded, and the list always holds exactly one
        // image.
        add(PAApplication.instance.getDrawable(R.drawable.pa_food_top_image_2x2)!!)
    }

    override fun getFeatureDescription(): String {
        return PAApplication.instance.getString(R.string.pa_page_food_title)
    }

    override fun getFeatureKey(): String {
        return "food"
    }

    override fun refreshFunctionActions(
        actionPreference: ZalneZaTextPreference?,
        actionPreference1: ZalneZaTextPreference?,
        category: PreferenceCategory?
    ) {
        // Both actions are routed to onPreferenceClick below, and the safe calls skip a null
        // preference. Only the first action gets a title and summary.
        actionPreference?.onPreferenceClickListener = this
        actionPreference1?.onPreferenceClickListener = this

        actionPreference?.setTitle(R.string.pa_page_food_action_edit_info_title)
        actionPreference?.summary = PAApplication.instance.getString(R.string.pa_page_food_action_edit_info_subtitle)
    }

    override fun handleExtraEvent() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        foodViewModel = ViewModelProvider(this)[FoodViewModel::class.java]
        // Because the fragment is the lifecycle owner, login results arrive only while it is at
        // least started, and the observer is removed when the fragment is destroyed.
        foodViewModel.loginState.observe(this, Observer(FoodLoginCallback(this)))
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            editPreferenceKey -> {
                // The result is not returned here; it arrives later through loginState and
                // FoodLoginCallback.
                foodViewModel.checkMiAccountLogin()
            }

            functionDescriptionKey -> {
                openSceneIntro()
            }
        }

        // False is returned even for the handled keys, and any other key does nothing.
        return false
    }

    override fun onLoginStateChanged(loginSuccess:Boolean) {
        AppLog.info(logTag6, "onLogin isSuccess = $loginSuccess")
    }

    @WorkerThread
    override fun handleTopBubbleAction(bubbleView: BubblePreference) {
        //需要处理登录
        val isValidMiAccount =
            ExtraAccountManager.getXiaomiAccount(AppContextHolder.getAppContext()) != null
        // A null account counts as not logged in, so the hint is shown under the type
        // mi_account_not_login and the method returns early.
        if (!isValidMiAccount) {
            AppLog.info(logTag6, "actualHandleTopBubble isValidMiAccount false")
            showTopBubbleViewText(
                bubbleView,
                "mi_account_not_login",
                PAApplication.instance
                    .getString(R.string.pa_feature_hint_no_login_mi_account)
            )

            return
        }

        //否则不需要气泡
        AppLog.info(logTag6, "actualHandleTopBubble bubbleView setVisibility GONE")
        showTopBubbleViewText(bubbleView, "nothing", "")
    }
}
