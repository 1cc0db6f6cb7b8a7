/*
 * Decides which of the user's Ume travel records go into trip views, and builds item view lists
 * from them. Each public method asks UmeDataLoader for travel data and gets it through an
 * UmeTravelLoadResult callback; the two suspend methods turn that callback into a return value
 * with suspendCancellableCoroutine. tryBindMinusCardView compares the first one or two Ume trips
 * with two start times from the caller, then hands each chosen record to one of two reused
 * runnables posted on mainHandler. It clears those runnables and their pending posts first, so
 * each call starts from empty state. sendRecentTravelFocusNotification reads local history, falls
 * back to the network query when that is empty, and passes the first record to the focus
 * notification sender.
 */
package com.norsabex.flightsdk

import android.content.Context
import android.util.Log
import android.view.View
import com.norsabex.flightsdk.item.UmeItemViewFactory
import com.norsabex.flightsdk.notification.core.bean.NorsaBexBusinessParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import android.os.Handler
import android.os.Looper

private const val TAG = "UmeViewBindCenter"

/**
 * Bound to the main looper, so every runnable posted here runs on the UI thread, whatever thread
 * the loader callback used.
 */
internal val mainHandler = Handler(Looper.getMainLooper())

/**
 * tryBindMinusCardView reports one of these codes per card. OTHER is preset when the caller's
 * start time lies strictly between 0 and Long.MAX_VALUE. UME is set when a Ume record is posted to
 * that card. Otherwise the code is NONE.
 */
const val CARD_BIND_DATA_OTHER = 0 // 绑定数据来自其他数据
const val CARD_BIND_DATA_UME = 1 // 绑定数据来自UME
const val CARD_BIND_DATA_NONE = -1 // 未绑定数据

// Ume卡片视图打点，国际地址/国内地址
const val CARD_VIEW_ABROAD = "1"
/**
 * Written to umeTravelIsInternational when the bound trip's domesticFlight is true; ABROAD is
 * written otherwise.
 */
internal const val CARD_VIEW_DOMESTIC = "0"

// 主卡片绑定类型
internal const val CARD_VIEW_BIND_TYPE_MAIN = 1

// 第二张卡片绑定类型
internal const val CARD_VIEW_BIND_TYPE_SEC = 2

/**
 * Holds the two card runnables as per-instance state, so bindings queued by one instance are reset
 * only by later calls on that same instance.
 */
class UmeViewBindCenter {

    private val dataLoader = UmeDataLoader()
    private val focusNotificationSender = UmeFocusNotificationSender()

    // 重复使用Runnable，节省内存
    private val mainCardBindRunnable = CardViewDataBindRunnable(CARD_VIEW_BIND_TYPE_MAIN)
    /**
     * There is one instance per card type. sendCardViewBindRunnable overwrites its umeCardRef and
     * cardViewBindData before each post, and resetAndRemoveBindCardRunnable nulls them.
     */
    private val secCardBindRunnable = CardViewDataBindRunnable(CARD_VIEW_BIND_TYPE_SEC)

    /**
     * Nulls both runnables' card and data references, then removes any of their posts still
     * waiting in mainHandler. tryBindMinusCardView calls this first, so a new query is not mixed
     * with bindings queued by an earlier call.
     */
    private fun resetAndRemoveBindCardRunnable() {
        mainCardBindRunnable.cardViewBindData.set(null)
        mainCardBindRunnable.umeCardRef.set(null)
        secCardBindRunnable.cardViewBindData.set(null)
        secCardBindRunnable.umeCardRef.set(null)
        if (mainHandler.hasCallbacks(mainCardBindRunnable)) {
            mainHandler.removeCallbacks(mainCardBindRunnable)
        }
        if (mainHandler.hasCallbacks(secCardBindRunnable)) {
            mainHandler.removeCallbacks(secCardBindRunnable)
        }
    }

    /**
     * 发送UmeTravel卡绑定视图数据Runnable
     */
    private fun sendCardViewBindRunnable(type: Int, umeCard: UmeCard?, norsaBexInfo: NorsaBexInfo) {
        // Card and data are set before the post. A type other than MAIN or SEC matches no branch,
        // so nothing is set or posted.
        when (type) {
            CARD_VIEW_BIND_TYPE_MAIN -> {
                mainCardBindRunnable.umeCardRef.set(umeCard)
                mainCardBindRunnable.cardViewBindData.set(norsaBexInfo)
                mainHandler.post(mainCardBindRunnable)
            }

            CARD_VIEW_BIND_TYPE_SEC -> {
                secCardBindRunnable.umeCardRef.set(umeCard)
                secCardBindRunnable.cardViewBindData.set(norsaBexInfo)
                mainHandler.post(secCardBindRunnable)
            }
        }
    }

    /**
     * 查询Ume出行Item视图列表
     * @param context
     * @param clientSecret
     * @param androidId
     * @param currentTimeSec
     * @param smsFlightUniqueCode 短信行程码列表
     */
    suspend fun getUmeTravelViewList(
        context: Context,
        clientSecret: String,
        androidId: String,
        currentTimeSec: Long,
        smsFlightUniqueCode: List<String>
    ): UmeViewListResult? {
        // Without an initialised SDK, the method returns an empty default result and never queries
        // the loader.
        if (!UmeSDKManager.isUmeInit()) {
            Log.i(TAG, "getUmeTravelViewList ume sdk is not init")
            return UmeViewListResult()
        }
        // Suspends until the loader calls receiveData; each path through that callback resumes the
        // continuation once.
        return suspendCancellableCoroutine { cont ->
            dataLoader.queryUserUmeTravelData(clientSecret,
                androidId,
                object : UmeTravelLoadResult {
                    override fun receiveData(dataList: List<NorsaBexInfo>?) {
                        Log.i(
                            TAG,
                            "getUmeTravelViewList receiveData size ${dataList?.size ?: -1}"
                        )
                        // A null or empty list gives the same empty default result as the
                        // uninitialised case.
                        if (dataList == null || dataList.isEmpty()) {
                            cont.resume(UmeViewListResult())
                            return
                        }
                        val itemViewList = ArrayList<View>()
                        val bnParamList = ArrayList<UmeViewListBusinessPmTimeGap>()
                        val umeSmsUniqueList = ArrayList<String>()
                        // The duplicate key is deptDate followed by flightNo, so deptDate "D" with
                        // flightNo "F" gives "DF". A matching key is recorded even when no view
                        // can be built for that trip.
                        dataList.forEach { tripInfo ->
                            val uniqueFlightCode = tripInfo.deptDate + tripInfo.flightNo
                            if (smsFlightUniqueCode.contains(uniqueFlightCode)) {
                                // 包含代表重复ume展示了
                                umeSmsUniqueList.add(uniqueFlightCode)
                            }
                            // A trip whose view the factory cannot create adds neither a view nor
                            // a parameter, which keeps itemViewList and bnParamList index-aligned.
                            val owView = UmeItemViewFactory.createUmeItemView(context, tripInfo)
                            if (owView != null) {
                                itemViewList.add(owView)
                                bnParamList.add(
                                    getUmeBusinessParamsStg(
                                        tripInfo, currentTimeSec
                                    )
                                )
                            }
                        }
                        val uvlr = UmeViewListResult(
                            itemViewList, bnParamList, umeSmsUniqueList
                        )
                        cont.resume(uvlr)
                    }
                })
        }
    }

    /**
     * 发送最近出行Ume行程焦点通知
     * @param clientSecret
     * @param androidId
     */
    fun sendRecentTravelFocusNotification(clientSecret: String, androidId: String) {
        // Runs in GlobalScope on the Default dispatcher. The call returns at once, and the work is
        // not cancelled with any caller scope.
        GlobalScope.launch(Dispatchers.Default) {
            var userDataInfoList = dataLoader.queryUserHistoryDataList(androidId)
            // 本地数据为空通过网络请求才数据
            if (userDataInfoList.isNullOrEmpty()) {
                Log.i(
                    TAG,
                    "sendRecentTravelFocusNotification local data is empty load data by net"
                )
                // Starting async and awaiting it straight away makes the network fallback strictly
                // sequential; a null list from the loader becomes an empty list.
                val loadUserDataInfoListJob = async {
                    return@async suspendCancellableCoroutine<List<NorsaBexInfo>> { cont ->
                        dataLoader.queryUserUmeTravelData(clientSecret,
                            androidId,
                            object : UmeTravelLoadResult {
                                override fun receiveData(dataList: List<NorsaBexInfo>?) {
                                    cont.resume(dataList ?: emptyList())
                                }
                            })
                    }
                }
                val loadUserDataInfoList = loadUserDataInfoListJob.await()
                userDataInfoList = loadUserDataInfoList
            }

            // If local history and the network query both yield nothing, no notification is
            // attempted.
            if (userDataInfoList.isNullOrEmpty()) {
                Log.i(
                    TAG, "send focus notification abort because have no data"
                )
                return@launch
            }
            // Only the first record is used, and the launching coroutine scope is passed along
            // with it.
            focusNotificationSender.trySendTravelFocusNotification(
                userDataInfoList[0], this
            )
        }
    }

    /**
     * 查询尝试绑定标题认证区css视图
     * @param owCard
     * @param owRecentTravelStartTime
     * @param owNextTravelStartTime
     * @param clientSecret
     * @param androidId
     * @param isCrgtLoadSuccess 是否原生组件加载成功
     */
    suspend fun tryBindMinusCardView(
        owCard: UmeCard?,
        owRecentTravelStartTime: Long,
        owNextTravelStartTime: Long,
        clientSecret: String,
        androidId: String,
        isCrgtLoadSuccess: Boolean,
    ): UmeViewBindResult? {
        // 清除之前绑定信息/runnable
        resetAndRemoveBindCardRunnable()
        // These are vars because the callback overwrites them. For example, a caller time of 0 or
        // Long.MAX_VALUE starts that card as NONE.
        var mainCardBindDataSource =
            if (owRecentTravelStartTime > 0L && owRecentTravelStartTime < Long.MAX_VALUE) {
                CARD_BIND_DATA_OTHER
            } else {
                CARD_BIND_DATA_NONE
            }
        var secCardBindDataSource =
            if (owNextTravelStartTime > 0L && owNextTravelStartTime < Long.MAX_VALUE) {
                CARD_BIND_DATA_OTHER
            } else {
                CARD_BIND_DATA_NONE
            }
        // Stays -1 when the SDK is not initialised or the loader delivers null.
        var umeDataSize = -1
        if (!UmeSDKManager.isUmeInit()) {
            Log.i(
                TAG, "tryBindMinusCardView ume sdk is not init"
            )
            // Without the SDK, the result carries only the sources derived from the caller's
            // times, with no business parameters.
            return UmeViewBindResult(
                mainCardBindDataSource,
                secCardBindDataSource,
                null,
                umeDataSize,
                null,
                isCrgtLoadSuccess
            )
        }
        return suspendCancellableCoroutine { cont ->
            dataLoader.queryUserUmeTravelData(clientSecret,
                androidId,
                object : UmeTravelLoadResult {
                    override fun receiveData(dataList: List<NorsaBexInfo>?) {
                        umeDataSize = dataList?.size ?: -1
                        Log.i(
                            TAG, "tryBindMinusCardView receiveData size $umeDataSize"
                        )
                        var cardViewBnPm: String? = null
                        val bnParams = NorsaBexBusinessParam()
                        if (!dataList.isNullOrEmpty()) {
                            // Seconds. These are compared directly with startTravelTime() and with
                            // the caller's start times.
                            val curTimeStamp = System.currentTimeMillis() / 1000L
                            val umeRecentTravelInfo = dataList[0]
                            // Set from the first record whenever the list is non-empty, even if
                            // neither card ends up bound to Ume data.
                            cardViewBnPm = getUmeBusinessParamsLd(umeRecentTravelInfo)
                            val umeSecTravelInfo = if (dataList.size >= 2) {
                                dataList[1]
                            } else {
                                null
                            }
                            // 2592000L：css视图最大展示间隔时间30天，单位秒
                            if (umeRecentTravelInfo.startTravelTime() <= owRecentTravelStartTime) {
                                // ume最近一条用户行程比oneway查询出的用户行程早，优先展示ume数据
                                mainCardBindDataSource = CARD_BIND_DATA_UME
                                sendCardViewBindRunnable(
                                    CARD_VIEW_BIND_TYPE_MAIN, owCard, umeRecentTravelInfo
                                )
                                // bnParams is filled only on this main-card branch; in every other
                                // case it is returned with its defaults.
                                bnParams.umeTravelIsInternational =
                                    if (umeRecentTravelInfo.domesticFlight) {
                                        CARD_VIEW_DOMESTIC
                                    } else {
                                        CARD_VIEW_ABROAD
                                    }
                                bnParams.umeTravelCardId = umeRecentTravelInfo.cardId
                                bnParams.delayRefreshTime =
                                    getDelayRefreshTime(umeRecentTravelInfo)
                                // The second Ume trip is bound to the second card only if it also
                                // starts no later than the caller's recent trip and within 2592000
                                // s of now. For example, with now 1000, second start 2000 and
                                // caller recent 5000, the gap is 1000, so SEC becomes UME. A past
                                // trip gives a negative gap and passes the check.
                                if (umeSecTravelInfo != null && umeSecTravelInfo.startTravelTime() <= owRecentTravelStartTime && umeSecTravelInfo.startTravelTime() - curTimeStamp <= 2592000L) {
                                    // ume数据第二条用户行程比oneway查询出的用户行程早, 并且在30天内
                                    secCardBindDataSource = CARD_BIND_DATA_UME
                                    sendCardViewBindRunnable(
                                        CARD_VIEW_BIND_TYPE_SEC, owCard, umeSecTravelInfo
                                    )
                                }
                                // oneway最近行程比ume最近行程晚，并且在30天内，第二张卡片使用其他数据
                                else if (owRecentTravelStartTime > umeRecentTravelInfo.startTravelTime()) {
                                    // The caller's recent trip starts after the first Ume trip. If
                                    // it is within 30 days, the second card is marked OTHER;
                                    // otherwise it keeps the value derived from
                                    // owNextTravelStartTime.
                                    if (owRecentTravelStartTime - curTimeStamp <= 2592000L) {
                                        secCardBindDataSource = CARD_BIND_DATA_OTHER
                                    }
                                }
                            } else if (umeRecentTravelInfo.startTravelTime() <= owNextTravelStartTime && umeRecentTravelInfo.startTravelTime() - curTimeStamp <= 2592000L) {
                                // ume最近一条用户行程比oneway最近行程晚，展示在第二张卡片
                                secCardBindDataSource = CARD_BIND_DATA_UME
                                // The main card keeps its caller-derived source here. For example,
                                // with caller recent 100, caller next 500, Ume start 300 and now
                                // 200: 300 > 100 skips the first branch, then 300 ≤ 500 and a gap
                                // of 100 send the Ume trip to the second card.
                                sendCardViewBindRunnable(
                                    CARD_VIEW_BIND_TYPE_SEC, owCard, umeRecentTravelInfo
                                )
                            }
                        }
                        // Any runnables have already been posted by now, so the sources reported
                        // here match what was queued on mainHandler.
                        cont.resume(
                            UmeViewBindResult(
                                mainCardBindDataSource,
                                secCardBindDataSource,
                                cardViewBnPm,
                                umeDataSize,
                                bnParams,
                                isCrgtLoadSuccess
                            )
                        )
                    }
                })
        }
    }

}
