/*
 * Exposes a set of named operations to other apps through ContentProvider.call, while the insert,
 * query, update, delete and getType entry points return null, zero or empty results. call matches
 * the method string and either answers at once with a Bundle, forwards a result to every entry in
 * CallbackRegistry.callbacks, records an analytics event, or starts work on an IO coroutine scope
 * and returns a code 1 "waitAsync" bundle straight away. State that outlives a call is the lazily
 * created ctaHelper, guarded by the provider's own lock, and the rule configuration cached in
 * ServiceDeliveryRules under that object's lock. An exception thrown inside the dispatch is logged
 * and the call falls through to the superclass implementation.
 */
package com.miui.personalassistant.service.servicedelivery

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.util.Log
import zalneza.callback.CallbackRegistry
import zalneza.callback.ResultCallback
import app.track2.AnalyticsTracker
import app.driving.carinfo.CarInfoUpdater
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo
import com.miui.miuiwidget.servicedelivery.bean.ServiceDeliveryEntity
import com.miui.miuiwidget.servicedelivery.rule.ServiceDeliveryRuleEngine
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.maml.edit.DispatchRunnable
import com.miui.personalassistant.service.zalneza.common.NoOpCallback
import com.miui.personalassistant.service.zalneza.common.util.AppCoroutineScopes
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase
import com.miui.personalassistant.service.zalneza.common.handleAsyncTask
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogClickType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogExposeType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDataRepository
import com.miui.personalassistant.service.zalneza.setting.entity.FeatureSwitchInfo
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity
import com.miui.personalassistant.service.zalneza.travel.entity.CarData
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCapability
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryDataProcessor
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryDbHelper
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryResponse
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DebugLog
import dialog.DialogSourceState
import app.task2.TaskPools
import org.json.JSONObject
import java.util.HashMap

class ServiceDeliverSystemProvider : android.content.ContentProvider() {
    
    /**
     * The action and key strings below are the method names and Bundle keys callers must send;
     * call compares them with the method argument by exact string equality.
     */
    private val ctaResultAction = "onCTAResult"

    private val permissionResultAction = "onPermissionResult"
    
    private val querySwitchAction = "querySwitch"

    private val dailyTaskAction = "onPerformDailyTask"

    private val privacyDialogExposeAction = "onPrivacyDialogExpose"

    private val privacyDialogClickAction = "onPrivacyDialogClick"
    
    private val updatePrivacyWithdrawnAction = "updatePrivacyWithdrawn"


    private val agreeCtaKey = "agreeCTA"
    private val privacyWithdrawnKey = "isPrivacyWithDrawn"

    private val permissionStatusKey = "permission_status"

    private val dialogTypeKey = "dialogType"

    private val clickTypeKey = "clickType"

    private val localDirectRefreshAction = "localDirectRefresh"

    val intentListKey = "intent_list"

    private val notifyCardCompletedAction = "notifyCardCompleted"

    private val instanceIdKey = "instanceId"

    private val needPersonalCtaAction = "needPersonalCTA"
    private val requestPersonalCtaAction = "requestPersonalCTA"
    private val updatePersonalSwitchAction = "updatePersonalSwitch"
    private val clearCurrentServiceAction = "clearCurrentService"
    private val updateCarInfoAction = "updateCarInfo"
    /**
     * Created on the first requestPersonalCTA call and reused afterwards; its agree, disagree and
     * dismiss listeners are replaced on every request, so the most recent pageFrom and openSource
     * are the ones the listeners carry.
     */
    private var ctaHelper: CtaDialogManager? = null

    companion object {
        /**
         * Passed as the code argument of the DeliveryTaskRunnable installed as the disagree
         * listener.
         */
        private const val initialCode = 0

        @JvmStatic
        fun trackSettingDialogClick(clickType: String, pageOpenWay: String, exposeSource: String) {
            val exposeTypeStr: String = OneTrackDialogExposeType.ASSISTANT_CTA.exposeType
            
            val source = if (exposeSource == OneTrackSettingPageDialogOpenSource.SCENE_SWITCH.openSource) DialogSourceState.pendingFeatureTitle + OneTrackSettingPageDialogOpenSource.SCENE_SWITCH.openSource else exposeSource
            
            val map = HashMap<String, Any?>()
            map["page_open_way"] = pageOpenWay
            map["expose_element_source"] = source
            map["click_element_text"] = exposeTypeStr
            map["click_element_type"] = clickType
            AnalyticsTracker.trackClick("603.34.3.1.34923", map)
        }
    }

    /**
     * No setup happens here; everything the provider uses is fetched from singletons or companion
     * state when call runs.
     */
    override fun onCreate(): Boolean = false

    /**
     * All interaction goes through call: insert yields no Uri, query no cursor, update and delete
     * report zero rows, and getType an empty string.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun getType(uri: Uri): String? = ""

    @Suppress("DEPRECATION")
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        Log.i("ServiceDeliverSystemProvider", "call $method")
        try {
            if ("get_service_card" == method) {
                // Missing extras give an empty sign and zero spans; zero spans make
                // filterServiceDelivery hand back the entity without filtering.
                val requestSign = extras?.getString("requestSign", "") ?: ""
                val spanX = extras?.getInt("spanX", 0) ?: 0
                val spanY = extras?.getInt("spanY", 0) ?: 0
                val serviceDeliveryResponse =
                    ServiceDeliveryDataProcessor.getInstance().getServiceDeliveryWithExposure(getCallingPackageName(),
                        requestSign, spanX, spanY)
                if (serviceDeliveryResponse != null) {
                    val response = ServiceDeliveryResponse()
                    response.code = serviceDeliveryResponse.code
                    response.message = serviceDeliveryResponse.message
                    val serviceDeliveryEntity = serviceDeliveryResponse.serviceDelivery
                    response.serviceDelivery = filterServiceDelivery(serviceDeliveryEntity, spanX, spanY)
                    // Code 100 is rewritten to 0 only when a delivery remains after filtering.
                    // Because filterServiceDelivery returns non-null whenever its input is
                    // non-null, a 100 response with a null delivery keeps its code.
                    if(response.code == 100 && response.serviceDelivery != null){
                        response.code = 0
                    }
                    val resultBundle = Bundle()
                    // The whole response object is serialized with Gson under service_card; when
                    // the processor returns null the caller instead gets the superclass result.
                    resultBundle.putString("service_card", Gson().toJson(response))
                    return resultBundle
                }
                return super.call(method, arg, extras)
            } else if ("is_support_service_delivery" == method) {
                val result = Bundle()
                val isSupport = ServiceDeliveryCapability.isSupportServiceDelivery()
                result.putBoolean("support_service_delivery", isSupport)
                return result
            } else if (ctaResultAction == method) {
                // getInt returns 0 for a missing key, so cta is null only when extras itself is
                // null; the callbacks then never fire.
                val cta = extras?.getInt(agreeCtaKey)
                if(cta != null){
                    Log.i("ServiceDeliverSystemProvider", "onCTAResult:$cta")
                    // The pending-refresh flag is set before any callback runs, so it is already
                    // true while callbacks handle the result.
                    TravelCenter.pendingRefresh.set(true)
                    // Each registry entry gets the value together with its own key; null entries
                    // are skipped by the safe call.
                    for ((key, callback) in CallbackRegistry.callbacks) {
                        (callback as ResultCallback<Any>?)?.onAICenterCTAResult(cta, key)
                    }
                }
                return super.call(method, arg, extras)
            } else if (permissionResultAction == method) {
                val permissionStatus = extras?.getString(permissionStatusKey)
                if(permissionStatus != null){
                    Log.i("ServiceDeliverSystemProvider", "onPermissionResult:$permissionStatus")
                    // hasPermission, refused, requestId and permissionType are required: if one is
                    // missing, JSONObject throws, the outer catch logs it, and no callback is
                    // notified.
                    val permissionObj =JSONObject(permissionStatus)
                    val hasPermission  = permissionObj.getBoolean("hasPermission")
                    val refused = permissionObj.getBoolean("refused")
                    val requestId = permissionObj.getString("requestId")
                    val permissionType = permissionObj.getInt("permissionType")
                    var supportRetentionDialog = false
                    // supportRetentionDialog is optional and parsed separately, so its absence or
                    // a parse failure only leaves it false instead of aborting the branch.
                    try {
                        val jsonObject = JsonUtils.toJsonObject(permissionStatus)
                        if (jsonObject != null) {
                            val element = jsonObject.get("supportRetentionDialog")
                            if (element != null) {
                                supportRetentionDialog = element.asBoolean
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("JsonHelper", "getBoolean failed: ${e.message}")
                    }
                    Log.i("ServiceDeliverSystemProvider", "onPermissionResult supportRetentionDialog:$supportRetentionDialog")
                   
                    for ((key, callback) in CallbackRegistry.callbacks) {
                        (callback as ResultCallback<Any>?)?.onRequestPermissionResult(requestId,permissionType,hasPermission,refused,supportRetentionDialog, key)
                    }
                }
                return super.call(method, arg, extras)
            } else if (querySwitchAction == method) {
                return getFeatureSwitchData()
            }else if (dailyTaskAction == method) {
                // The enabled feature switches are sent as one service_list field of a daily
                // analytics event; nothing is returned to the caller beyond the superclass result.
                val allFeatureStr = FeatureSwitchDataRepository.getAllEnabledFeatureSwitchData2()
                Log.i("ServiceDeliverSystemProvider", "allEnabledFeatureStr:$allFeatureStr")

                val map = HashMap<String, Any?>()
                map["service_list"] = allFeatureStr
                AnalyticsTracker.track("dailyData", "603.35.0.1.34933", map)
                return super.call(method, arg, extras)
            }else if (privacyDialogExposeAction == method) {
                // A missing dialogType returns the superclass result, while a present but empty
                // one gets an explicit code -1 bundle.
                val type = extras?.getString(dialogTypeKey) ?: return super.call(method, arg, extras)
                Log.i("ServiceDeliverSystemProvider", "dialogType:$type")
                if (type.isEmpty()) {
                    return buildResultBundle(-1, "dialogType is empty")
                }
                // "userNotice" maps to USER_NOTICE, "privacyUpdate" to PRIVACY_UPDATE, and any
                // other string to UN_KNOW; the expose event is still recorded for unknown types.
                val dialogType: OneTrackDialogExposeType =
                    if ("userNotice" == type) {
                        OneTrackDialogExposeType.USER_NOTICE
                    } else if ("privacyUpdate" == type) {
                        OneTrackDialogExposeType.PRIVACY_UPDATE
                    } else {
                        OneTrackDialogExposeType.UN_KNOW
                    }

                val mPageOpenWay = RecommendationNewActivity.pageOpenWay
                val mOpenSource = DialogSourceState.openSource.openSource
                val exposeTypeStr: String = dialogType.exposeType
                val extra = HashMap<String, Any?>()
                extra["page_open_way"] = mPageOpenWay
                // Same scene-switch rule as in trackSettingDialogClick: the pending feature title
                // is prefixed only when the current open source is the scene-switch one.
                val source =
                    if (mOpenSource == OneTrackSettingPageDialogOpenSource.SCENE_SWITCH.openSource) DialogSourceState.pendingFeatureTitle + OneTrackSettingPageDialogOpenSource.SCENE_SWITCH.openSource else mOpenSource
                extra["expose_element_source"] = source
                extra["expose_element_text"] = exposeTypeStr
                AnalyticsTracker.trackExpose("603.34.3.1.34922", extra)
                return buildResultBundle(0, "success")
            }else if (privacyDialogClickAction == method) {
                val type = extras?.getString(dialogTypeKey) ?: ""
                // An absent clickType defaults to -1, which is rejected together with an empty
                // dialogType before anything is tracked.
                val clickType = extras?.getInt(clickTypeKey, -1) ?: -1
                Log.i("ServiceDeliverSystemProvider", "dialogType:$type,clickType:$clickType")
                if (type.isEmpty() ||clickType == -1) {
                    return buildResultBundle(-1, "dialogType is empty or clickType is not correct")
                }

                val dialogType: OneTrackDialogExposeType =
                if ("userNotice" == type) {
                    OneTrackDialogExposeType.USER_NOTICE
                } else if ("privacyUpdate" == type) {
                    OneTrackDialogExposeType.PRIVACY_UPDATE
                } else {
                    OneTrackDialogExposeType.UN_KNOW
                }
                // 1 is agree, 2 denied and 3 cancel; values such as 0 or 4 pass validation and are
                // tracked as UN_KNOW.
                val dialogClickType: OneTrackDialogClickType =
                    when (clickType) {
                        1 -> {
                            OneTrackDialogClickType.AGREE
                        }

                        2 -> {
                            OneTrackDialogClickType.DENIED
                        }
                        3 -> {
                            OneTrackDialogClickType.CANCEL
                        }
                        else -> {
                            OneTrackDialogClickType.UN_KNOW
                        }
                    }

                val mPageOpenWay = RecommendationNewActivity.pageOpenWay
                val mOpenSource = DialogSourceState.openSource.openSource
                val exposeTypeStr: String = dialogType.exposeType
                val clickTypeStr: String = dialogClickType.clickType

                val source =
                    if (mOpenSource == OneTrackSettingPageDialogOpenSource.SCENE_SWITCH.openSource) DialogSourceState.pendingFeatureTitle + OneTrackSettingPageDialogOpenSource.SCENE_SWITCH.openSource else mOpenSource
                val extra = HashMap<String, Any?>()
                extra["page_open_way"] = mPageOpenWay
                extra["expose_element_source"] = source

                extra["click_element_text"] = exposeTypeStr
                extra["click_element_type"] = clickTypeStr
                AnalyticsTracker.trackClick("603.34.3.1.34923", extra)

                // Callbacks get agreed as clickType == 1 and the second flag as clickType 2 or 3;
                // clickType 4 therefore reports false for both.
                for ((key, callback) in CallbackRegistry.callbacks) {
                    (callback as ResultCallback<Any>?)?.onNoticeStateChanged(type, clickType == 1, clickType == 2 || clickType == 3, key)
                }
                return buildResultBundle(0, "success")
            }else if (localDirectRefreshAction == method) {
                // The extras are handed to a DispatchRunnable run on the refresh pool, and an
                // empty bundle returns before that task runs.
                val task = DispatchRunnable(1, extras, this)
                TaskPools.getInstance().refreshPool.execute(task)
                return Bundle()
            }else if (notifyCardCompletedAction == method) {
                val instanceId = extras?.getString(instanceIdKey)
                if(instanceId != null){
                    Log.i("ServiceDeliverSystemProvider", "completed card: $instanceId")
                    // The instance id is checked only when the caller sent one; the caller gets
                    // the superclass result either way.
                    ServiceDeliveryHelper2.checkIntentFinishIsValid(instanceId)
                }
                return super.call(method, arg, extras)
            }else if ("get_app_suggest" == method) {
                val appSuggest = ServiceDeliveryDataProcessor.getInstance().getAppSuggest(getCallingPackageName())
                val resultBundle = Bundle()
                // Gson serializes a null suggestion as the JSON literal null, so app_suggest is
                // always present in the bundle.
                resultBundle.putString("app_suggest", Gson().toJson(appSuggest))
                return resultBundle
            }else if ("is_service_delivery_added" == method) {
                val resultBundle = Bundle()
                val isServiceDeliveryAdded = ServiceDeliveryDbHelper.isAdded()
                Log.i("ServiceDeliverSystemProvider", "method:$method isAdd:$isServiceDeliveryAdded")
                resultBundle.putBoolean("service_delivery_added", isServiceDeliveryAdded)
                return resultBundle
            }else if (updatePrivacyWithdrawnAction == method) {
                if(extras == null){
                    Log.e("ServiceDeliverSystemProvider", "updatePrivacyWithdrawn fail extra is null")
                    return super.call(method, arg, extras)
                }
                // A missing flag counts as false, and the value is written to flagDao().setEnabled
                // as is.
                val withDrawn = extras.getBoolean(privacyWithdrawnKey, false)
                Log.i("ServiceDeliverSystemProvider", "updatePrivacyWithdrawn withDrawn:$withDrawn")
                AppDatabase.getInstance().flagDao().setEnabled(withDrawn)
                return super.call(method, arg, extras)
            }else if (needPersonalCtaAction == method) {
                // handleAsyncTask gets the extras, a work lambda for the IO scope, and a callback
                // that receives the extras and the lambda's result; the immediate reply only says
                // the answer will arrive later.
                AppCoroutineScopes.ioScope.handleAsyncTask(extras,{
                    CtaDialogManager.needShowCta(PAApplication.get())
                }) { bundle, result -> BundleBooleanCallback()(bundle, result as Boolean) }
                return buildResultBundle(1, "waitAsync")
            }else if(requestPersonalCtaAction == method){
                AppCoroutineScopes.ioScope.handleAsyncTask(extras,{
                
                    if(extras != null){
                        val pageFrom: String = extras.getString("key_page_from") ?: ""
                        val openSource: String = extras.getString("key_open_source") ?: ""
                       
                        // Locking on the provider keeps two concurrent requests from each creating
                        // a helper or interleaving their listener updates.
                        synchronized(this@ServiceDeliverSystemProvider) {
                            if (ctaHelper == null) {
                                ctaHelper = CtaDialogManager()
                            }
                            ctaHelper?.setOnAgree(AgreeClickRunnable(this@ServiceDeliverSystemProvider, pageFrom, openSource))
                            ctaHelper?.setOnDisagree(
                                DeliveryTaskRunnable(
                                    this@ServiceDeliverSystemProvider, initialCode, pageFrom, openSource
                                )
                            )
                            ctaHelper?.setOnDismiss(CancelClickRunnable(this@ServiceDeliverSystemProvider, pageFrom, openSource))
                        }
                        val application = PAApplication.get()
                        // The dialog is started and its exposure tracked only when the application
                        // instance is available; with no extras nothing happens and NoOpCallback
                        // ignores the result.
                        if (application != null) {
                            ctaHelper?.start(application)
                            val exposeTypeStr: String = OneTrackDialogExposeType.ASSISTANT_CTA.exposeType
                            
                            val source = if (openSource == OneTrackSettingPageDialogOpenSource.SCENE_SWITCH.openSource) DialogSourceState.pendingFeatureTitle + OneTrackSettingPageDialogOpenSource.SCENE_SWITCH.openSource else openSource
                            
                            val map = HashMap<String, Any?>()
                            map["page_open_way"] = pageFrom
                            map["expose_element_source"] = source
                            map["expose_element_text"] = exposeTypeStr
                            AnalyticsTracker.trackExpose("603.34.3.1.34922", map)
                        }
                    }
                    
                },NoOpCallback())
                return buildResultBundle(1, "waitAsync")
            }else if(updatePersonalSwitchAction == method){
                AppCoroutineScopes.ioScope.handleAsyncTask(extras,{
                    var ret = false
                    try {
                        if(extras != null){
                            val switchJson: String = extras.getString("key_param_feature_switch", "")
                            Log.i("ServiceDeliverSystemProvider", "updatePersonalSwitch switchJson:$switchJson")

                            // Malformed JSON throws inside Gson and is caught below, and a null
                            // parse skips the sync; in both cases false reaches
                            // PersonalSwitchResultCallback.
                            val featureSwitchInfo: FeatureSwitchInfo? = JsonUtils.GSON.fromJson(switchJson, FeatureSwitchInfo::class.java)
                           
                            if(featureSwitchInfo != null){
                                val result = FeatureSwitchDataRepository.syncFeatureSwitchData2(featureSwitchInfo)
                                Log.i("ServiceDeliverSystemProvider", "syncFeatureSwitchData key=${featureSwitchInfo.featureKey}, value=${featureSwitchInfo.enable}, result=$result")
                                ret = result
                            }
                        }
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                    ret
                }) { bundle, result -> PersonalSwitchResultCallback()(bundle, result as Boolean) }
                return buildResultBundle(1, "waitAsync")
            }else if(clearCurrentServiceAction == method){
                AppCoroutineScopes.ioScope.handleAsyncTask(extras,{
                    ServiceDeliveryDataProcessor.getInstance().clearCurrentServiceDeliveryEntity()
                },NoOpCallback())
                return buildResultBundle(1, "waitAsync")
            }else if(updateCarInfoAction == method){
                AppCoroutineScopes.ioScope.handleAsyncTask(extras,{
                    var ret = false
                    try {
                        if(extras != null){
                            val carJson: String = extras.getString("key_param_update_car_info", "")
                            DebugLog.logDebug("ServiceDeliverSystemProvider", "updateCarInfo carJson:$carJson")
                            // A JSON object updates one car row and counts as success only if more
                            // than zero rows changed; a JSON array goes through CarInfoUpdater;
                            // anything else is logged and reports false.
                            if(JsonUtils.isJsonFormat(carJson)){
                                val carDataJsonObj: CarData? = JsonUtils.GSON.fromJson(carJson, CarData::class.java)
                                if(carDataJsonObj != null){
                                    try {
                                       ret = AppDatabase.getInstance().getCarDataDao().updateCarInfo(carDataJsonObj) > 0
                                    } catch (e: Exception) {
                                        AppLog.errorWithException("RestrictDrivingHelper", "updateCarInfo failed, carInfo: $carDataJsonObj", e)
                                    }
                                }
                            }else if(JsonUtils.isJsonArrayFormat(carJson)) {
                                val carDataList = JsonUtils.parseList(carJson, object : TypeToken<List<CarData>>() {})
                                ret = CarInfoUpdater.updateCarInfos(carDataList)
                            }else{
                                Log.e("ServiceDeliverSystemProvider", "Invalid carJson format: $carJson")
                            }
                        }
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                    ret
                }) { bundle, result -> CarInfoResultCallback()(bundle, result as Boolean) }
                return buildResultBundle(1, "waitAsync")
            }
        } catch (e: Exception) {
            Log.i("ServiceDeliverSystemProvider", "call exception $e")
        }
        return super.call(method, arg, extras)
    }

    private fun getCallingPackageName(): String {
        // The Binder's calling uid identifies the app on the other side of this call; a uid can
        // map to several packages, and the first one is used, or an empty string when none is
        // found.
        val myUid = Binder.getCallingUid()
        val packageNames = context!!.packageManager.getPackagesForUid(myUid)
        return if (packageNames != null && packageNames.isNotEmpty()) {
            packageNames[0]
        } else ""
    }
    
    /**
     * The codes used by call are 0 for success, -1 for rejected input or an exception, and 1 for
     * work still running asynchronously.
     */
    private fun buildResultBundle(code: Int, message: String): Bundle {
        val bundle = Bundle()
        bundle.putInt("code", code)
        bundle.putString("message", message)
        return bundle
    }

    private fun getFeatureSwitchData(): Bundle {
        try {
            // The repository result is stored as its toString form under data; on failure data
            // becomes the boolean false, so callers must check code before reading data as a
            // string.
            val featureDataListStr = FeatureSwitchDataRepository.getAllFeatureSwitchData2()
            Log.i("ServiceDeliverSystemProvider", "featureDataListStr:$featureDataListStr")
            val bundle = buildResultBundle(0, "success")
            bundle.putString("data", featureDataListStr.toString())
            return bundle
        } catch (e: Exception) {
            val bundle = buildResultBundle(-1, "exception")
            bundle.putBoolean("data", false)
            Log.e("ServiceDeliverSystemProvider", "getFeatureSwitchData exception $e")
            e.printStackTrace()
            return bundle
        }
    }

    /**
     * Narrows the intents of a delivery for a widget of spanX by spanY cells: the rule engine
     * filters a copy of the list, then intents whose MAML card matching productId has no download
     * URL are dropped, and a new entity keeps the original finish time and app suggestion.
     */
    private fun filterServiceDelivery(
        serviceDeliveryEntity: ServiceDeliveryEntity?,
        spanX: Int,
        spanY: Int
    ): ServiceDeliveryEntity? {
        // Non-positive spans skip every rule and return the same instance, which may be null.
        if(spanX <= 0 || spanY <= 0) return serviceDeliveryEntity
        
        val intentServiceInfoList =
            serviceDeliveryEntity?.intentServiceInfoList ?: listOf()

        // The rule engine receives a separate list instead of the entity's own one.
        val copyIntentList: MutableList<IntentServiceInfo> =
            ArrayList(intentServiceInfoList)

        // The rule configuration is built once and cached in ServiceDeliveryRules.ruleConfig; the
        // lock on that object keeps concurrent calls from building it twice.
        val ruleConfig = synchronized(ServiceDeliveryRules) {
            ServiceDeliveryRules.ruleConfig ?: ServiceDeliveryRules.buildRuleConfig().also {
                ServiceDeliveryRules.ruleConfig = it
            }
        }

        val filterIntentList = ServiceDeliveryRuleEngine.applyRules(
            copyIntentList,
            spanX,
            spanY,
            ruleConfig
        )

        val realList = mutableListOf<IntentServiceInfo>()

        filterIntentList.forEach { intentServiceInfo ->
            var shouldRemove: Boolean = false

            val intentCardList: List<IntentServiceInfo.IntentCard?>? = intentServiceInfo.intentCardList
            if (intentCardList != null && intentCardList.isNotEmpty()) {
                // The first qualifying card ends the scan: an intent with three cards whose second
                // card lacks a URL is removed without looking at the third card.
                for (intentCard in intentCardList) {
                    // implType 2: the card is rendered by a MAML widget
                    if (intentCard != null && intentCard.implType == 2) {
                        if (intentCard.mamlImplInfo?.productId == productId) {
                            val mamlDownloadUrl: String? = intentCard.mamlImplInfo?.mamlDownloadUrl
                            if (mamlDownloadUrl == null || mamlDownloadUrl.isEmpty()) {
                                Log.w("ServiceDeliverSystemProvider", "filter app-suggest without download url:" +
                                        intentServiceInfo.instanceId
                                )
                                shouldRemove = true
                                break
                            }
                        }
                    }
                }
            }

            if (!shouldRemove) {
                realList.add(intentServiceInfo)
            }
        }

        // A null input yields an empty list and so returns null; a non-null input always yields a
        // new entity, even when every intent was removed, with finishTime 0 when the input had
        // none.
        if (serviceDeliveryEntity != null || !realList.isEmpty()) {
            return ServiceDeliveryEntity().apply {
                finishTime = serviceDeliveryEntity?.finishTime ?: 0
                appSuggest = serviceDeliveryEntity?.appSuggest
                this.intentServiceInfoList = realList
            }
        } else {
            return null
        }
    }
}
