/*
 * Decides where the recommend card is shown on the page: inside the RTK card at the top, or as its
 * own card at the bottom. It then keeps the card delegates in step with the host's lifecycle.
 * controlDisplay clears recommendData and posts requestRecommendCard, which fetches and filters
 * recommendations and stores them in recommendData. It hands this controller and a latch, counted
 * down once the request returns, to a RecommendLoadTask; that task's Int result picks the layout.
 * The choice goes into the shared displayState, and the lifecycle and widget callbacks read it to
 * pick which of the top and bottom delegates to forward to.
 */
package app.recommend

import android.content.Context
import android.graphics.Typeface
import android.provider.MiuiSettings
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.util.Consumer
import app.cell.CellConfig
import com.miui.personalassistant.utils.FeatureFlags
import network.ServiceLocator
import app.permission.RuntimePermissionUtils
import api.recommend.RecommendApi
import recommend.RecommendCardController
import app.rtk.delegate.RtkCardDelegate
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.base.report.entity.WidgetUploadInfo
import com.miui.personalassistant.database.repository.LogMessages
import com.miui.personalassistant.homepage.cell.view.ScrollCellLayout
import com.miui.personalassistant.homepage.recommend.pojo.RecommendPOJO
import com.miui.personalassistant.homepage.recommend.pojo.RecommendRequestParams
import com.miui.personalassistant.homepage.recommend.pojo.SingleReInfo
import com.miui.personalassistant.homepage.recommend.view.RecommendCardView
import com.miui.personalassistant.homepage.rtk.view.RTKCardContainer
import com.miui.personalassistant.homepage.rtk.view.RTKItemContainer
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCapability
import com.miui.personalassistant.utils.AccountUtils
import com.miui.personalassistant.utils.AppInfoUtils
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.AsyncTaskRunner
import com.miui.personalassistant.utils.CommonUtils
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.WidgetUploadUtils
import com.miui.personalassistant.widget.WidgetContainer
import com.miui.personalassistant.widget.entity.ItemInfo
import app.task2.TaskScheduler
import java.io.IOException
import java.util.concurrent.CountDownLatch
import retrofit2.Response
import widget.host.ActivityLifecycle

class RTKAndRecDisplayController : ActivityLifecycle, WidgetContainer.WidgetAddedListener, CardController {
    /**
     * Delegate for the stand-alone bottom card. In the top layout it is only hidden, never fed
     * data.
     */
    @JvmField
    var bottomCardDelegate: RecommendCardController? = null

    /**
     * Delegate whose card view is taken out of its own container and placed inside the RTK card
     * when the top layout is chosen.
     */
    @JvmField
    var topCardDelegate: RecommendCardController? = null

    @JvmField
    var rtkCardDelegate: RtkCardDelegate? = null

    /**
     * Hand-off slot written by requestRecommendCard and read by the display callback. It stays
     * null when the request is skipped or fails, and the bottom branch sets it back to null after
     * handing it over.
     */
    @JvmField
    var recommendData: RecommendPOJO? = null

    /**
     * Source of the widgets already on the page. requestRecommendCard drops recommendations that
     * match them, and it must be set before a request gets that far.
     */
    @JvmField
    var cellLayout: ScrollCellLayout? = null

    /**
     * Needed by the permission check and the widget-info lookup. If it is null, the
     * NullPointerException raised inside the permission try block is caught, so the request is
     * treated as denied.
     */
    @JvmField
    var context: Context? = null

    /**
     * Created lazily on the first request that passes the checks, then reused for later requests.
     */
    @JvmField
    var recommendApi: RecommendApi? = null

    /**
     * Only when true does the bottom branch pass new recommendData to the bottom delegate;
     * otherwise that delegate keeps whatever it had.
     */
    @JvmField
    var recommendCardAttached = false

    /**
     * Each call starts a fresh request and waits for the load task's answer before any view
     * changes. The Consumer callback is where all the layout work happens.
     */
    fun controlDisplay(isEnter: Boolean) {
        AppLog.info(TAG, "controlRTKAndRecDisplay()")
        val countDownLatch = CountDownLatch(1)
        // Cleared first so that a failed or skipped request cannot leave the previous call's data
        // to be displayed.
        recommendData = null
        TaskScheduler.post(Runnable {
            requestRecommendCard()
            // Counted down after requestRecommendCard returns, including its early returns, so
            // whoever awaits the latch sees recommendData in its final state for this call.
            countDownLatch.countDown()
        })
        AsyncTaskRunner.create(RecommendLoadTask(this, countDownLatch)).runInBackground(
            Consumer { result: Any? ->
                // 3002 means the recommend card is shown inside the RTK card on top
                if ((result as Int) != 3002) {
                    AppLog.info(TAG, "RecommendCard on bottom.")
                    displayState = ALL_RTK_CARD_IN_BOTTOM
                    // Bottom layout: if the RTK card still holds a recommend card from an earlier
                    // top layout, it is dropped, taken out of the container and the RTK card view
                    // is removed, so the card is not shown twice.
                    val rtkDelegate = rtkCardDelegate!!
                    if (rtkDelegate.recommendCard != null) {
                        rtkDelegate.recommendCard = null
                        rtkDelegate.cardContainer?.removeRecommendCard()
                        rtkDelegate.removeRTKCardView()
                    }
                    if (recommendCardAttached) {
                        val bottomDelegate = bottomCardDelegate!!
                        AppLog.info("l6.a", "RecommendCardDelegate.setRecommendCardData()")
                        // The data is assigned before onEnter below, so the delegate enters with
                        // the new data.
                        bottomDelegate.recommendData = recommendData
                    }
                    bottomCardDelegate!!.onEnter(isEnter)
                    bottomCardDelegate!!.onContainerVisibilityChanged(View.VISIBLE)
                    // Cleared after the hand-off, so only the bottom delegate keeps this result.
                    recommendData = null
                    rtkDelegate.onEnter(isEnter)
                    return@Consumer
                }
                AppLog.info(TAG, "RecommendCard on top.")
                displayState = ALL_RTK_CARD_IN_TOP
                // Top layout: the card view is made by the top delegate but lives in the RTK
                // container, so it is detached from the delegate's own container, and that
                // container is hidden.
                val recommendCardController = topCardDelegate!!
                AppLog.info("l6.a", "RecommendCardDelegate.setRecommendCardData()")
                recommendCardController.recommendData = recommendData
                AppLog.info("l6.a", "getRecommendCardView()")
                val recommendCardView: RecommendCardView?
                if (!RecommendManager.isSwitchOn()) {
                    AppLog.info("l6.a", "recommendCard switch off")
                    recommendCardView = null
                } else {
                    recommendCardController.initRecommendCardView()
                    recommendCardController.recommendCardContainer.removeView(recommendCardController.recommendCardView)
                    recommendCardController.recommendCardContainer.visibility = View.GONE
                    val cardView = recommendCardController.recommendCardView
                    if (cardView != null) {
                        cardView.setRecommendCardData(recommendCardController.recommendData)
                        recommendCardController.recommendCardView.onEnter(isEnter)
                    }
                    recommendCardView = recommendCardController.recommendCardView
                }

                val rtkDelegate = rtkCardDelegate!!
                DebugLog.logDebug("RTKCardDelegate", "addRTKCardView() mRTKCardLayout=" + rtkDelegate.container)
                // The RTK container is inflated only once and then reused. It is added to the
                // layout only when the delegate reports it is not attached and a parent container
                // exists.
                if (rtkDelegate.isRTKCardAttached() != true && rtkDelegate.container != null) {
                    if (rtkDelegate.cardContainer == null) {
                        rtkDelegate.cardContainer = LayoutInflater.from(rtkDelegate.context)
                            .inflate(R.layout.pa_layout_card_rtk_card_view, null) as RTKCardContainer
                        rtkDelegate.cardContainer!!.setOnViewChangCallback(rtkDelegate)
                        rtkDelegate.cardContainer!!.setDragDelegate(rtkDelegate.dragController)
                        rtkDelegate.cardContainer!!.setRecommendCardController(rtkDelegate.cardDataSource)
                    }
                    // Width is four cells: with a cellWidth of 200 px the card is 800 px wide, and
                    // its height follows its content.
                    val cardLayoutParams = LinearLayout.LayoutParams(
                        CellConfig.cellWidth * 4,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    rtkDelegate.container!!.visibility = View.VISIBLE
                    rtkDelegate.container!!.addView(rtkDelegate.cardContainer, cardLayoutParams)
                } else {
                    Log.w("RTKCardDelegate", "addRTKCardView() no need")
                }
                rtkDelegate.recommendCard = recommendCardView

                val rtkCardContainer = rtkDelegate.cardContainer!!
                DebugLog.logDebug(
                    "com.miui.personalassistant.homepage.rtk.view.RTKCardContainer",
                    "putRecommenCardViewToRTKView()"
                )
                // Any recommend view left from an earlier pass is removed before putBackAllViews,
                // so the new item does not sit next to an old one.
                if (rtkCardContainer.recommendCardView != null) {
                    DebugLog.logDebug(
                        "com.miui.personalassistant.homepage.rtk.view.RTKCardContainer",
                        "mRecommendCardView != null"
                    )
                    rtkCardContainer.removeRecommendCard()
                }
                rtkCardContainer.putBackAllViews()
                if (recommendCardView == null) {
                    DebugLog.logDebug(
                        "com.miui.personalassistant.homepage.rtk.view.RTKCardContainer",
                        "recommendCardView null"
                    )
                } else {
                    // A new item container is built on every pass. It wraps the card view with a
                    // title TextView placed under it.
                    rtkCardContainer.recommendItemContainer = RTKItemContainer(rtkCardContainer.mContext)
                    rtkCardContainer.recommendItemContainer.addView(recommendCardView)
                    rtkCardContainer.recommendItemContainer.setRecommendCardView(recommendCardView)
                    val itemContainer = rtkCardContainer.recommendItemContainer
                    val title = rtkCardContainer.recommendCardTitle
                    // The card needs an id so the title's BELOW rule can point at it.
                    val itemId = View.generateViewId()
                    recommendCardView.id = itemId
                    val titleView = TextView(rtkCardContainer.mContext)
                    titleView.text = title
                    val titleSize = rtkCardContainer.resources
                        .getDimensionPixelOffset(R.dimen.pa_rtk_content_title_size).toFloat()
                    titleView.typeface = Typeface.create("mipro-medium", Typeface.NORMAL)
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
                    titleView.setSingleLine(true)
                    titleView.ellipsize = TextUtils.TruncateAt.END
                    titleView.maxLines = 1
                    titleView.gravity = Gravity.CENTER
                    // colorMode 0 selects the white title color; any other value selects the dark
                    // one.
                    if (rtkCardContainer.colorMode == 0) {
                        titleView.setTextColor(rtkCardContainer.mContext.getColor(R.color.pa_card_view_title_color_white))
                    } else {
                        titleView.setTextColor(rtkCardContainer.mContext.getColor(R.color.pa_card_view_title_color_dark))
                    }
                    val titleParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    // The title is anchored below the recommend card, by the id given to it above.
                    titleParams.addRule(RelativeLayout.BELOW, itemId)
                    titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                    titleParams.setMargins(
                        0, 0, 0,
                        rtkCardContainer.context.resources
                            .getDimensionPixelSize(R.dimen.pa_rtk_content_title_margin_bottom)
                    )
                    itemContainer.addView(titleView, titleParams)
                    itemContainer.setTitleView(titleView)
                    itemContainer.contentDescription = title
                    // If no item is in the row yet, the recommend item goes in with default
                    // gravity; otherwise it is pushed to the END side of the row.
                    if (rtkCardContainer.itemContainer.childCount == 0) {
                        rtkCardContainer.itemContainer.addView(
                            rtkCardContainer.recommendItemContainer,
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        )
                    } else {
                        val itemParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        itemParams.gravity = Gravity.END
                        rtkCardContainer.itemContainer.addView(rtkCardContainer.recommendItemContainer, itemParams)
                    }
                    rtkCardContainer.recommendCardView = recommendCardView
                }
                // Hidden last, once the card has moved into the RTK container, so the empty bottom
                // container does not show.
                bottomCardDelegate!!.onContainerVisibilityChanged(View.GONE)
            },
            null
        )
    }

    /**
     * displayState lives in the companion object and is shared by every instance. It is 0 until
     * the first display callback runs, so before then neither this check nor isTopCardActive is
     * true.
     */
    fun isBottomCardActive(): Boolean {
        return displayState == ALL_RTK_CARD_IN_BOTTOM && bottomCardDelegate != null
    }

    fun isTopCardActive(): Boolean {
        return displayState == ALL_RTK_CARD_IN_TOP && topCardDelegate != null
    }

    /**
     * Runs the request synchronously and leaves its result in recommendData. It returns without
     * touching recommendData on low devices, when the switch is off, when permission is denied,
     * and on any network or parse failure.
     */
    fun requestRecommendCard() {
        if (DeviceUtils.isLowDevice) {
            Log.i(TAG, "low device")
            return
        }
        if (!RecommendManager.isSwitchOn()) {
            Log.i(TAG, "recommendCard switch off.")
            return
        }
        // Where runtime requests are not supported, the permission counts as granted. Any
        // exception while checking counts as denied.
        val permissionGranted: Boolean = try {
            val applicationContext = context!!
            if (TextUtils.isEmpty("com.android.permission.GET_INSTALLED_APPS")) {
                throw IllegalArgumentException("permission must not be empty")
            }
            val runtimeRequestSupport = RuntimePermissionUtils.isPermissionSupported(applicationContext)
            Log.i("RuntimePermissionManager", "isRuntimeRequestSupport: $runtimeRequestSupport")
            if (!runtimeRequestSupport) true else RuntimePermissionUtils.isPermissionGranted(applicationContext)
        } catch (e: Exception) {
            Log.e(TAG, LogMessages.formatError("initPermissionGrant.checkPermissionForSecurity ", e))
            false
        }
        if (!permissionGranted) {
            Log.e(TAG, "recommendCard permission deny!")
        } else {
            DebugLog.logDebug(TAG, "network requesting.")
            val recommendRequestParams = RecommendRequestParams()
            recommendRequestParams.setSupportIntentService(ServiceDeliveryCapability.isSupportServiceDelivery())
            val validAppData = RecommendRequestParams.RecommendInnerParams()
            validAppData.appInfosCompressedStr = AccountUtils.getCompressedAppInfos()
            validAppData.isCompressed = true
            validAppData.isPersonalizedAdEnabled =
                MiuiSettings.Ad.isPersonalizedAdEnabled(PAApplication.instance.getContentResolver())
            // The request carries the compressed app list, the personalised-ad setting and whether
            // service delivery is supported, along with the fixed values set here.
            recommendRequestParams.setApiversion(7).setWidgetId(-1).setInfo(validAppData)
            var recommendDataAll: ArrayList<SingleReInfo>? = null
            // execute() blocks the calling thread until the response arrives. An IOException is
            // logged and turned into a null response.
            val data: Response<*>? = try {
                if (recommendApi == null) {
                    recommendApi = ServiceLocator.getRetrofit(PAApplication.instance).create(RecommendApi::class.java)
                }
                recommendApi!!.fetchRecommend(recommendRequestParams).execute()
            } catch (e: IOException) {
                Log.e(TAG, "recommendCard network request error!")
                null
            }
            if (data != null) {
                if (data.isSuccessful()) {
                    val body = data.body()
                    if (body != null) {
                        val recommendPOJO = body as RecommendPOJO
                        val recommendData = recommendPOJO.recommendList
                        if (!CommonUtils.isEmptyObject(recommendData)) {
                            recommendDataAll = ArrayList()
                            val widgets = cellLayout!!.getAllWidgets()
                            // Both maps are used as sets that map a code to itself. A missing key
                            // looks up as null, which TextUtils.isEmpty treats the same as an
                            // empty string.
                            val widgetIdMap: MutableMap<String?, String?> = HashMap()
                            val it = widgets.iterator()
                            while (it.hasNext()) {
                                val code = it.next().getItemInfo().implUniqueCode
                                widgetIdMap[code] = code
                            }
                            val widgetInfos = WidgetUploadUtils.getAllWidgetInfos(context!!)
                            val widgetsInfo: MutableMap<String?, String?> = HashMap()
                            for (widgetInfo in widgetInfos.orEmpty()) {
                                val code = (widgetInfo as WidgetUploadInfo).implUniqueCode
                                widgetsInfo[code] = code
                            }
                            for (singleReInfo in recommendData!!) {
                                val implUniqueCode = singleReInfo.implUniqueCode
                                // A recommendation is kept only if its code is neither on the page
                                // nor in the uploaded widget infos, and, for implType 2, only when
                                // the feature flag is on. Example: codes A, B and C come back, A
                                // is on the page and C is uploaded, so only B is kept. A null or
                                // empty code never counts as present.
                                if (TextUtils.isEmpty(widgetIdMap[implUniqueCode]) && TextUtils.isEmpty(widgetsInfo[implUniqueCode]) && (singleReInfo.implType != 2 || FeatureFlags.isImplType2Enabled)) {
                                    recommendDataAll.add(singleReInfo)
                                }
                            }
                        }
                        // Type conversion is applied only to the items kept, after filtering, so
                        // the filter above compares the raw implType.
                        if (recommendDataAll != null && !recommendDataAll.isEmpty()) {
                            for (singleReInfo2 in recommendDataAll) {
                                singleReInfo2.implType = singleReInfo2.convertImplType(singleReInfo2.implType, singleReInfo2.widgetImplInfo)
                            }
                        }
                        // Stored even when nothing survives filtering or the list was empty. In
                        // that case the list is empty or null, but the empty-state info from the
                        // response is still kept.
                        this.recommendData = RecommendPOJO(recommendDataAll, recommendPOJO.emptyStateInfo)
                        Log.i(TAG, "RecommendCard request successful.")
                        return
                    }
                }
            }
            // Reached when the response is missing, unsuccessful or has no body.
            Log.i(TAG, "recommendCard get failed")
        }
    }

    /**
     * Each of the lifecycle callbacks below forwards only to the delegate that matches the current
     * displayState; the RTK delegate's forwarding differs per callback.
     */
    override fun onDestroy() {
        DebugLog.logDebug(TAG, "onDestroy()")
        if (bottomCardDelegate != null && isBottomCardActive()) {
            bottomCardDelegate?.onDestroy()
        }
        if (topCardDelegate != null && isTopCardActive()) {
            topCardDelegate?.onDestroy()
        }
        rtkCardDelegate?.onDestroy()
    }

    /**
     * Entering the page starts a new request and a new layout decision on every call.
     */
    override fun onEnter(isEnter: Boolean) {
        DebugLog.logDebug(TAG, "onEnter()")
        controlDisplay(isEnter)
    }

    /**
     * The RTK delegate is told about leaving whichever layout is active.
     */
    override fun onLeave() {
        DebugLog.logDebug(TAG, "onLeave()")
        if (bottomCardDelegate != null && isBottomCardActive()) {
            bottomCardDelegate?.onLeave()
        }
        if (topCardDelegate != null && isTopCardActive()) {
            topCardDelegate?.onLeave()
        }
        rtkCardDelegate?.onLeave()
    }

    /**
     * Pause reaches the RTK delegate regardless of displayState.
     */
    override fun onPause() {
        DebugLog.logDebug(TAG, "onPause()")
        if (bottomCardDelegate != null && isBottomCardActive()) {
            bottomCardDelegate?.onPause()
        }
        if (topCardDelegate != null && isTopCardActive()) {
            topCardDelegate?.onPause()
        }
        rtkCardDelegate?.onPause()
    }

    /**
     * Resume reaches the RTK delegate regardless of displayState.
     */
    override fun onResume() {
        DebugLog.logDebug(TAG, "onResume()")
        if (bottomCardDelegate != null && isBottomCardActive()) {
            bottomCardDelegate?.onResume()
        }
        if (topCardDelegate != null && isTopCardActive()) {
            topCardDelegate?.onResume()
        }
        rtkCardDelegate?.onResume()
    }

    /**
     * Start goes only to the active top or bottom delegate.
     */
    override fun onStart() {
        DebugLog.logDebug(TAG, "onStart()")
        if (bottomCardDelegate != null && isBottomCardActive()) {
            bottomCardDelegate?.onStart()
        }
        if (topCardDelegate != null && isTopCardActive()) {
            topCardDelegate?.onStart()
        }
    }

    /**
     * Stop reaches the RTK delegate regardless of displayState.
     */
    override fun onStop() {
        DebugLog.logDebug(TAG, "onStop()")
        if (bottomCardDelegate != null && isBottomCardActive()) {
            bottomCardDelegate?.onStop()
        }
        if (topCardDelegate != null && isTopCardActive()) {
            topCardDelegate?.onStop()
        }
        rtkCardDelegate?.onStop()
    }

    /**
     * The bottom delegate always hears about added widgets, while the RTK delegate hears about
     * them only in the top layout.
     */
    override fun onWidgetAdded(view: View?, itemInfo: ItemInfo?) {
        bottomCardDelegate?.onWidgetAdded(view, itemInfo)
        val rtkDelegate = rtkCardDelegate
        if (rtkDelegate != null && displayState == ALL_RTK_CARD_IN_TOP) {
            rtkDelegate.onWidgetAdded(view, itemInfo)
        }
    }

    companion object {
        const val ALL_RTK_CARD_IN_BOTTOM = 1002
        const val ALL_RTK_CARD_IN_TOP = 1001
        const val TAG: String = "RTKAndRecDisplayController"

        /**
         * Shared across all instances and written only by controlDisplay's callback. It holds 0
         * until then, and afterwards one of the two constants above.
         */
        @JvmField
        var displayState = 0
    }
}
