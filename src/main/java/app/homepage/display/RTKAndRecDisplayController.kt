/*
 * Decides where the recommendation card sits on the home page: inside the RTK card, or as a
 * separate card below it. It also forwards overlay lifecycle and widget-added events to the card
 * controllers. On enter, controlDisplay runs requestRecommendData on a TaskBase worker. In
 * parallel, a DisplayModeCallable holding the same CountDownLatch produces a mode; the latch opens
 * after the fetch returns, and the mode's consumer then reads recommendData. The chosen mode lives
 * in the static displayMode, shared by every instance, and isTopShowing and isBottomShowing derive
 * from it to gate which delegates get lifecycle calls. context, cellLayout and the delegates that
 * the chosen branch dereferences must be set before controlDisplay runs.
 */
package app.homepage.display

import android.content.Context
import android.graphics.Typeface
import android.provider.MiuiSettings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.util.Consumer
import api.recommend.RecommendApi
import app.assist.OverlayCallbacks
import app.cell.CellConfig
import app.home.viewmodel.RecommendCardController
import app.homepage.card.RtkCardDelegate
import app.network.retrofit.AccountClientFactory
import app.permission.RuntimePermissionUtils
import app.recommend.RecommendManager
import app.task2.TaskBase
import app.widget.HomeWidget
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.base.report.entity.WidgetUploadInfo
import com.miui.personalassistant.homepage.cell.view.ScrollCellLayout
import com.miui.personalassistant.homepage.recommend.pojo.RecommendPOJO
import com.miui.personalassistant.homepage.recommend.pojo.RecommendRequestParams
import com.miui.personalassistant.homepage.recommend.pojo.SingleReInfo
import com.miui.personalassistant.homepage.recommend.view.RecommendCardView
import com.miui.personalassistant.homepage.rtk.view.RTKCardContainer
import com.miui.personalassistant.homepage.rtk.view.RTKItemContainer
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCapability
import com.miui.personalassistant.utils.AccountUtils
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.AppLog2
import com.miui.personalassistant.utils.DeferredTask
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.LauncherFavoritesHelper
import com.miui.personalassistant.utils.MiscUtils
import com.miui.personalassistant.widget.WidgetContainer
import com.miui.personalassistant.widget.entity.ItemInfo
import retrofit2.Response
import settings.ThemeCtaCache
import java.io.IOException
import java.util.concurrent.CountDownLatch

/**
 * Implements three listener interfaces so one object can be registered for overlay lifecycle,
 * widget-container additions and card data; no delegate is created here, so callers must assign
 * them.
 */
class RTKAndRecDisplayController : OverlayCallbacks, WidgetContainer.WidgetContainerListener, CardDataCallback {

    lateinit var context: Context
    /**
     * Result of the latest fetch. It is cleared at the start of each controlDisplay and, in bottom
     * mode, after hand-off, so null means no fetch yet, a skipped or failed fetch, or data already
     * consumed.
     */
    var recommendData: RecommendPOJO? = null
    /**
     * Only read here: in bottom mode the fetched data is passed to the bottom delegate only while
     * this is true.
     */
    var hasPendingData: Boolean = false
    /**
     * Created lazily by requestRecommendData on its first network request and reused afterwards.
     */
    var recommendService: RecommendApi? = null
    var rtkCardDelegate: RtkCardDelegate? = null
    var topRecommendDelegate: RecommendCardController? = null
    var bottomRecommendDelegate: RecommendCardController? = null

    /**
     * Read by requestRecommendData to list widgets already placed, so it must be initialized
     * before the first fetch reaches that point.
     */
    lateinit var cellLayout: ScrollCellLayout

    companion object {
        @JvmField
        var displayMode: Int = 0
        const val DISPLAY_MODE_BOTTOM: Int = 1002
        const val DISPLAY_MODE_TOP: Int = 1001
    }

    /**
     * Destroys only the recommendation delegate for the current mode; the RTK delegate is
     * destroyed whenever it is set.
     */
    override fun onDestroy() {
        AppLog2.debugLog("RTKAndRecDisplayController", "onDestroy()")
        if (bottomRecommendDelegate != null && isBottomShowing) {
            bottomRecommendDelegate!!.onDestroy()
        }
        if (topRecommendDelegate != null && isTopShowing) {
            topRecommendDelegate!!.onDestroy()
        }
        if (rtkCardDelegate != null) {
            rtkCardDelegate!!.onDestroy()
        }
    }

    override fun onEnter(fromLauncher: Boolean) {
        AppLog2.debugLog("RTKAndRecDisplayController", "onEnter()")
        controlDisplay(fromLauncher)
    }

    /**
     * Called on every enter, so each branch below first undoes what the other mode may have built.
     */
    fun controlDisplay(enterLauncher: Boolean) {
        AppLog.i("RTKAndRecDisplayController", "controlRTKAndRecDisplay()")
        val countDownLatch = CountDownLatch(1)
        // Cleared before the worker starts so data from an earlier enter is never shown if this
        // fetch is skipped or fails.
        recommendData = null
        TaskBase.execute(object : Runnable {
            override fun run() {
                requestRecommendData()
                // countDown comes after the fetch, so the latch opens only once
                // requestRecommendData has returned, including through its early returns.
                countDownLatch.countDown()
            }
        })
        // DisplayModeCallable receives this controller and the latch; the Int it yields selects
        // the branch below.
        DeferredTask.of(DisplayModeCallable(this, countDownLatch)).subscribe(object : Consumer<Int> {
            override fun accept(mode: Int) {
                val i = mode
                // 3002 puts the recommend card inside the RTK card, anything else below it
                if (i == 3002) {
                    AppLog.i("RTKAndRecDisplayController", "RecommendCard on top.")
                    displayMode = DISPLAY_MODE_TOP
                    // Top mode dereferences topRecommendDelegate, rtkCardDelegate and
                    // bottomRecommendDelegate with !!, so all three must be set.
                    val topDelegate = topRecommendDelegate!!
                    AppLog.i("l6.a", "RecommendCardDelegate.setRecommendCardData()")
                    topDelegate.recommendCardData = recommendData
                    AppLog.i("l6.a", "getRecommendCardView()")
                    val topRecommendCardView: RecommendCardView?
                    if (!RecommendManager.isSwitchOn()) {
                        AppLog.i("l6.a", "recommendCard switch off")
                        topRecommendCardView = null
                    } else {
                        topDelegate.initRecommendCardView()
                        // The card view is detached from the delegate's own container, which is
                        // then hidden (8 is View.GONE), so it can be re-parented into the RTK
                        // card; a view can have only one parent.
                        topDelegate.cardContainer.removeView(topDelegate.recommendCardView)
                        topDelegate.cardContainer.visibility = 8
                        val cardView = topDelegate.recommendCardView
                        if (cardView != null) {
                            cardView.setRecommendCardData(topDelegate.recommendCardData)
                            cardView.onEnter(enterLauncher)
                        }
                        topRecommendCardView = topDelegate.recommendCardView
                    }
                    val rTKCardDelegate = rtkCardDelegate!!
                    AppLog2.debugLog(
                        "RTKCardDelegate",
                        "addRTKCardView() mRTKCardLayout=" + rTKCardDelegate.mWidgetContainer
                    )
                    // The RTK container is added only when not yet attached and a widget container
                    // exists. The inflated RTKCardContainer is built once and kept on the delegate
                    // for later enters.
                    if (!rTKCardDelegate.isContainerAttached && rTKCardDelegate.mWidgetContainer != null) {
                        if (rTKCardDelegate.rtkCardContainer == null) {
                            val inflate: View =
                                LayoutInflater.from(rTKCardDelegate.context)
                                    .inflate(R.layout.pa_layout_card_rtk_card_view, null)
                            rTKCardDelegate.rtkCardContainer = inflate as RTKCardContainer
                            rTKCardDelegate.rtkCardContainer!!.setOnViewChangCallback(rTKCardDelegate)
                            rTKCardDelegate.rtkCardContainer!!
                                .setDragDelegate(rTKCardDelegate.dragHelper)
                            rTKCardDelegate.rtkCardContainer!!
                                .setRecommendCardController(rTKCardDelegate.widgetCallback)
                        }
                        // Fixed width of four widget cells: with a 200 px cell width the container
                        // is 800 px wide, and -2 leaves the height as WRAP_CONTENT.
                        var width: Int = CellConfig.widgetCellWidth * 4
                        rTKCardDelegate.mWidgetContainer!!.visibility = 0
                        rTKCardDelegate.mWidgetContainer!!
                            .addView(
                                rTKCardDelegate.rtkCardContainer,
                                LinearLayout.LayoutParams(
                                    width,
                                    -2
                                )
                            )
                    } else {
                        Log.w("RTKCardDelegate", "addRTKCardView() no need")
                    }
                    rTKCardDelegate.recommendCard = topRecommendCardView
                    var rTKCardContainer: RTKCardContainer = rTKCardDelegate.rtkCardContainer!!
                    AppLog2.debugLog(
                        "com.miui.personalassistant.homepage.rtk.view.RTKCardContainer",
                        "putRecommenCardViewToRTKView()"
                    )
                    // Any earlier recommendation item is removed and all views put back before a
                    // new item is built, so repeated enters do not stack duplicate items.
                    if (rTKCardContainer.mRecommendCardView != null) {
                        AppLog2.debugLog(
                            "com.miui.personalassistant.homepage.rtk.view.RTKCardContainer",
                            "mRecommendCardView != null"
                        )
                        rTKCardContainer.removeRecommendCard()
                    }
                    rTKCardContainer.putBackAllViews()
                    if (topRecommendCardView == null) {
                        AppLog2.debugLog(
                            "com.miui.personalassistant.homepage.rtk.view.RTKCardContainer",
                            "recommendCardView null"
                        )
                    } else {
                        // The card view is wrapped in an RTKItemContainer with a title TextView
                        // placed under it; the generated id lets the title's layout rule point at
                        // the card.
                        val relativeLayout: RTKItemContainer =
                            RTKItemContainer(rTKCardContainer.mContext)
                        rTKCardContainer.mRecommendContainer = relativeLayout
                        relativeLayout.addView(topRecommendCardView)
                        relativeLayout.setRecommendCardView(topRecommendCardView)
                        val view: RTKItemContainer = relativeLayout
                        val str: String? = rTKCardContainer.mRecommendTitle
                        val generateViewId: Int = View.generateViewId()
                        topRecommendCardView.setId(generateViewId)

                        val textView: TextView = TextView(rTKCardContainer.mContext)

                        textView.text = str
                        val dimension: Float =
                            rTKCardContainer.getResources()
                                .getDimensionPixelOffset(R.dimen.pa_rtk_content_title_size)
                                .toFloat()
                        textView.setTypeface(Typeface.create("mipro-medium", 0))
                        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching the pixel offset read
                        // from the dimension.
                        textView.setTextSize(0, dimension)
                        textView.isSingleLine = true
                        textView.setEllipsize(TextUtils.TruncateAt.END)
                        textView.maxLines = 1
                        // 17 is Gravity.CENTER.
                        textView.gravity = 17
                        // colorMode 0 picks the white title colour; any other value picks the dark
                        // one.
                        if (rTKCardContainer.colorMode == 0) {
                            textView.setTextColor(
                                rTKCardContainer.mContext
                                    .getColor(R.color.pa_card_view_title_color_white)
                            )
                        } else {
                            textView.setTextColor(
                                rTKCardContainer.mContext
                                    .getColor(R.color.pa_card_view_title_color_dark)
                            )
                        }
                        val layoutParams: RelativeLayout.LayoutParams =
                            RelativeLayout.LayoutParams(-2, -2)
                        // Rule 3 is RelativeLayout.BELOW the card view and rule 14 is
                        // CENTER_HORIZONTAL, with -1 standing for true.
                        layoutParams.addRule(3, generateViewId)
                        layoutParams.addRule(14, -1)
                        layoutParams.setMargins(
                            0,
                            0,
                            0,
                            rTKCardContainer.getContext().getResources()
                                .getDimensionPixelSize(R.dimen.pa_rtk_content_title_margin_bottom)
                        )
                        view.addView(textView, layoutParams)
                        view.setTitleView(textView)
                        view.setContentDescription(str)
                        // The first child keeps default gravity; when the container already has
                        // children, the recommendation item is aligned to the end.
                        if (rTKCardContainer.itemContainer.childCount == 0) {
                            rTKCardContainer.itemContainer.addView(view, LinearLayout.LayoutParams(-2, -2))
                        } else {
                            val layoutParams2: LinearLayout.LayoutParams = LinearLayout.LayoutParams(-2, -2)
                            layoutParams2.gravity = android.view.Gravity.END
                            rTKCardContainer.itemContainer.addView(view, layoutParams2)
                        }
                        rTKCardContainer.mRecommendCardView = topRecommendCardView
                    }
                    // Hides the bottom container, since the recommendation now lives inside the
                    // RTK card.
                    bottomRecommendDelegate!!.onContainerVisibilityChanged(View.GONE)
                } else {
                    AppLog.i("RTKAndRecDisplayController", "RecommendCard on bottom.")
                    displayMode = DISPLAY_MODE_BOTTOM
                    val rTKCardDelegate = rtkCardDelegate!!
                    // Coming from top mode, the recommendation item is taken out of the RTK
                    // container and the RTK card view removed; when recommendCard is already null
                    // there is nothing to undo.
                    if (rTKCardDelegate.recommendCard != null) {
                        rTKCardDelegate.recommendCard = null
                        val cardContainer = rTKCardDelegate.rtkCardContainer
                        if (cardContainer != null) {
                            cardContainer.removeRecommendCard()
                        }
                        rTKCardDelegate.removeRtkCardView()
                    }
                    // Unless hasPendingData is true, the bottom delegate keeps whatever data it
                    // already had, and the fresh fetch is dropped two lines later.
                    if (hasPendingData) {
                        val bottomDelegate = bottomRecommendDelegate!!
                        AppLog.i("l6.a", "RecommendCardDelegate.setRecommendCardData()")
                        bottomDelegate.recommendCardData = recommendData
                    }
                    bottomRecommendDelegate!!.onEnter(enterLauncher)
                    bottomRecommendDelegate!!.onContainerVisibilityChanged(0)
                    // Cleared after hand-off so the same data is not reused on a later enter.
                    recommendData = null
                    rTKCardDelegate.onEnter(enterLauncher)
                }
            }
        }, null)
    }

    /**
     * Same gating as onDestroy: the recommendation delegate for the current mode, plus the RTK
     * delegate when set.
     */
    override fun onLeave() {
        AppLog2.debugLog("RTKAndRecDisplayController", "onLeave()")
        if (bottomRecommendDelegate != null && isBottomShowing) {
            bottomRecommendDelegate!!.onLeave()
        }
        if (topRecommendDelegate != null && isTopShowing) {
            topRecommendDelegate!!.onLeave()
        }
        if (rtkCardDelegate != null) {
            rtkCardDelegate!!.onLeave()
        }
    }

    override fun onPause() {
        AppLog2.debugLog("RTKAndRecDisplayController", "onPause()")
        if (bottomRecommendDelegate != null && isBottomShowing) {
            bottomRecommendDelegate!!.onPause()
        }
        if (topRecommendDelegate != null && isTopShowing) {
            topRecommendDelegate!!.onPause()
        }
        if (rtkCardDelegate != null) {
            rtkCardDelegate!!.onPause()
        }
    }

    override fun onResume() {
        AppLog2.debugLog("RTKAndRecDisplayController", "onResume()")
        if (bottomRecommendDelegate != null && isBottomShowing) {
            bottomRecommendDelegate!!.onResume()
        }
        if (topRecommendDelegate != null && isTopShowing) {
            topRecommendDelegate!!.onResume()
        }
        if (rtkCardDelegate != null) {
            rtkCardDelegate!!.onResume()
        }
    }

    /**
     * Unlike the other lifecycle callbacks here, onStart does not reach the RTK delegate.
     */
    override fun onStart() {
        AppLog2.debugLog("RTKAndRecDisplayController", "onStart()")
        if (bottomRecommendDelegate != null && isBottomShowing) {
            bottomRecommendDelegate!!.onStart()
        }
        if (topRecommendDelegate != null && isTopShowing) {
            topRecommendDelegate!!.onStart()
        }
    }

    override fun onStop() {
        AppLog2.debugLog("RTKAndRecDisplayController", "onStop()")
        if (bottomRecommendDelegate != null && isBottomShowing) {
            bottomRecommendDelegate!!.onStop()
        }
        if (topRecommendDelegate != null && isTopShowing) {
            topRecommendDelegate!!.onStop()
        }
        if (rtkCardDelegate != null) {
            rtkCardDelegate!!.onStop()
        }
    }

    /**
     * Both checks read the shared static mode, so their result changes for every instance when any
     * controller applies a mode.
     */
    val isTopShowing: Boolean
        get() {
            return displayMode == DISPLAY_MODE_TOP && topRecommendDelegate != null
        }

    val isBottomShowing: Boolean
        get() {
            return displayMode == DISPLAY_MODE_BOTTOM && bottomRecommendDelegate != null
        }

    /**
     * Runs on the worker from controlDisplay and blocks on the network call. Every early return
     * leaves recommendData null, while success sets it even when no recommendation survives
     * filtering.
     */
    fun requestRecommendData() {
        var infos: ArrayList<SingleReInfo>? = null
        if (DeviceUtils2.isSupportFlag) {
            Log.i("RTKAndRecDisplayController", "low device")
            return
        }
        if (!RecommendManager.isSwitchOn()) {
            Log.i("RTKAndRecDisplayController", "recommendCard switch off.")
            return
        }
        val appContext: Context = context
        // Any exception while checking counts as denied.
        val permissionGranted: Boolean = try {
            if (TextUtils.isEmpty("com.android.permission.GET_INSTALLED_APPS")) {
                throw IllegalArgumentException("permission must not be empty")
            }
            val runtimeRequestSupport: Boolean = RuntimePermissionUtils.isPermissionSupported(appContext)
            Log.i("RuntimePermissionManager", "isRuntimeRequestSupport: $runtimeRequestSupport")
            // Without runtime permission requests the permission counts as granted
            if (!runtimeRequestSupport) true else RuntimePermissionUtils.isPermissionGranted(appContext)
        } catch (e: Exception) {
            Log.e("RTKAndRecDisplayController", "initPermissionGrant.checkPermissionForSecurity $e")
            false
        }
        if (!permissionGranted) {
            Log.e("RTKAndRecDisplayController", "recommendCard permission deny!")
        } else {
            AppLog2.debugLog("RTKAndRecDisplayController", "network requesting.")
            // The request carries the service-delivery flag, compressed installed-app info and the
            // system's personalized-ad setting.
            val recommendRequestParams: RecommendRequestParams = RecommendRequestParams()
            recommendRequestParams.setSupportIntentService(
                ServiceDeliveryCapability.isSupportServiceDelivery()
            )
            val info: RecommendRequestParams.RecommendInnerParams =
                RecommendRequestParams.RecommendInnerParams()
            info.appInfosCompressedStr = AccountUtils.getAppInfosCompressedStr()
            info.isCompressed = true
            info.isPersonalizedAdEnabled =
                MiuiSettings.Ad.isPersonalizedAdEnabled(
                    PAApplication.instance.contentResolver
                )
            recommendRequestParams.setApiversion(7).setWidgetId(-1).setInfo(info)
            var response: Response<RecommendPOJO>? = null
            try {
                if (recommendService == null) {
                    recommendService = AccountClientFactory.getInstance(
                        PAApplication.instance
                    ).getService(RecommendApi::class.java)
                }
                // execute() is synchronous; an IOException leaves response null, which the next
                // check treats as failure.
                response = recommendService!!.fetchRecommend(recommendRequestParams).execute()
            } catch (e: IOException) {
                Log.e("RTKAndRecDisplayController", "recommendCard network request error!")
            }
            // A non-successful HTTP status or an empty body also counts as failure and leaves
            // recommendData null.
            if (response == null || !response.raw().isSuccessful || response.body() == null) {
                Log.i("RTKAndRecDisplayController", "recommendCard get failed")
                return
            }
            val body: RecommendPOJO? = response.body() as RecommendPOJO
            // infos stays null when the server list is empty, so the resulting RecommendPOJO then
            // carries a null list with the empty-state info.
            if (!MiscUtils.isListEmpty(body!!.getRecommendList())) {
                infos = ArrayList<SingleReInfo>()
                // Codes of widgets on this cell layout and of launcher favorite widgets are
                // collected as map keys, so each recommendation can be checked by lookup.
                val arrayList: MutableList<HomeWidget> = cellLayout.allWidgets
                val map: HashMap<String?, String?> = HashMap<String?, String?>()
                for (next: HomeWidget in arrayList) {
                    val implUniqueCode: String? = next.getItemInfo().implUniqueCode
                    map[implUniqueCode] = implUniqueCode
                }
                val localWidgets: ArrayList<WidgetUploadInfo> =
                    LauncherFavoritesHelper.getAllWidgetUploadInfos(context)
                val map2: HashMap<String?, String?> = HashMap<String?, String?>()
                for (widgetUploadInfo: WidgetUploadInfo in localWidgets) {
                    val implUniqueCode2: String? = widgetUploadInfo.implUniqueCode
                    map2[implUniqueCode2] = implUniqueCode2
                }
                for (singleReInfo1: SingleReInfo in body.getRecommendList()!!) {
                    val implUniqueCode3: String? = singleReInfo1.implUniqueCode
                    // A recommendation is kept only if neither map yields a non-empty string for
                    // its code. For example, with server codes A, B and C, where A is on the cell
                    // layout and B is in favorites, only C survives. A null or empty code never
                    // matches, so such items are kept.
                    if (TextUtils.isEmpty(map[implUniqueCode3]) && TextUtils.isEmpty(map2[implUniqueCode3])) {
                        // Items of implType 2 are dropped while ThemeCtaCache.themeAppCtaAllowed
                        // is false; this compares the server's raw type, before conversion below.
                        if (singleReInfo1.implType == 2 && !ThemeCtaCache.themeAppCtaAllowed) {
                            continue
                        }
                        infos.add(singleReInfo1)
                    }
                }
            }
            if (infos != null) {
                if (!infos.isEmpty()) {
                    // Types are converted only for the kept items, in place, before they are
                    // wrapped into recommendData.
                    for (singleReInfo2: SingleReInfo in infos) {
                        singleReInfo2.implType = singleReInfo2.convertImplType(
                            singleReInfo2.implType,
                            singleReInfo2.widgetImplInfo
                        )
                    }
                }
            }
            recommendData = RecommendPOJO(infos, body.getEmptyStateInfo())
            Log.i("RTKAndRecDisplayController", "RecommendCard request successful.")
        }
    }

    /**
     * The bottom delegate hears about every added widget regardless of mode, while the RTK
     * delegate is told only in top mode.
     */
    override fun onWidgetAdded(widget: View, itemInfo: ItemInfo) {
        if (bottomRecommendDelegate != null) {
            bottomRecommendDelegate!!.onWidgetAdded(widget, itemInfo)
        }
        if (rtkCardDelegate != null && displayMode == DISPLAY_MODE_TOP) {
            rtkCardDelegate!!.onWidgetAdded(widget, itemInfo)
        }
    }
}
