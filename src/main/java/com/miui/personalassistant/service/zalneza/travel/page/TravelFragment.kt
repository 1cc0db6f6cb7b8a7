/*
 * Settings page for the travel feature that decides what the top bubble says and what tapping it
 * does. handleTopBubbleAction runs a fixed chain of checks (GPS provider, foreground location
 * permission, background location permission, signed-in account). It shows the first failing one,
 * or asks TravelViewModel to query travel data once all pass. onCreate ties the view model's
 * LiveData to callbacks: travelInfo feeds travelInfoCallback, which checks whether home, company
 * and travel-mode data are present (saved or predicted) and then either requests card data or
 * prompts the user. onBubbleClick maps the click-type strings given to showTopBubbleViewText back
 * to actions. The inherited flags requestPermission and refreshPending link the GPS dialog flow to
 * onResume.
 */
package com.miui.personalassistant.service.zalneza.travel.page

import android.content.Context
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.annotation.WorkerThread
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import app.async.UiUpdateCallback
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.ui.AbsFeatureFragment
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.service.zalneza.common.util.DialogUtils
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.preference.ZalneZaTextPreference
import com.miui.personalassistant.service.zalneza.preference.BubblePreference
import com.miui.personalassistant.service.zalneza.travel.entity.TravelInfoWrapper
import com.miui.personalassistant.utils.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import miui.accounts.ExtraAccountManager
import org.json.JSONObject

class TravelFragment : AbsFeatureFragment() {
    val TAG = "ZalneZa_TravelFragment"

    lateinit var travelViewModel: TravelViewModel

    override fun getFeatureKey(): String = "travel"

    override fun getTopImageData(): ArrayList<Drawable> =
        ArrayList<Drawable>().also {
            it.add(PAApplication.instance.getDrawable(R.drawable.pa_travel_top_image_2x2)!!)
        }

    override fun getFeatureDescription(): String =
        PAApplication.instance.getString(R.string.pa_page_travel_title)

    /**
     * Starts with a path because it is appended to Utils.getEnvironmentBaseUrl() before being opened.
     */
    val travelUrl =
        "/h5/ai-user-info-fe/#/travel?source=zalneza#Intent;scheme=https;launchFlags=0x10000000;component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end"

    companion object {
        //主功能页状态默认值
        const val DEFAULT_VALUE = 0
    }

    /**
     * Returning false leaves the click unconsumed. The edit entry only starts the account check;
     * its outcome arrives later through loadingState.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {

        val preferenceKey = preference.key

        when (preferenceKey) {
            editPreferenceKey -> {
                // 基础信息设置
                travelViewModel.checkMiAccountLogin()
            }
            functionDescriptionKey -> {
                openSceneIntro()
            }
        }
        return false
    }

    /**
     * An item counts as complete when the saved server field is set or a prediction exists. For
     * example, with family_address null but a local prediction holding a home, home data is still
     * complete.
     */
    private val travelInfoCallback: (TravelInfoWrapper?) -> Unit = {
        var isCompleteData = false
        it?.let { travelInfoWrapper ->
            // 预测信息判断
            val travelMode = travelInfoWrapper.travelMode
            // Both values are JSON text, parsed by the helpers below; a missing key yields null,
            // which the helpers treat as no prediction.
            val localAddressStr = travelMode?.get(TravelViewModel.HOME_COMPANY_AT_XIAOAI_KEY)
            val serverTravelMode = travelMode?.get(TravelViewModel.TRAVEL_MODE_KEY)
            val predictedHome = getPredictedHomeAddressBigData(localAddressStr)
            val predictedCompany = getPredictedCompanyAddressBigData(localAddressStr)
            val predictedTravel = getPredictedTravelData(serverTravelMode)
            travelInfoWrapper.travelInformation?.run {
                val isHomeDataComplete = (family_address != null || predictedHome)
                val isCompanyDataComplete = (company_address != null || predictedCompany)
                val isTravelDataComplete = (trip_information?.travelMode != null || predictedTravel)
                // Only when all three items are complete is the bubble reset to the "nothing" type
                // with empty text and card computation requested; requestData's result comes back
                // through changedResult.
                if (isHomeDataComplete && isCompanyDataComplete && isTravelDataComplete) {
                    // 请求数据开始计算卡片类型
                    bubblePreference?.let { showTopBubbleViewText(it, "nothing", "") }
                    travelViewModel.requestData()
                    isCompleteData = true
                }
            }
        }
        if (!isCompleteData) {
            // Reached when travelInfo is null (checkMiAccountLogin posts null), when
            // travelInformation is null, or when any item is missing. The bubble then offers the
            // travel info page through the travel_infos_not_complete click type.
            bubblePreference?.run {
                val message = PAApplication.instance.getString(R.string.pa_feature_hint_travel_not_compete)
                showTopBubbleViewText(
                    this,
                    "travel_infos_not_complete",
                    message
                )
            }
        }
    }

    // 本地预测地址中是否有家庭地址
    private fun getPredictedHomeAddressBigData(localAddressStr: String?): Boolean {
        // Parses two levels. For {"localPredictAddress":{"home":"A"}}, optString returns the
        // nested object's JSON text, which is parsed again, so the prediction works whether it is
        // nested or stored as a string. A non-empty "home" gives true.
        return try {
            if (!TextUtils.isEmpty(localAddressStr)) {
                val predictAddress = JSONObject(localAddressStr).optString("localPredictAddress")
                if (!TextUtils.isEmpty(predictAddress)) {
                    !TextUtils.isEmpty(JSONObject(predictAddress).optString("home"))
                } else {
                    false
                }
            } else {
                false
            }
        } catch (e: Exception) {
            // Malformed JSON counts as having no home prediction rather than failing the bubble
            // check.
            Log.e("ZalneZa_TravelBubble", "getPredictedHomeAddressBigData error", e)
            false
        }
    }

    /**
     * Same two-level parse as the home check, but reads the "company" entry of
     * localPredictAddress.
     */
    private fun getPredictedCompanyAddressBigData(localAddressStr: String?): Boolean {
        return try {
            if (!TextUtils.isEmpty(localAddressStr)) {
                val predictAddress = JSONObject(localAddressStr).optString("localPredictAddress")
                if (!TextUtils.isEmpty(predictAddress)) {
                    !TextUtils.isEmpty(JSONObject(predictAddress).optString("company"))
                } else {
                    false
                }
            } else {
                false
            }
        } catch (e: Exception) {
            Log.e("ZalneZa_TravelBubble", "getPredictedCompanyAddressBigData error", e)
            false
        }
    }

    // 服务端预测的出行方式是否可用
    private fun getPredictedTravelData(serverTravelMode: String?): Boolean {
        // For {"mode":"CAR"} the result is true, while "PUBLIC_TRANSPORT_LITTLE_USE" or "UNKNOWN"
        // give false. Null, empty or unparsable input also gives false.
        return try {
            if (!serverTravelMode.isNullOrEmpty()) {
                val mode = JSONObject(serverTravelMode).optString("mode")
                Log.i("ZalneZa_TravelBubble", "getPredictedTravelData = $mode")
                !("PUBLIC_TRANSPORT_LITTLE_USE" == mode || "UNKNOWN" == mode)
            } else {
                false
            }
        } catch (e: Exception) {
            Log.e("ZalneZa_TravelBubble", "getPredictedTravelData error ", e)
            false
        }
    }

    /**
     * Only the GPS provider is checked, so a device with just network location enabled reads as
     * off. Any exception from the system service also reports off.
     */
    fun isProviderEnabled(): Boolean {
        return try {
            val locationManager =
                PAApplication.instance.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            Log.e("ZalneZa_LocationUtils", "isProviderEnabled error", e)
            false
        }
    }

    /**
     * Acts only while requestPermission is set. After foreground permission is granted, it first
     * sends the user to enable GPS, and asks for background permission only if GPS is already on.
     */
    override fun onFrontLocationPermissionGranted2() {
        Log.i(TAG, "onFrontLocationPermissionGranted()")
        if (requestPermission) {
            // 定位服务未开启时引导开启，否则检查后台定位权限
            if (!isProviderEnabled()) {
                showLocationSettingsDialog()
            } else if (!AppMsgBridge.hasBackgroundLocationPermission()) {
                requestBackgroundPermission()
            }
        }
    }

    /**
     * The first failing check wins. With GPS off and no location permission, only the GPS message
     * appears; each message's click type picks the matching action in onBubbleClick.
     */
    @WorkerThread
    override fun handleTopBubbleAction(bubbleView: BubblePreference) {
        Log.i(TAG, "showTopBubbleView  TravelFragment")
        if (!isProviderEnabled()) {
            //GPS
            AppLog.debug(TAG, "actualHandleTopBubble isProviderEnabled false")
            val message = PAApplication.instance.getString(R.string.pa_feature_hint_location_provider_close)
            showTopBubbleViewText(
                bubbleView,
                "gps_is_not_provider",
                message
            )
        } else if (!AppMsgBridge.hasLocationPermission()) {
            //位置权限
            AppLog.debug(TAG, "actualHandleTopBubble checkFrontLocationPermission false")
            val message = PAApplication.instance.getString(R.string.pa_feature_hint_lack_location_permission)
            showTopBubbleViewText(
                bubbleView,
                "lack_of_location_permission",
                message
            )
        } else if (!AppMsgBridge.hasBackgroundLocationPermission()) {
            //后台权限
            AppLog.debug(TAG, "actualHandleTopBubble checkBackgroundLocationPermission false")
            val message = PAApplication.instance.getString(R.string.pa_feature_hint_lack_background_location_permission)
            showTopBubbleViewText(
                bubbleView,
                "lack_of_background_location_permission",
                message
            )
        } else if (ExtraAccountManager.getXiaomiAccount(AppContextHolder.getAppContext()) == null) {
            //检查小米账号是否登陆
            AppLog.debug(TAG, "actualHandleTopBubble isValidMiAccount false")
            val message = PAApplication.instance.getString(R.string.pa_feature_hint_no_login_mi_account)
            showTopBubbleViewText(
                bubbleView,
                "mi_account_not_login",
                message
            )

        } else {
            // All preconditions hold. The query's outcome is posted to changedResult, not
            // travelInfo, and handled by the UiUpdateCallback observer.
            travelViewModel.queryTravelData()
        }
    }

    /** The top bubble, under the name the changed-result callback reads. */
    val travelInfoPreference: BubblePreference?
        get() = bubblePreference

    /** Shows [text] in the bubble for [clickType], as the bubble checks do. */
    fun updateBubblePreference(preference: BubblePreference, clickType: String, text: String) {
        showTopBubbleViewText(preference, clickType, text)
    }

    /**
     * Both dialog listeners get this fragment; the positive one sets refreshPending so onResume
     * re-checks after the settings screen.
     */
    fun showLocationSettingsDialog() {
        DialogUtils.showGpsPrompt(activity, LocationSettingsCancelListener(this), LocationSettingsClickListener(this))
    }



    /**
     * Registering this fragment as click listener routes both preferences into onPreferenceClick,
     * which tells them apart by the inherited editPreferenceKey and functionDescriptionKey.
     */
    override fun refreshFunctionActions(
        travelSettingPreference: ZalneZaTextPreference?,
        sceneIntroPreference: ZalneZaTextPreference?,
        travelSettingCategory: PreferenceCategory?
    ) {
        travelSettingPreference?.onPreferenceClickListener = this
        sceneIntroPreference?.onPreferenceClickListener = this

        travelSettingPreference?.setTitle(R.string.pa_page_travel_uses_action_infos_title)
        travelSettingPreference?.summary = PAApplication.instance.getString(R.string.pa_page_travel_uses_action_infos_subtitle)
    }

    override fun handleExtraEvent() {

    }

    /**
     * Each branch matches a click type passed to showTopBubbleViewText in handleTopBubbleAction or
     * travelInfoCallback; unknown types are only logged.
     */
    override fun onBubbleClick(bubbleClickType: String) {
        Log.i(TAG, "actualHandleClickTopBubble bubbleClickType:$bubbleClickType")
        when (bubbleClickType) {
            "mi_account_not_login" -> {
                addMiLoginCallback()
            }
            "gps_is_not_provider" -> {
                // Launched on Dispatchers.Main in lifecycleScope, so the dialog is built on the
                // main thread and the job is cancelled if the fragment's lifecycle ends first.
                lifecycleScope.launch(Dispatchers.Main) {
                    showLocationSettingsDialog()
                }
            }
            "lack_of_location_permission" -> {
                requestFrontLocationPermission()
            }
            "lack_of_background_location_permission" -> {
                requestBackgroundPermission()
            }
            "travel_infos_not_complete" -> {
                // travelUrl begins with a path, so concatenation with the base URL yields the full
                // intent URI.
                Utils.startUriActivityNewTask(requireContext(), Utils.getEnvironmentBaseUrl() + travelUrl)
            }
            "travel_infos_user_update" -> {
                if (!TextUtils.isEmpty(travelUrl)) {
                    Utils.startUriActivityNewTask(requireContext(), Utils.getEnvironmentBaseUrl() + travelUrl)
                }
            }
            else -> {
                Log.e(TAG, "actualHandleClickTopBubble not support bubbleClickType=$bubbleClickType")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this fragment, so the same view model instance survives configuration changes.
        travelViewModel = ViewModelProvider(this).get(TravelViewModel::class.java)
        // All observers use the fragment as lifecycle owner, so callbacks stop once it is
        // destroyed.
        travelViewModel.travelInfo.observe(this, Observer(travelInfoCallback))
        travelViewModel.pageState.observe(this, Observer {
            Log.i(TAG, "refreshFunctionAreaContentView pageState : $it")
            TravelDataErrorCallback(this).invoke(it)
        })

        travelViewModel.changedResult.observe(this) {
            UiUpdateCallback(this, 2).invoke(it)
        }
        travelViewModel.loadingState.observe(this, PageStateObserver(TravelLoginCallback(this)))

    }

    override fun onResume() {
        super.onResume()
        // Repeats the check from onFrontLocationPermissionGranted2 when the user returns from the
        // settings opened by LocationSettingsClickListener, which is what sets refreshPending.
        if (requestPermission && refreshPending) {
            // 定位服务未开启时引导开启，否则检查后台定位权限
            if (!isProviderEnabled()) {
                showLocationSettingsDialog()
            } else if (!AppMsgBridge.hasBackgroundLocationPermission()) {
                requestBackgroundPermission()
            }
        }
    }

    override fun onLoginStateChanged(isSuccess: Boolean) {
        Log.i(TAG, "onLogin isSuccess = $isSuccess")
    }

}
