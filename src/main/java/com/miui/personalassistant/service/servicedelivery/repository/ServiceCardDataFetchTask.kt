/*
 * Builds a service-card response by asking a content provider for a JSON list of intent services,
 * parsing it with Gson, sending each item's first-card impl code to a synchronous cloud check
 * request, merging the returned app, MaML and picture details into those cards, and dropping cards
 * that fail validation. Both public entry points lead into checkAndAppendCardInfo, which runs
 * collectImplUnicode, checkAndAppendCardInfoInternal and mergeCardInfo in that order. Each filter
 * decision is appended to the instance-wide cardFilterResults list, and the response carries that
 * list. The log tags [1-zalneza], [2-detail] and [3-merged] mark the provider result, the cloud
 * result and the merged result.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.annotation.WorkerThread
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo
import com.miui.miuiwidget.servicedelivery.bean.MamlImplInfo
import com.miui.miuiwidget.servicedelivery.bean.ServiceCardEntity
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDataRepository
import com.miui.personalassistant.service.servicedelivery.AppSuggestSnapshotStore
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryHelper2
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryRules
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.FeatureFlags

/**
 * Holds per-instance state in cardFilterResults. Nothing here clears it, so each call on one
 * instance appends to the entries left by earlier calls.
 */
class  ServiceCardDataFetchTask  {

    companion object {
        private const val TAG = "ServiceCardDataFetchTask"
        private const val MI_AI_SERVICE_DELIVERY_DATA_URI = "content://com.xiaomi.zalneza.intention.AssistantContentProvider"
        private const val GET_INTENTION_DATA = "getIntentionData"
        private const val HAS_WIDGET_AT_HOME = "hasWidgetAtHome"
        private const val HAS_WIDGET_AT_PERSONAL_ASSISTANT = "hasWidgetAtPersonalAssistant"
        private const val WIDGET_REQUEST_SOURCE = "widgetRequestSource"
        private const val WIDGET_REQUEST_SOURCE_PERSONAL_ASSISTANT = "personal_assistant"
        private const val WIDGET_REQUEST_SOURCE_HOME = "home"
        const val SUCCESS_CODE = 0
        const val DISAGREE_CTA_CODE = 100
        const val UNKNOWN_ERROR_CODE = -1
    }


    /**
     * Carries the provider's reply. code and msg come from the result Bundle, so code is null when
     * the provider returns no Bundle. The list is null when the data is absent or unparsable.
     */
    class IntentServiceInfoListWrapper(val code: Int?, val msg: String, val IntentServiceInfoList: ArrayList<IntentServiceInfo>?)

    /**
     * Each entry pairs an IntentServiceInfo with a reason string, or with null when the item was
     * kept. Responses receive this same list object, not a copy.
     */
    private val cardFilterResults = ArrayList<ServiceCardFilterResult>()

    /**
     * Returns an empty entity, with no finishTime set, when the list is null or empty. It also
     * returns an empty entity when no item yields an impl code. Otherwise the cards are merged and
     * filtered in place, images are transformed, and finishTime is stamped.
     */
    private fun checkAndAppendCardInfo(list: ArrayList<IntentServiceInfo>?, querySource:String,requestSign:String): ServiceCardEntity {
        DebugLog.logDebug(TAG,"requestSign:$requestSign checkAndAppendCardInfo start")
        val start = System.currentTimeMillis()
        if (list == null || list.isEmpty()) {
            return ServiceCardEntity()
        }

        var payloadForCloud: ArrayList<String>?
        var checkAndAppendCardInfoResponse: CheckAndAppendCardInfoResponse?

        payloadForCloud = collectImplUnicode(list)


        /**
         * With no impl codes to send there is nothing to check, so every item is recorded as
         * filtered with the same reason string that filterValidIntent uses for a missing card
         * list.
         */
        if (!payloadForCloud.isNullOrEmpty()) {
            checkAndAppendCardInfoResponse = checkAndAppendCardInfoInternal(payloadForCloud)
        } else {
            for (item in list) {
                cardFilterResults.add(ServiceCardFilterResult(item, "\u5361\u7247\u6570\u636e\u5f02\u5e38"))
            }
            return ServiceCardEntity()
        }

        /**
         * Only logs. checkAndAppendCardInfoResponse may be null here, and mergeCardInfo handles
         * that case by falling back to filterValidIntentOnCheckError.
         */
        logCheckResponseMissingDownloadUrl(checkAndAppendCardInfoResponse)

        Log.i(TAG, "requestSign:$requestSign check and append card info  time:" + (System.currentTimeMillis() - start))
        /**
         * mergeCardInfo mutates the first card of each item in place and returns only the items
         * that passed filtering, so list2 can be shorter than list.
         */
        val list2=mergeCardInfo(list, checkAndAppendCardInfoResponse)
        logMaMlMissingDownloadUrl("[3-merged]", list2)
        if (list2!=null) {
            Log.i(TAG, "requestSign:$requestSign mergeCardInfo size:${list2.size}")
            for (info in list2) {
                DebugLog.logDebug(TAG, "requestSign:$requestSign checkAndAppendCardInfo item:${Gson().toJson(info)}")
            }
        }
        val serviceDeliveryEntity=ServiceCardEntity()
        serviceDeliveryEntity.intentServiceInfoList=list2?:ArrayList()
        /**
         * Runs after the entity holds the filtered list, so only kept cards are transformed.
         * localImgPathList is read from the entity afterwards.
         */
        ServiceCardImageTransformer(serviceDeliveryEntity).transform()
        serviceDeliveryEntity.finishTime=System.currentTimeMillis()

        /**
         * Callers other than the package named in this literal get read grants on the local image
         * files. intentToServiceCard passes an empty source, so it also takes this branch.
         */
        if ("com.miui.personalassistant" != querySource) {
            val localImgPathList = serviceDeliveryEntity.localImgPathList
            if (localImgPathList != null){
                ServiceDeliveryHelper2.grantFileUriPermissions(querySource, localImgPathList)
            }
        }

        Log.i(TAG, "requestSign:$requestSign check and append card info return time:" + (System.currentTimeMillis() - start))
        return serviceDeliveryEntity
    }

    /**
     * Sends the codes in one request and blocks until it returns. A null wrapper or an
     * unsuccessful one yields null, and the caller then takes the check-error path instead of
     * failing the whole request.
     */
    private fun checkAndAppendCardInfoInternal(payloadForCloud: ArrayList<String>): CheckAndAppendCardInfoResponse? {
        val wrapper = CheckAndAppendCardInfoRequest(0, payloadForCloud).execute()
        if (wrapper != null) {
            if (wrapper.isSuccessful) {
                DebugLog.logDebug(TAG, "checkAndAppendCardInfo data:${Gson().toJson(wrapper.data)}")
                return wrapper.data as CheckAndAppendCardInfoResponse?
            } else {
                Log.e(TAG, "error code:" + wrapper.errorCode + " msg:" + wrapper.errorMsg)
            }
        }
        return null
    }

    /**
     * Looks only at the first card of each item. Items with no cards or a null code are skipped
     * silently, and an empty code is skipped with an error log. For example, three items where one
     * has no cards give a two-entry payload.
     */
    private fun collectImplUnicode(list: List<IntentServiceInfo>): ArrayList<String> {
        val payloadForCloud = ArrayList<String>()
        for (item in list) {
            val intentCardList = item.intentCardList
            if (intentCardList.isNullOrEmpty()) {
                continue
            }
            val implUniqueCode = intentCardList[0].implUniqueCode ?: continue
            if (implUniqueCode.isNotEmpty()) {
                payloadForCloud.add(implUniqueCode)
                continue
            }
            Log.e(TAG, "collectImplUnicode item ${item.instanceId} implUniqueCode null}")
        }
        return payloadForCloud
    }

    /**
     * Builds a one-line summary for logs. It marks a null info explicitly and reports urlEmpty
     * separately, so an empty URL can be told apart from a missing one.
     */
    private fun describeMamlImplInfo(mamlImplInfo: MamlImplInfo?): String {
        if (mamlImplInfo == null) {
            return "mamlImplInfo=null"
        }
        val url = mamlImplInfo.mamlDownloadUrl
        val isUrlNullOrEmpty = url.isNullOrEmpty()
        return "productId=${mamlImplInfo.productId} " +
            "version=${mamlImplInfo.mamlVersion} " +
            "urlEmpty=$isUrlNullOrEmpty " +
            "url=$url"
    }

    /**
     * Returns null to keep the item, otherwise a reason string. MaML cards (implType 2) must first
     * pass filterValidMaMlIntent. Every card must also have its impl code among the codes the
     * cloud returned, so a card absent from the cloud reply is always dropped.
     */
    private fun filterValidIntent(targetIntent: IntentServiceInfo, uniqueCodeList: List<String>,
        themeAppCtaAllowed: Boolean
    ): String? {
        val targetList = targetIntent.intentCardList
        if (targetList.isNullOrEmpty()) {
            Log.i(TAG, "targetList == null || targetList.isEmpty()")
            return "\u5361\u7247\u6570\u636e\u5f02\u5e38"
        }
        val target = targetList[0]
        // Any other implType skips the MaML checks and is judged only by the code membership test
        // below.
        if (target.implType == 2) {
            val message = filterValidMaMlIntent(targetIntent.instanceId, target, themeAppCtaAllowed)
            if (message != null) {
                AppLog.info(TAG, "target ${target.implUniqueCode} is not valid: $message")
                return message
            }
        }
        if (uniqueCodeList.contains(target.implUniqueCode)) {
            return null
        }

        Log.i(TAG, "uniqueCodeList not contain:${target.implUniqueCode} ")
        return "\u4e91\u7aef\u672a\u8fd4\u56de\u5361\u7247\u4fe1\u606f"
    }

    /**
     * Fallback used when the cloud check yields no response. Items are not matched against any
     * cloud codes. Every item still gets a filter result, and only those passing
     * filterValidIntentOnCheckErrorInner are returned.
     */
    private fun filterValidIntentOnCheckError(intentServiceList: ArrayList<IntentServiceInfo>?): ArrayList<IntentServiceInfo>? {
        intentServiceList ?: return null
        val filterIntentList = ArrayList<IntentServiceInfo>()
        for (item in intentServiceList) {
            val filterReason = filterValidIntentOnCheckErrorInner(item)
            cardFilterResults.add(ServiceCardFilterResult(item, filterReason))
            if (filterReason == null) {
                filterIntentList.add(item)
            }
        }
        return filterIntentList
    }

    /**
     * A missing first card is rejected. A MaML card is rejected when its download URL is null or
     * empty. All other cards pass, because no cloud data is available to check them against.
     */
    private fun filterValidIntentOnCheckErrorInner(item: IntentServiceInfo): String? {
        val target = item.intentCardList?.firstOrNull()
            ?: return "\u5361\u7247\u6570\u636e\u5f02\u5e38"
        if (target.implType == 2) {
            if (target.mamlImplInfo?.mamlDownloadUrl.isNullOrEmpty()){
                Log.w(TAG, "intentCard maml implUniqueCode:${target.implUniqueCode} download url empty")
                return "\u7f51\u7edc\u9519\u8bef"
            }
        }
        return null
    }

    /**
     * Checks run in this order: theme CTA permission, then presence of mamlImplInfo, then network
     * and URL. With the network connected, an empty download URL still passes. Only offline with
     * no URL is rejected.
     */
    private fun filterValidMaMlIntent(instanceId:String, target: IntentServiceInfo.IntentCard, themeAppCtaAllowed: Boolean): String? {
        if (!themeAppCtaAllowed) {
            AppLog.warning(TAG, "$instanceId themeAppCtaAllowed is false")
            return "\u4e3b\u9898CTA\u672a\u6388\u6743"
        }

        val mamlImplInfo = target.mamlImplInfo
        if (mamlImplInfo == null) {
            AppLog.error(TAG, "$instanceId mamlImplInfo is null")
            return "\u5361\u7247\u6570\u636e\u5f02\u5e38"
        }

        // Combined with the URL test, this rejects a card only when both conditions hold.
        // Connected with an empty URL passes, and offline with a non-empty URL passes.
        val nwConnected = NetworkUtils.isNetworkConnected(PAApplication.get())
        if (!nwConnected && TextUtils.isEmpty(mamlImplInfo.mamlDownloadUrl)) {
            AppLog.warning(TAG, "$instanceId mamlImplInfo.mamlDownloadUrl is null")
            return "\u7f3a\u5c11\u8d44\u6e90\u4e0b\u8f7d\u5730\u5740"
        }
        AppLog.info(TAG, "$instanceId pass true ${describeMamlImplInfo(mamlImplInfo)}")
        return null
    }

    /**
     * Any exception, from building the request or from the provider call, becomes
     * UNKNOWN_ERROR_CODE with a null list, which getServiceCard treats as a failed fetch.
     */
    private fun getIntentServiceList(querySource:String, requestSign: String): IntentServiceInfoListWrapper {
        var intentServiceList: IntentServiceInfoListWrapper

        try {
            AppLog.info(TAG, "getIntentServiceList")
            val uri = Uri.parse(MI_AI_SERVICE_DELIVERY_DATA_URI)



            // The JSON extra always carries the feature switches and a fresh request id, which is
            // also logged so one call can be matched in the logs.
            val featureSwitch = FeatureSwitchDataRepository.getAllFeatureSwitchData2()
            val extra = Bundle()
            val arg = "key_intent_param"
            val requestId = DeviceUtil2.generateUuid()


            val jsonObject = JsonObject().apply {
                add("feature_switch", featureSwitch)
                addProperty("request_id", requestId)

                // Each of the two known sources reports itself as holding the widget and looks up
                // the other location. Any other source sends neither presence flag nor a request
                // source.
                if ("com.miui.personalassistant" == querySource) {
                    addProperty(HAS_WIDGET_AT_HOME, ServiceDeliveryDbHelper.isHomeAdd())
                    addProperty(HAS_WIDGET_AT_PERSONAL_ASSISTANT, true)
                    addProperty(WIDGET_REQUEST_SOURCE, WIDGET_REQUEST_SOURCE_PERSONAL_ASSISTANT)
                } else if ("com.miui.home" == querySource) {
                    addProperty(HAS_WIDGET_AT_HOME, true)
                    addProperty(HAS_WIDGET_AT_PERSONAL_ASSISTANT, ServiceDeliveryDbHelper.isPersonalAssistantAdd())
                    addProperty(WIDGET_REQUEST_SOURCE, WIDGET_REQUEST_SOURCE_HOME)
                }
            }

            extra.putString(arg, jsonObject.toString())

            // Synchronous cross-process call, and the reason the public entry points are
            // @WorkerThread. The reply's code, message and data are read from the returned Bundle
            // under those keys.
            val bundle: Bundle? = PAApplication.get().contentResolver.call(uri, GET_INTENTION_DATA, null, extra)

            val code = bundle?.getInt("code")
            val msg = bundle?.getString("message")
            Log.i(TAG, "requestSign: $requestSign requestId:$requestId, querySource:$querySource, getIntentServiceList code:$code message:$msg")
            // A null Bundle leads to a null data string, which intentTransform turns into a null
            // list rather than an error.
            val list = intentTransform(bundle?.getString("data"))
            logZalnezaReturnOrder(list)
            intentServiceList = IntentServiceInfoListWrapper(code, msg ?: "", list)
        } catch (e: Exception) {
            Log.e(TAG, "fetchCardList", e)
            intentServiceList = IntentServiceInfoListWrapper(UNKNOWN_ERROR_CODE, "unknown error", null)
        }

        return intentServiceList
    }

    /**
     * Logs instanceIds in the order the provider returned them, so changes in order can be
     * compared with later stages.
     */
    private fun logZalnezaReturnOrder(intentServiceList: ArrayList<IntentServiceInfo>?) {
        if (intentServiceList.isNullOrEmpty()) {
            Log.i(TAG, "zalneza_return: size=${intentServiceList?.size ?: 0}")
            return
        }

        val items = intentServiceList.joinToString(
            prefix = "[",
            postfix = "]",
            transform = { it.instanceId.toString() }
        )

        Log.i(TAG, "zalneza_return: size=${intentServiceList.size}, items=$items")
    }

    /**
     * Malformed JSON is logged and turned into null, so a bad payload is handled like an absent
     * one instead of throwing to the caller.
     */
    private fun intentTransform(intentData: String?): ArrayList<IntentServiceInfo>? {
        if (intentData==null){
            return null
        }
        return try {
            val userListType = object : TypeToken<ArrayList<IntentServiceInfo>>() {}.type
            Gson().fromJson(intentData, userListType)
        } catch (e: Exception) {
            Log.e(TAG, "intentTransform", e)
            null
        }
    }

    /**
     * Decides whether cloud MaML info may replace the card's current info. It requires a non-empty
     * productId and a version other than MamlImplInfo.DEFAULT_VERSION. The download URL is not
     * checked here.
     */
    private fun isValidMaMlInfo(mamlImplInfo: MamlImplInfo?):Boolean{
        if (mamlImplInfo==null){
            return false
        }

        if (TextUtils.isEmpty(mamlImplInfo.productId)){
            return false
        }

        if (mamlImplInfo.mamlVersion == MamlImplInfo.DEFAULT_VERSION){
            return false
        }

        return true
    }

    /**
     * Logs only MaML entries with no download URL in the cloud reply. A null response and an empty
     * impl list are both reported as one warning.
     */
    private fun logCheckResponseMissingDownloadUrl(checkResponse: CheckAndAppendCardInfoResponse?) {
        val service = checkResponse?.intentService
        val implInfoList = service?.implInfoList
        if (implInfoList.isNullOrEmpty()) {
            Log.w(TAG, "[2-detail] implList empty, response=${checkResponse != null}")
            return
        }
        for (info in implInfoList) {
            if (info.implType != 2) {
                continue
            }
            val downloadEmpty = info.mamlImplInfo?.mamlDownloadUrl.isNullOrEmpty()
            if (!downloadEmpty) {
                continue
            }
            val appName = info.appInfo?.appName
            val code = info.implUniqueCode
            Log.w(TAG, "[2-detail] maml download url empty, appName=${appName} code=${code} " + describeMamlImplInfo(info.mamlImplInfo))
        }
    }

    /**
     * Checks only the first card of each item. The summary line is written only when at least one
     * MaML card lacks a URL. For example, five items with two MaML cards, one of them without a
     * URL, log "total=5 maml=2 noUrl=1".
     */
    private fun logMaMlMissingDownloadUrl(tag: String, intentServiceList: List<IntentServiceInfo>?) {
        if (intentServiceList == null) {
            Log.w(TAG, "$tag intentServiceList is null")
            return
        }

        var mamlCount = 0
        var missingCount = 0
        for (info in intentServiceList) {
            // Items with no first card are neither counted as MaML nor reported.
            val intentCard = info.intentCardList?.firstOrNull() ?: continue
            if (intentCard.implType != 2) {
                continue
            }

            mamlCount++
            val url = intentCard.mamlImplInfo?.mamlDownloadUrl
            if (!url.isNullOrEmpty()) {
                continue
            }

            missingCount++
            val appName = intentCard.appInfo?.appName
            val type = info.intentionType
            val code = intentCard.implUniqueCode
            Log.w(TAG, "$tag maml download url empty, appName=${appName} type=${type} code=${code} ${describeMamlImplInfo(intentCard.mamlImplInfo)}")
        }

        if (missingCount > 0) {
            Log.w(TAG, "$tag total=${intentServiceList.size} maml=${mamlCount} noUrl=${missingCount}")
        }
    }

    /**
     * Main entry point. A failed provider fetch returns early with DISAGREE_CTA_CODE. Otherwise
     * the result is a success response, even when every card was filtered out.
     */
    @WorkerThread
    fun getServiceCard(querySource:String, requestSign:String): ServiceCardResponse {
        val startTime = System.currentTimeMillis()
        val intentServiceInfoListWrapper = getIntentServiceList(querySource, requestSign)
        // A code of -1, whether set by the catch path or returned by the provider, ends the
        // request here. A null code or any other value continues, possibly with a null list.
        val intentServiceList = if (intentServiceInfoListWrapper.code == UNKNOWN_ERROR_CODE) {
            Log.e(TAG, "requestSign: $requestSign getIntentServiceList error:${intentServiceInfoListWrapper.msg}")
            return ServiceCardResponse.createResponse(DISAGREE_CTA_CODE, "get Intent Service List fail")
        } else {
            intentServiceInfoListWrapper.IntentServiceInfoList
        }
        if (intentServiceList != null) {
            Log.i(TAG, "requestSign: $requestSign getServiceCard intentServiceList size :${intentServiceList.size}")
            for (info in intentServiceList) {
                DebugLog.logDebug(TAG, "requestSign: $requestSign getIntentServiceList item:${Gson().toJson(info)}")
            }
        }
        logMaMlMissingDownloadUrl("[1-zalneza]", intentServiceList)
        // A null list yields an empty entity with an empty filter log, and this call still returns
        // success.
        val serviceCardEntity = checkAndAppendCardInfo(intentServiceList, querySource,requestSign)
        val smallBeginner = SmallBeginnerGuideAdder()
        // Receives the already filtered and image-transformed list, so nothing it adds goes
        // through the cloud check or the filters.
        smallBeginner.addToList(serviceCardEntity.intentServiceInfoList)

        val response = ServiceCardResponse.createSuccessResponse()
        response.serviceCardEntity=serviceCardEntity
        response.cardFilterResults=cardFilterResults
        AppLog.info(TAG, "requestSign: $requestSign getServiceCard  end time:" + (System.currentTimeMillis() - startTime))
        return response
    }

    /**
     * Entry point for intent JSON the caller already holds. It skips the provider call but shares
     * the same check, merge and filter path, so it also appends to cardFilterResults.
     */
    @WorkerThread
    fun intentToServiceCard(intentData: String,requestSign:String): ServiceCardResponse {
        val intentServiceList = intentTransform(intentData)
        // Unparsable or absent JSON is reported with DISAGREE_CTA_CODE, the same code
        // getServiceCard uses for a failed fetch.
        if (intentServiceList==null){
            val response = ServiceCardResponse.createResponse(DISAGREE_CTA_CODE, "intentTransform: list is null")
            return response
        }
        val serviceCardEntity = checkAndAppendCardInfo(intentServiceList, "",requestSign)

        // checkAndAppendCardInfo mutated these items in place, so this logs the merged card data
        // even for items that were filtered out.
        for (info in intentServiceList) {
            DebugLog.logDebug(TAG, "intentToServiceCard item:${Gson().toJson(info)}")
        }

        val response = ServiceCardResponse.createSuccessResponse()
        response.serviceCardEntity=serviceCardEntity
        response.cardFilterResults=cardFilterResults
        return response
    }

    /**
     * Rewrites each item's first card with cloud data, filters the items, and caches selected
     * server-pushed MaML snapshots. It returns null only when list is null and the response is
     * non-null.
     */
    private fun mergeCardInfo( list: ArrayList<IntentServiceInfo>?,
        checkAndAppendCardInfoResponse: CheckAndAppendCardInfoResponse?
    ): ArrayList<IntentServiceInfo>? {

        if (list != null) {
            // The preference stores whether the first item's instanceId is "app_suggestion", and
            // is written only when that value differs from the stored one. A null list leaves it
            // untouched.
            val appSuggestFirst = list.firstOrNull()?.instanceId == "app_suggestion"
            ServiceDeliveryRules.prefs.let { sp ->
                if (sp.getBoolean("app_suggest_first", false) != appSuggestFirst) {
                    sp.edit { putBoolean("app_suggest_first", appSuggestFirst) }
                }
            }
        }

        // A missing response means the cloud check failed, so items go through the check-error
        // filter. A null list with a response present is returned unchanged, as null.
        if ((list == null) || (checkAndAppendCardInfoResponse == null)) {
            Log.i(TAG, "serviceDeliveryEntity or checkAndAppendCardInfoResponse is null")
            return if (checkAndAppendCardInfoResponse == null) {
                filterValidIntentOnCheckError(list)
            } else {
                list
            }
        }

        // A response without intentService rejects every item and returns an empty list, even when
        // some items would pass the check-error rules.
        val intentService = checkAndAppendCardInfoResponse.intentService
        if (intentService == null) {
            for (item in list) {
                cardFilterResults.add(ServiceCardFilterResult(item, "\u4e91\u7aef\u672a\u8fd4\u56de\u5361\u7247\u4fe1\u606f"))
            }
            return ArrayList()
        }
        var producerList: List<ImplInfo>? = intentService.implInfoList


        // Keys are impl codes from the cloud. When a code repeats, the later ImplInfo wins in the
        // map while uniqueCodeList holds the code twice, which does not change the membership
        // test.
        val matchUniqueCodeMap = HashMap<String?, ImplInfo>()
        val uniqueCodeList = ArrayList<String>()
        if (producerList != null) {
            for (producer in producerList) {
                val uniqueCode = producer.implUniqueCode
                uniqueCode?.let {
                    matchUniqueCodeMap[it] = producer
                    uniqueCodeList.add(uniqueCode)
                    Log.i(TAG, "uniqueCodeList add:$uniqueCode")
                }
            }
        }

        // Read once per merge, so all MaML cards in this batch are judged against the same
        // permission value.
        val themeAppCtaAllowed = FeatureFlags.isThemeAppCtaAllowed(PAApplication.get())

        for (intentServiceInfo in list) {
            Log.i(TAG, "mergeCardInfo map :${intentServiceInfo.instanceId}")
            // Only the first card is merged. Later cards in intentCardList keep their provider
            // values.
            val first = intentServiceInfo.intentCardList?.firstOrNull()
            if (first != null) {
                val matchImplInfo = matchUniqueCodeMap[first.implUniqueCode]

                if (matchImplInfo != null) {
                    first.appInfo = matchImplInfo.appInfo

                    // Invalid cloud MaML info never overwrites what the provider sent, so a card
                    // can still pass the later MaML checks using its own URL.
                    if (isValidMaMlInfo(matchImplInfo.mamlImplInfo)) {
                        first.mamlImplInfo = matchImplInfo.mamlImplInfo
                        Log.i(TAG, "mergeCardInfo maml stage=after-merge implUniqueCode:" +
                            "${first.implUniqueCode} ${describeMamlImplInfo(matchImplInfo.mamlImplInfo)}")
                    } else {
                        Log.w(TAG, "mergeCardInfo maml invalid, keep pre-merge implInfo " +
                            "implUniqueCode:${first.implUniqueCode} server=${describeMamlImplInfo(matchImplInfo.mamlImplInfo)} " +
                            "current=${describeMamlImplInfo(first.mamlImplInfo)}")
                    }
                    // Unlike mamlImplInfo, the pictures and appInfo are copied whenever a match
                    // exists, including null values.
                    first.darkPicture=matchImplInfo.darkPicture
                    first.lightPicture=matchImplInfo.lightPicture
                }
            }
        }

        // Each item, kept or not, gets exactly one filter result, in input order. Items dropped
        // here still carry the merged fields.
        val filterIntentList = ArrayList<IntentServiceInfo>()
        for (item in list) {
            val filterReason = filterValidIntent(item, uniqueCodeList, themeAppCtaAllowed)
            cardFilterResults.add(ServiceCardFilterResult(item, filterReason))
            if (filterReason == null) {
                filterIntentList.add(item)
            }
        }

        // Cache server-pushed MaML info of the interested product ids
        if (filterIntentList.isNotEmpty()) {
            var maxCount = 0
            var interestedCount = 0
            var cacheCount = 0
            var skipNoUrl = 0
            var skipNoVersion = 0
            var shouldReloadRules = false
            for (intentService in filterIntentList) {
                // Unlike the merge, the caching loop visits every card of each kept item, not only
                // the first.
                val extras = intentService.intentCardList ?: continue
                // A topicName that is missing, JSON null or not readable as a string becomes null
                // instead of failing the caching pass.
                val topicName = try {
                    intentService.extraInfo?.get("topicName")?.takeIf { !it.isJsonNull }?.asString
                } catch (_: Exception) { null }
                for (card in extras) {
                    val mamlInfo = card?.mamlImplInfo ?: continue
                    val productId = mamlInfo.productId ?: continue
                    maxCount++
                    if (productId !in AppSuggestSnapshotStore.EXCLUDE_PRODUCT_IDS) continue
                    interestedCount++
                    if (mamlInfo.mamlVersion <= 0) {
                        skipNoVersion++
                        Log.w("ServerPushMamlCache", "cacheFromServerData skip: version invalid productId=$productId version=${mamlInfo.mamlVersion} urlEmpty=${mamlInfo.mamlDownloadUrl.isNullOrEmpty()}")
                        continue
                    }
                    val url = mamlInfo.mamlDownloadUrl
                    if (url.isNullOrEmpty()) {
                        skipNoUrl++
                        Log.w("ServerPushMamlCache", "cacheFromServerData skip: url empty productId=$productId version=${mamlInfo.mamlVersion}")
                        continue
                    }
                    val version = mamlInfo.mamlVersion
                    val title = mamlInfo.mamlTitle
                    // The compare and the write happen under one lock on AppSuggestSnapshotStore,
                    // so a concurrent merge cannot interleave between reading the existing
                    // snapshot and replacing it.
                    val saved = synchronized(AppSuggestSnapshotStore) {
                        val existing = AppSuggestSnapshotStore.snapshotCache[productId]
                        // A snapshot equal on all four fields is not rewritten. Repeated identical
                        // pushes then cause no preference write and no reset of ruleConfig.
                        if (existing != null && existing.version == version && existing.downloadUrl == url && existing.title == title && existing.topicName == topicName) {
                            return@synchronized false
                        }
                        AppSuggestSnapshotStore.snapshotCache[productId] = AppSuggestSnapshotStore.Snapshot(version, url, title, topicName)
                        // The memory cache is updated at once, while apply() writes the preference
                        // keys asynchronously. All four keys share the productId prefix.
                        AppSuggestSnapshotStore.prefs.edit()
                            .putInt("${productId}_version", version)
                            .putString("${productId}_url", url)
                            .putString("${productId}_title", title)
                            .putString("${productId}_topic", topicName)
                            .apply()
                        Log.i("ServerPushMamlCache", "cached $productId: version=$version title=$title topicName=$topicName url=$url")
                        true
                    }
                    // shouldReloadRules is set only after a real change, so ruleConfig is reset
                    // only when at least one snapshot differs.
                    if (!saved) continue
                    cacheCount++
                    Log.i("ServerPushMamlCache", "cacheFromServerData saved productId=$productId version=$version title=$title")
                    shouldReloadRules = true
                }
            }
            if (maxCount > 0) {
                Log.i("ServerPushMamlCache", "cacheFromServerData summary mamlTotal=$maxCount interested=$interestedCount saved=$cacheCount skipNoVersion=$skipNoVersion skipNoUrl=$skipNoUrl")
            }
            // Sets ServiceDeliveryRules.ruleConfig to null under a lock on the
            // ServiceDeliveryRules class, once per merge however many snapshots changed.
            if (shouldReloadRules) {
                synchronized(ServiceDeliveryRules::class.java) { ServiceDeliveryRules.ruleConfig = null }
            }
        }

        // Holds only the kept items, in input order. The snapshot cache does not affect which
        // items are returned.
        return filterIntentList
    }
}
