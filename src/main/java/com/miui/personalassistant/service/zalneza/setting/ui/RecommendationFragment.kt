/*
 * Builds and shows the settings screen that lists the recommendation features by category, each
 * with an on/off state, under a collapsible header with a tab bar. refreshFuncViewDatas builds the
 * category list on the IO dispatcher and hands it to the main thread, where it is stored in
 * funcViewDataList, turned into tabs by refreshTabView and passed to the RecyclerView adapter; the
 * ViewModel's LiveData can replace the same list. The tab bar and the RecyclerView stay in step
 * through recommScrollState, which tab clicks and scroll callbacks both read and write. Each
 * resume re-reads the switches, starts a cloud config download unless CTA consent is still needed,
 * and sends exposure events, with flags keeping the header and bubble exposures to one per resume.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.annotation.WorkerThread
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.text.TextUtilsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.miui.launcher.overlay.server.pane.LauncherPaneVersion
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.util.AppWidgetUtil
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.receiver.LocationChangeBroadcastReceiver
import com.miui.personalassistant.service.zalneza.common.util.callback.ResultCallback
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import com.miui.personalassistant.service.zalneza.setting.adapter.RecommFuncAdapter
import com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDataRepository
import com.miui.personalassistant.service.zalneza.setting.entity.FeatureSwitchInfo
import com.miui.personalassistant.service.zalneza.setting.entity.RecommFuncViewData
import com.miui.personalassistant.service.zalneza.setting.entity.RecommFuncViewData.FunctionItemData
import com.miui.personalassistant.service.zalneza.setting.model.CloudConfigLoadCallback
import com.miui.personalassistant.service.zalneza.setting.model.RecommendationViewModel
import com.miui.personalassistant.service.zalneza.setting.utils.SafeLinearLayoutManager
import com.miui.personalassistant.service.zalneza.setting.view.BubbleTipView
import com.miui.personalassistant.service.zalneza.setting.view.RecommendationTabBarLayout
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DisplayUtil
import com.miui.personalassistant.utils.PackageUtils
import com.xiaomi.cloudconfigsdk.CloudConfigManager

import zalneza.config.CloudConfigNameCallback
import zalneza.config.FunctionCloudConfigChecker
import zalneza.config.getEnvName
import zalneza.config.init
import zalneza.config.switchEnv

import app.track2.AnalyticsTracker

import decoration.VerticalSpacingDecoration

import scroller.SpacingSmoothScroller

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import miui.personalassistant.lib.dialog.widget.GroupButton
import miuix.nestedheader.widget.NestedHeaderLayout
import miuix.nestedheader.widget.NestedScrollingLayout

import java.util.Locale

/**
 * 设置-全量功能列表Fragment
 */
class RecommendationFragment : RecommendationPermissionCheckFragment() {

    val logTag = "ZalneZa_RecommendationFragment"
    /**
     * Set only in onCreateView; initViews looks up every child view through it, so it must not run
     * before the view is inflated.
     */
    private lateinit var rootView: View
    /**
     * Null until initViews finds it, so refreshTabView and the scroll listener skip it safely
     * before then; it shows one tab per list entry of type 1.
     */
    private var tabBarLayout: RecommendationTabBarLayout? = null
    /**
     * Holds the collapsible header whose nested-scroll stop triggers the late exposure events;
     * onDestroy removes the listener and clears this reference.
     */
    private var nestedHeaderLayout: NestedHeaderLayout? = null
    /**
     * Scroll state shared by the tab listener and the scroll listener: "init" until the first
     * pause or idle, "tab_click" while a tab-driven scroll runs, "scroll" while the user drags,
     * and "none" when idle or paused. A tab click is ignored in "scroll", and onScrolled does not
     * move the tab selection in "tab_click".
     */
    private var recommScrollState: String = "init"
    /**
     * The list of categories; tab clicks use the tab index directly as its layout position, and
     * its scroll callbacks choose the selected tab.
     */
    private var functionRecyclerView: RecyclerView? = null
    /**
     * Shown or hidden in onResume by isWidgetAdded; onResume dereferences it with !!, which relies
     * on initViews having already run from onViewCreated.
     */
    private var addWidgetLayout: RelativeLayout? = null
    private var addWidgetButton: GroupButton? = null
    /**
     * Tip bubble at the top of the page; initBubbleView hides it, and showToast/showStringToast
     * change only its text, not its visibility.
     */
    var bubbleTipView: BubbleTipView? = null
    /**
     * Scoped to this fragment through ViewModelProvider(this), so it survives configuration
     * changes along with the fragment; only its functionViewLiveData is observed here.
     */
    lateinit var recommendationViewModel: RecommendationViewModel
    /**
     * Hidden in initViews but still given a click listener, so it responds only if something else
     * makes it visible.
     */
    private var envSwitchImageView: ImageView? = null
    /**
     * Current category list, written both by the LiveData observer in onCreate and by the
     * main-thread step of refreshFuncViewDatas; whichever writes last is what the tabs and adapter
     * show.
     */
    var funcViewDataList: List<RecommFuncViewData> = ArrayList()
    /**
     * Computed from the default locale in onViewCreated before initViews, because the adapter
     * receives it once when it is created.
     */
    var isRtl: Boolean = false
    /**
     * Picks which of the two expose_way labels onResume sends; onResume resets it to false, so
     * only a resume after something sets it to true counts as the first entry.
     */
    var isFirstEnter: Boolean = false
    /**
     * Read in each onResume: true hides the add-widget bar, false shows it and sends its exposure
     * event. Nothing in this class sets it.
     */
    var isWidgetAdded = false
    /**
     * Reset to false on every resume so the bubble exposure can be reported once per resume, from
     * the nested header listener.
     */
    var isBubbleExposed: Boolean = false
    /**
     * Set to true after initViews sends the header exposure, but onResume runs later and resets
     * it, so the header listener may report the header again after the first resume.
     */
    private var isHeaderExposed: Boolean = false
    /**
     * Read from LauncherPaneVersion once in initViews; a value of 2 or more switches the tab bar
     * and add-widget bar to the page background color.
     */
    private var paneVersion: Int = 0
    /**
     * Created in initViews only when both the RecyclerView and the activity exist; until then the
     * list updates only touch funcViewDataList.
     */
    var functionAdapter: RecommFuncAdapter? = null

    /**
     * The activity's launcher for the sign-in page; set by RecommendationNewActivity, which gets
     * its result.
     */
    var launcher: ActivityResultLauncher<Intent>? = null

    /**
     * Asks for POST_NOTIFICATIONS when the bubble's notification step needs it; every result
     * re-checks the bubble, a grant also refreshes the function list.
     */
    lateinit var notificationPermissionRequest: ActivityResultLauncher<Array<String>>

    private val permissionResultCallback = object : ResultCallback {
        override fun onResult(login: Boolean, intent: Intent?) {
            if (activity == null || activity?.isFinishing == true) {
                return
            }
            if (login) {
                if (!AppMsgBridge.requestUserExperienceSwitch()) {
                    showStringToast(R.string.pa_feature_hint_user_experience_bubble_text)
                    return
                }
                onPermissionCheckComplete()
            } else {
                launcher?.launch(intent!!)
            }
        }
    }

    /**
     * Creates the ViewModel, registers the notification permission launcher and starts observing
     * the function list. Registration happens here because activity result launchers must be
     * registered before the fragment is started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppLog.info(logTag, "onCreate")
        super.onCreate(savedInstanceState)
        recommendationViewModel = ViewModelProvider(this)[RecommendationViewModel::class.java]
        notificationPermissionRequest = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            NotificationPermissionCallback(activity, { bubbleTipView?.let { initBubbleView(it) } }, { refreshFuncViewDatas(needRefreshTab = false) })
        )
        // The observer is bound to the fragment's lifecycle, not the view's; null emissions are
        // ignored, and otherwise the list replaces funcViewDataList and updates the tabs and the
        // adapter, either of which may still be null at this point.
        recommendationViewModel.functionViewLiveData.observe(this) {
            AppLog.info(logTag, "it=$it")
            it?.let {
                funcViewDataList = it.functionViewData
                refreshTabView()
                functionAdapter?.setFuncViewDataSource(funcViewDataList)
            }
        }
    }


    /**
     * Inflates the page layout without attaching it, since the fragment manager attaches the
     * returned view, and keeps it in rootView for initViews.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLog.info(logTag, "onCreateView")
        rootView = inflater.inflate(R.layout.pa_zalneza_fragment_recomm, container, false)
        return rootView
    }

    /**
     * Undoes initViews' registrations: the location receiver is unregistered with the fragment's
     * context, and the header listener is removed before the header reference is cleared.
     */
    override fun onDestroy() {
        AppLog.info(logTag, "onDestroy")
        super.onDestroy()
        requireContext().unregisterReceiver(locationChangeReceiver)
        nestedHeaderLayout?.removeOnNestedChangedListener(nestedHeaderChangedListener)
        nestedHeaderLayout = null
    }

    /**
     * Resets the scroll state to "none" so that after returning, the first user scroll marks the
     * state "scroll" instead of staying in "init".
     */
    override fun onPause() {
        AppLog.info(logTag, "onPause")
        recommScrollState = "none"
        super.onPause()
    }

    /**
     * Runs on every return to the page: it resets the exposure flags, refreshes CTA and switch
     * states, fetches cloud config and sends page exposure events. The order matters only for the
     * flags, which must be cleared before any nested-scroll callback can report again.
     */
    override fun onResume() {
        AppLog.info(logTag, "onResume")
        super.onResume()
        isHeaderExposed = false
        isBubbleExposed = false
        initCheckCTA()
        // Rebuilds the list without refreshing the tabs, because the tab titles are fixed strings
        // and only the switch states can change while the page is away.
        refreshFuncViewDatas(false)
        //拉取云控
        val context = PAApplication.get()
        // A new callback object is created on every resume, so each download reports to its own
        // callback instance.
        val cloudConfigLoadCallback = CloudConfigLoadCallback()
        // While CTA consent is still needed, no cloud config is fetched and only an error is
        // logged; the download is tried again on the next resume.
        if (AppMsgBridge.isCtaNeeded()) {
            Log.i("CloudSdkManager", "need_CTA")
            AppLog.error("RecommendationViewModel", "asyncCloudConfigByName error=need_cta")
        } else {
            // The SDK is initialised and switched to the environment from getEnvName before the
            // download starts, so the request goes to that environment.
            init(context)
            switchEnv(getEnvName())
            CloudConfigManager.downloadAsync(
                "zalneza_cloud_torranor_setting_function",
                CloudConfigNameCallback(cloudConfigLoadCallback)
            )
        }

        //根据 isWidgetAdded 变量的值，决定是否显示添加组件的布局和按钮
        if (isWidgetAdded) {
            // The !! here depends on initViews having run from onViewCreated, which always comes
            // before onResume for a fragment.
            addWidgetLayout!!.visibility = View.GONE
        } else {
            addWidgetLayout!!.visibility = View.VISIBLE
            // When pageOpenWay is null, the fixed fallback label is sent, the same fallback every
            // exposure event in this class uses.
            AnalyticsTracker.trackExpose(
                "603.34.4.1.34925",
                hashMapOf<String, Any?>(
                    "page_open_way" to (RecommendationNewActivity.pageOpenWay
                        ?: "其他")
                )
            )
        }

        //埋点
        val exposeWay = if (isFirstEnter) "首次进入" else "其他页面返回"
        // The page exposure is sent on every resume, and its expose_way label depends on
        // isFirstEnter, which is cleared right after, so only one resume can use the first-entry
        // label.
        AnalyticsTracker.trackExpose(
            "603.34.0.1.34917",
            hashMapOf<String, Any?>(
                "page_open_way" to (RecommendationNewActivity.pageOpenWay
                    ?: "其他"),
                "expose_way" to exposeWay
            )
        )
        // Cleared after the event is sent so that later returns to the page are reported with the
        // return label.
        isFirstEnter = false
    }

    /**
     * Computes the layout direction before initViews, because the adapter built there takes isRtl
     * as a constructor argument.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppLog.info(logTag, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(
            Locale.getDefault()
        ) == View.LAYOUT_DIRECTION_RTL
        initViews()
    }

    /**
     * Finds every view in rootView, wires the header, tabs, list and add-widget button, sends the
     * header exposure, and registers for location provider changes. It must run after onCreateView
     * has set rootView.
     */
    private fun initViews() {
        AppLog.info(logTag, "initViews")
        paneVersion = LauncherPaneVersion.getVersion()
        // Starts a list build before the adapter exists; its result reaches the main thread only
        // after initViews returns, because withContext(Dispatchers.Main) has to wait for the main
        // thread, so by then the adapter is usually set.
        refreshFuncViewDatas()
        nestedHeaderLayout = rootView.findViewById(R.id.nested_header_layout)
        nestedHeaderLayout?.setScrollType(1)
        nestedHeaderLayout?.addOnNestedChangedListener(nestedHeaderChangedListener)
        bubbleTipView = rootView.findViewById(R.id.area_top_bubble_view)
        // The !! requires the layout to contain the bubble view; initBubbleView hides it.
        initBubbleView(bubbleTipView!!)

        val areaTopVideoCard = rootView.findViewById<CardView>(R.id.area_top_video_card)

        envSwitchImageView = rootView.findViewById(R.id.recomm_env_switch_iv)
        // Stays hidden; the click listener below takes effect only if the view is shown by other
        // means.
        envSwitchImageView?.visibility = View.GONE
        envSwitchImageView?.setOnClickListener(RecommendationDevTestClickListener(this))

        // Sends the header exposure right away and marks it sent; onResume later clears the flag,
        // so the header listener can send it once more.
        AnalyticsTracker.trackExpose(
            "603.34.2.1.34920",
            hashMapOf<String, Any?>(
                "page_open_way" to (RecommendationNewActivity.pageOpenWay
                    ?: "其他")
            )
        )
        isHeaderExposed = true

        tabBarLayout = rootView.findViewById(R.id.recommendation_function_title_tabLayout)
        refreshTabView()
        // Pane version 2 or higher gets an explicit background color on the tab bar; lower
        // versions keep the layout's default.
        if (paneVersion >= 2) {
            tabBarLayout?.setBackgroundResource(R.color.pa_zalneza_background)
        }
        tabBarLayout?.setRecommendationTabBarClickLister(tabBarClickListener)
        functionRecyclerView = rootView.findViewById(R.id.recommendation_function_container_rv)
        addWidgetLayout = rootView.findViewById(R.id.recommendation_add_widget_rl)
        addWidgetButton = rootView.findViewById(R.id.add_widget_button)

        // The adapter and layout manager are set only when the fragment is attached to an
        // activity, but the scroll listener is added in either case.
        functionRecyclerView?.let {
            activity?.let { v ->
                it.layoutManager = SafeLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                functionAdapter = RecommFuncAdapter(v, this, isRtl)
                it.addItemDecoration(VerticalSpacingDecoration())
                it.adapter = functionAdapter
                // Rebuilds the list and also refreshes the tabs once the adapter is attached, so
                // the tab bar reflects the freshly built categories.
                refreshFuncViewDatas(true)
            }
            it.addOnScrollListener(scrollListener)
        }
        if (paneVersion >= 2) {
            addWidgetLayout?.setBackgroundResource(R.color.pa_zalneza_background)
        }
        addWidgetButton?.setOnClickListener(
            AddWidgetClickListener(
                this
            )
        )

        // The handler gets this fragment so that GPS provider changes can act on the page; the
        // receiver is registered for the standard LocationManager providers-changed broadcast and
        // unregistered in onDestroy.
        val locationChangeHandler = LocationChangeHandler(this)
        locationChangeReceiver.listener = locationChangeHandler
        ContextCompat.registerReceiver(
            requireContext(),
            locationChangeReceiver,
            IntentFilter("android.location.PROVIDERS_CHANGED"),
            null,
            null,
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    /**
     * Hides the bubble through lifecycleScope, so the change runs on the main thread and is
     * dropped if the fragment's lifecycle is already destroyed; the notification permission
     * callback also calls it.
     */
    fun initBubbleView(bubbleView: BubbleTipView) {
        lifecycleScope.launch {
            bubbleView.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Maps the bubble's current text to the element code sent with the bubble exposure event
         * by comparing it with each hint string in order: the first match wins, and null or
         * unknown text gives an empty code. For example, text equal to the
         * location-provider-closed hint gives "3".
         */
        fun getBubbleElementCode(fragment: RecommendationFragment, content: String?): String {
            return when (content) {
                fragment.getString(R.string.pa_feature_hint_tip_agree_cta) -> {
                    "1"
                }

                fragment.getString(R.string.pa_feature_hint_lack_location_permission) -> {
                    "2"
                }

                fragment.getString(R.string.pa_feature_hint_location_provider_close) -> {
                    "3"
                }

                fragment.getString(R.string.pa_feature_hint_lack_background_location_permission) -> {
                    "4"
                }

                fragment.getString(R.string.pa_feature_hint_no_login_mi_account) -> {
                    "5"
                }

                fragment.getString(R.string.pa_feature_hint_view_notification) -> {
                    "6"
                }

                fragment.getString(R.string.pa_feature_hint_apk_update_bubble_text) -> {
                    "7"
                }

                fragment.getString(R.string.pa_feature_hint_user_experience_bubble_text) -> {
                    "8"
                }

                else -> {
                    ""
                }
            }
        }
    }

    /**
     * Listens for the collapsible header's nested scroll; only the accepted stop callback does
     * work, the other two only log.
     */
    private val nestedHeaderChangedListener: NestedScrollingLayout.OnNestedChangedListener =
        object : NestedScrollingLayout.OnNestedChangedListener {
            override fun onStopNestedScroll(type: Int) {
                AppLog.info(logTag, "nestedHeaderChangedListener onStopNestedScroll type = $type")
            }

            // Sends whichever of the bubble and header exposures has not yet been sent since the
            // last resume, so a stop after the header was already reported and the bubble is
            // hidden sends nothing.
            override fun onStopNestedScrollAccepted(type: Int) {
                AppLog.info(logTag, "nestedHeaderChangedListener onStopNestedScrollAccepted type = $type")

                // 三方未弹出任何气泡，这里给一个默认值：其他
                var vaule = "其他"
                // Skips everything once both exposures have been reported since the last resume.
                if (!isHeaderExposed || !isBubbleExposed) {
                    // The bubble counts only while it is visible; a hidden bubble leaves
                    // isBubbleExposed false, so a later stop can still report it if it becomes
                    // visible.
                    if (bubbleTipView?.visibility == View.VISIBLE && !isBubbleExposed) {
                        // Uses the page open way when known, otherwise keeps the fallback label
                        // set above.
                        vaule = RecommendationNewActivity.pageOpenWay ?: vaule
                        // The element code comes from the bubble's current text, so a text with no
                        // match is sent as an empty code.
                        val bubbleEC = getBubbleElementCode(
                            this@RecommendationFragment,
                            bubbleTipView?.getBubbleText()
                        )
                        AnalyticsTracker.trackExpose(
                            "603.34.1.1.34918",
                            hashMapOf<String, Any?>(
                                "page_open_way" to vaule,
                                "expose_element_text" to bubbleEC
                            )
                        )
                        isBubbleExposed = true
                    }

                    // Runs independently of the bubble branch, so one stop can send both events.
                    if (!isHeaderExposed) {
                        vaule = RecommendationNewActivity.pageOpenWay ?: vaule
                        AnalyticsTracker.trackExpose(
                            "603.34.2.1.34920",
                            hashMapOf<String, Any?>(
                                "page_open_way" to vaule
                            )
                        )
                        isHeaderExposed = true
                    }
                }
            }

            override fun onStartNestedScroll(type: Int) {
                AppLog.info(logTag, "nestedHeaderChangedListener onStartNestedScroll type = $type")
            }

        }

    /**
     * Builds the full category list on the IO dispatcher, then installs it on the main thread.
     * Each item gets a title, description, image and feature key. It is enabled only when CTA
     * consent is not needed, the item's prerequisites (permissions, GPS provider, installed
     * package or version) hold, and the stored switch for its key is on. needRefreshTab decides
     * whether the tab bar is rebuilt as well.
     */
    fun refreshFuncViewDatas(needRefreshTab: Boolean = false) {
        lifecycleScope.launch(Dispatchers.IO) {
            // A local list that shadows the field; the field is replaced only in the main-thread
            // step at the end, so a half-built list is never shown.
            val funcViewDataList = mutableListOf<RecommFuncViewData>()
            var recommViewData: RecommFuncViewData? = null

            /**
             * 1.出行
             */
            recommViewData = RecommFuncViewData()
            var title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_category_travel)
            recommViewData.title = title
            var fuctionItemData: FunctionItemData? = null
            var functionItemDatas = arrayListOf<FunctionItemData>()
            // CTA is queried again for each category, so if consent changes while the list is
            // built, different categories can use different values.
            val needCTA = AppMsgBridge.isCtaNeeded()
            AppLog.info("RecommendationViewModel", "getCommSwitch needCTA=$needCTA")

            fuctionItemData = FunctionItemData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_travel_item_travel_title)
            fuctionItemData.title = title
            var subTitle = PAApplication.get().resources.getString(R.string.pa_feature_recomm_travel_item_travel_desc)
            fuctionItemData.subTitle = subTitle
            fuctionItemData.imageId = R.drawable.pa_zalneza_recomm_travel_image
            // Example: location granted, background location granted, but GPS provider off gives
            // false without reading the stored travel switch.
            fuctionItemData.enable = if (needCTA) false else {
                val hasLocationPermission = AppMsgBridge.hasLocationPermission()
                val hasBackgroundPermission = AppMsgBridge.hasBackgroundLocationPermission()
                // Any exception from the location service counts as GPS off, which disables the
                // item instead of failing the whole build.
                val hasGpsProvider = try {
                    val locationManager = PAApplication.get().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                } catch (e: Exception) {
                    Log.e("ZalneZa_LocationUtils", "isProviderEnabled error", e)
                    false
                }
                AppLog.info("RecommTravelServiceModel", "travelSwitch frontPermission:$hasLocationPermission" +
                    ", backgroundPermission:$hasBackgroundPermission" +
                    ", hasGpsProvider:$hasGpsProvider")
                // The stored switch is read only when all three location prerequisites hold.
                if (hasLocationPermission && hasBackgroundPermission && hasGpsProvider) {
                    FeatureSwitchDataRepository.isFeatureEnable("travel")
                } else false
            }
            fuctionItemData.featureKey = "travel"
            functionItemDatas.add(fuctionItemData)

            fuctionItemData = FunctionItemData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_travel_item_metro_code_title)
            fuctionItemData.title = title
            subTitle = PAApplication.get().resources.getString(R.string.pa_feature_recomm_travel_item_metro_code_desc)
            fuctionItemData.subTitle = subTitle
            fuctionItemData.imageId = R.drawable.pa_zalneza_recomm_metro_code_image
            fuctionItemData.enable = if (needCTA) false else {
                val hasLocationPermission = AppMsgBridge.hasLocationPermission()
                val hasBackgroundPermission = AppMsgBridge.hasBackgroundLocationPermission()
                val hasGpsProvider = try {
                    val locationManager = PAApplication.get().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                } catch (e: Exception) {
                    Log.e("ZalneZa_LocationUtils", "isProviderEnabled error", e)
                    false
                }
                AppLog.info(
                    "RecommTravelServiceModel",
                    "metroCodeSwitch,frontPermission:$hasLocationPermission" +
                            " backgroundPermission:$hasBackgroundPermission" +
                            " hasGpsProvider:$hasGpsProvider"
                )
                if (hasLocationPermission && hasBackgroundPermission && hasGpsProvider) {
                    FeatureSwitchDataRepository.isFeatureEnable("metro_code")
                } else false
            }
            fuctionItemData.featureKey = "metro_code"
            functionItemDatas.add(fuctionItemData)

            fuctionItemData = FunctionItemData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_travel_item_boarding_reminder_title)
            fuctionItemData.title = title
            subTitle = PAApplication.get().resources.getString(R.string.pa_feature_recomm_travel_item_boarding_reminder_desc)
            fuctionItemData.subTitle = subTitle
            // Boarding reminder depends only on the Bluetooth connect permission, not on location.
            fuctionItemData.imageId = R.drawable.pa_zalneza_recomm_boarding_image
            fuctionItemData.enable = if (needCTA) false else {
                val hasBluetoothConnectPermission = AppMsgBridge.hasBluetoothConnectPermission()
                AppLog.info(
                    "RecommTravelServiceModel",
                    "boardingSwitch,hasBluetoothPermission:$hasBluetoothConnectPermission"
                )
                if (hasBluetoothConnectPermission) {
                    FeatureSwitchDataRepository.isFeatureEnable("boarding_reminder")
                } else false
            }
            fuctionItemData.featureKey = "boarding_reminder"
            functionItemDatas.add(fuctionItemData)

            fuctionItemData = FunctionItemData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_travel_item_park_asst_title)
            fuctionItemData.title = title
            subTitle = PAApplication.get().resources.getString(R.string.pa_feature_recomm_travel_item_park_asst_desc)
            fuctionItemData.subTitle = subTitle
            fuctionItemData.imageId = R.drawable.pa_zalneza_recomm_park_asst_image
            fuctionItemData.enable = if (needCTA) false else {
                val hasLocationPermission = AppMsgBridge.hasLocationPermission()
                val hasBackgroundPermission = AppMsgBridge.hasBackgroundLocationPermission()
                val hasGpsProvider = try {
                    val locationManager = PAApplication.get().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                } catch (e: Exception) {
                    Log.e("ZalneZa_LocationUtils", "isProviderEnabled error", e)
                    false
                }
                val hasBluetoothConnectPermission = AppMsgBridge.hasBluetoothConnectPermission()
                AppLog.info(
                    "RecommTravelServiceModel",
                    "miteTroSwitch ${String.format(
                        "\n%-24s", "frontPermission"
                    )}=$hasLocationPermission" +
                            "${String.format("\n%-24s", "backgroundPermission")}=$hasBackgroundPermission" +
                            "${String.format("\n%-24s", "hasGpsProvider")}=$hasGpsProvider" +
                            "${String.format(
                                "\n%-24s",
                                "hasBluetoothPermission"
                            )}=$hasBluetoothConnectPermission"
                )
                // Parking assistant is the one item that needs both the full location
                // prerequisites and Bluetooth connect.
                if (hasLocationPermission && hasBackgroundPermission && hasGpsProvider && hasBluetoothConnectPermission) {
                    FeatureSwitchDataRepository.isFeatureEnable("parking_assistant")
                } else false
            }
            fuctionItemData.featureKey = "parking_assistant"
            functionItemDatas.add(fuctionItemData)

            fuctionItemData = FunctionItemData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_travel_item_restrict_travel_title)
            fuctionItemData.title = title
            subTitle = PAApplication.get().resources.getString(R.string.pa_feature_recomm_travel_item_restrict_travel_desc)
            fuctionItemData.subTitle = subTitle
            fuctionItemData.imageId = R.drawable.pa_zalneza_recomm_restrict_travel_image
            fuctionItemData.enable = if (needCTA) false else {
                val hasLocationPermission = AppMsgBridge.hasLocationPermission()
                val hasBackgroundPermission = AppMsgBridge.hasBackgroundLocationPermission()
                val hasGpsProvider = try {
                    val locationManager = PAApplication.get().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                } catch (e: Exception) {
                    Log.e("ZalneZa_LocationUtils", "isProviderEnabled error", e)
                    false
                }
                AppLog.info(
                    "RecommTravelServiceModel",
                    "restrictDrivingSwitch,frontPermission:$hasLocationPermission" +
                            " backgroundPermission:$hasBackgroundPermission" +
                            " hasGpsProvider:$hasGpsProvider"
                )
                if (hasLocationPermission && hasBackgroundPermission && hasGpsProvider) {
                    FeatureSwitchDataRepository.isFeatureEnable("restrict_driving")
                } else false
            }
            fuctionItemData.featureKey = "restrict_driving"
            functionItemDatas.add(fuctionItemData)

            recommViewData.items = functionItemDatas
            funcViewDataList.add(recommViewData)

            /**
             * 2.工作
             */
            recommViewData = RecommFuncViewData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_category_work)
            recommViewData.title = title
            functionItemDatas = arrayListOf()
            val needCTA3 = AppMsgBridge.isCtaNeeded()
            AppLog.info("RecommendationViewModel", "getCommSwitch needCTA=$needCTA3")

            fuctionItemData = FunctionItemData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_work_item_schedule_title)
            fuctionItemData.title = title
            subTitle = PAApplication.get().resources.getString(R.string.pa_feature_recomm_work_item_schedule_desc)
            fuctionItemData.subTitle = subTitle
            fuctionItemData.imageId = R.drawable.pa_zalneza_recomm_schedule_image
            fuctionItemData.enable = if (needCTA3) false else {
                val hasReadCalendarPermission = AppMsgBridge.hasCalendarReadPermission()
                AppLog.info("RecommWorkServiceModel", "scheduleSwitch hasReadCalendarPermission:$hasReadCalendarPermission")
                if (hasReadCalendarPermission) {
                    FeatureSwitchDataRepository.isFeatureEnable("schedule")
                } else false
            }
            fuctionItemData.featureKey = "schedule"
            functionItemDatas.add(fuctionItemData)

            fuctionItemData = FunctionItemData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_work_item_class_schedule_title)
            fuctionItemData.title = title
            subTitle = PAApplication.get().resources.getString(R.string.pa_feature_recomm_work_item_class_schedule_desc)
            fuctionItemData.subTitle = subTitle
            fuctionItemData.imageId = R.drawable.pa_zalneza_recomm_class_schedule_image
            // Class schedule and attendance have no prerequisite beyond CTA, so they simply follow
            // their stored switches.
            fuctionItemData.enable = if (needCTA3) false else {
                FeatureSwitchDataRepository.isFeatureEnable("class_schedule")
            }
            fuctionItemData.featureKey = "class_schedule"
            functionItemDatas.add(fuctionItemData)

            fuctionItemData = FunctionItemData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_work_item_attendance_title)
            fuctionItemData.title = title
            subTitle = PAApplication.get().resources.getString(R.string.pa_feature_recomm_work_item_attendance_desc)
            fuctionItemData.subTitle = subTitle
            fuctionItemData.imageId = R.drawable.pa_zalneza_recomm_attendance_image
            fuctionItemData.enable = if (needCTA3) false else {
                FeatureSwitchDataRepository.isFeatureEnable("attendance")
            }
            fuctionItemData.featureKey = "attendance"
            functionItemDatas.add(fuctionItemData)

            recommViewData.items = functionItemDatas
            funcViewDataList.add(recommViewData)

            /**
             * 3.生活
             */
            recommViewData = RecommFuncViewData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_category_life)
            recommViewData.title = title
            functionItemDatas = arrayListOf()
            // The life category has the most items; its flag, anniversary, countdown and festival
            // entries use string resources named for other categories but belong to this section.
            val needCTA2 = AppMsgBridge.isCtaNeeded()
            AppLog.info("RecommendationViewModel", "getCommSwitch needCTA=$needCTA2")

            fuctionItemData = FunctionItemData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_life_item_weather_title)
            fuctionItemData.title = title
            subTitle = PAApplication.get().resources.getString(R.string.pa_feature_recomm_life_item_weather_desc)
            fuctionItemData.subTitle = subTitle
            fuctionItemData.imageId = R.drawable.pa_zalneza_recomm_weather_image
            fuctionItemData.enable = if (needCTA2) false else {
                val hasLocationPermission = AppMsgBridge.hasLocationPermission()
                val hasBackgroundPermission = AppMsgBridge.hasBackgroundLocationPermission()
                val hasGpsProvider = try {
                    val locationManager = PAApplication.get().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                } catch (e: Exception) {
                    Log.e("ZalneZa_LocationUtils", "isProviderEnabled error", e)
                    false
                }
                AppLog.info("RecommLifeServiceModel", "weatherSwitch frontPermission:$hasLocationPermission" +
                    ", backgroundPermission:$hasBackgroundPermission" +
                    ", hasGpsProvider:$hasGpsProvider")
                if (hasLocationPermission && hasBackgroundPermission && hasGpsProvider) {
                    FeatureSwitchDataRepository.isFeatureEnable("weather")
                } else false
            }
            fuctionItemData.featureKey = "weather"
            functionItemDatas.add(fuctionItemData)

            fuctionItemData = FunctionItemData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_life_item_iot_title)
            fuctionItemData.title = title
            subTitle = PAApplication.get().resources.getString(R.string.pa_feature_recomm_life_item_iot_desc)
            fuctionItemData.subTitle = subTitle
            fuctionItemData.imageId = R.drawable.pa_zalneza_recomm_iot_image
            fuctionItemData.enable = if (needCTA2) false else {
                // The smart home item is enabled only if its companion package is installed and
                // the iot switch is on.
                val hasMiSmartHomeApk = PackageUtils.isPackageInstalled(PAApplication.get(), "com.xiaomi.smarthome")
                AppLog.info("RecommLifeServiceModel", "smartHomeSwitch isMiSmartHomeInstalled:$hasMiSmartHomeApk")
                if (hasMiSmartHomeApk) {
                    FeatureSwitchDataRepository.isFeatureEnable("iot")
                } else false
            }
            fuctionItemData.featureKey = "iot"
            functionItemDatas.add(fuctionItemData)

            fuctionItemData = FunctionItemData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_life_item_movie_reminder_title)
            fuctionItemData.title = title
            subTitle = PAApplication.get().resources.getString(R.string.pa_feature_recomm_life_item_movie_reminder_desc)
            fuctionItemData.subTitle = subTitle
            fuctionItemData.imageId = R.drawable.pa_zalneza_recomm_movie_reminder_image
            fuctionItemData.enable = if (needCTA2) false else {
                val isMiWalletInstalled = PackageUtils.isPackageInstalled(PAApplication.get(), "com.mipay.wallet")
                AppLog.info("RecommLifeServiceModel", "movieReminderSwitch isMiWalletInstalled:$isMiWalletInstalled")
                // A missing wallet package disables movie reminders without reading the version
                // code.
                val supportMovieReminder = if (!isMiWalletInstalled) {
                    false
                } else {
                    val currWalletVersionCode = AppWidgetUtil.getVersionCodeByPackage(PAApplication.get(), "com.mipay.wallet")
                    AppLog.info("RecommLifeServiceModel", "movieReminderSwitch currWalletVersionCode:$currWalletVersionCode" +
                        ", minSupportedVersion:20577544")
                    // The wallet's version code must be at least the fixed minimum; a version
                    // exactly equal to it passes.
                    val result = currWalletVersionCode >= 20577544
                    AppLog.info("RecommLifeServiceModel", "movieReminderSwitch supportMovieReminder:$result")
                    result
                }
                if (supportMovieReminder) {
                    FeatureSwitchDataRepository.isFeatureEnable("movie_reminder")
                } else false
            }
            fuctionItemData.featureKey = "movie_reminder"
            functionItemDatas.add(fuctionItemData)

            fuctionItemData = FunctionItemData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_work_item_flag_title)
            fuctionItemData.title = title
            subTitle = PAApplication.get().resources.getString(R.string.pa_feature_recomm_work_item_flag_desc)
            fuctionItemData.subTitle = subTitle
            fuctionItemData.imageId = R.drawable.pa_zalneza_recomm_flag_image
            // Flag has no prerequisite beyond CTA, so it simply follows its stored switch.
            fuctionItemData.enable = if (needCTA2) false else {
                FeatureSwitchDataRepository.isFeatureEnable("flag")
            }
            fuctionItemData.featureKey = "flag"
            functionItemDatas.add(fuctionItemData)

            fuctionItemData = FunctionItemData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_work_item_anniversary_title)
            fuctionItemData.title = title
            subTitle = PAApplication.get().resources.getString(R.string.pa_feature_recomm_work_item_anniversary_desc)
            fuctionItemData.subTitle = subTitle
            fuctionItemData.imageId = R.drawable.pa_zalneza_recomm_anniversary_image
            fuctionItemData.enable = if (needCTA2) false else {
                val checkReadCalendarPermission = AppMsgBridge.hasCalendarReadPermission()
                AppLog.info("RecommLifeServiceModel", "anniversarySwitch checkReadCalendarPermission:$checkReadCalendarPermission")
                // Anniversary and countdown each re-query the calendar read permission instead of
                // sharing one result.
                if (checkReadCalendarPermission) {
                    FeatureSwitchDataRepository.isFeatureEnable("anniversary")
                } else false
            }
            fuctionItemData.featureKey = "anniversary"
            functionItemDatas.add(fuctionItemData)

            fuctionItemData = FunctionItemData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_work_item_count_down_title)
            fuctionItemData.title = title
            subTitle = PAApplication.get().resources.getString(R.string.pa_feature_recomm_work_item_count_down_desc)
            fuctionItemData.subTitle = subTitle
            fuctionItemData.imageId = R.drawable.pa_zalneza_recomm_count_down_image
            fuctionItemData.enable = if (needCTA2) false else {
                val checkReadCalendarPermission2 = AppMsgBridge.hasCalendarReadPermission()
                AppLog.info("RecommLifeServiceModel", "countDownSwitch checkReadCalendarPermission:$checkReadCalendarPermission2")
                if (checkReadCalendarPermission2) {
                    FeatureSwitchDataRepository.isFeatureEnable("countdown")
                } else false
            }
            fuctionItemData.featureKey = "countdown"
            functionItemDatas.add(fuctionItemData)

            fuctionItemData = FunctionItemData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_life_item_quick_scan_title)
            fuctionItemData.title = title
            subTitle = PAApplication.get().resources.getString(R.string.pa_feature_recomm_life_item_quick_scan_desc)
            fuctionItemData.subTitle = subTitle
            fuctionItemData.imageId = R.drawable.pa_zalneza_recomm_quick_scan_image
            fuctionItemData.enable = if (needCTA2) false else {
                FeatureSwitchDataRepository.isFeatureEnable("predict")
            }
            fuctionItemData.featureKey = "predict"
            functionItemDatas.add(fuctionItemData)

            fuctionItemData = FunctionItemData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_life_item_food_title)
            fuctionItemData.title = title
            subTitle = PAApplication.get().resources.getString(R.string.pa_feature_recomm_life_item_food_desc)
            fuctionItemData.subTitle = subTitle
            fuctionItemData.imageId = R.drawable.pa_zalneza_recomm_food_image
            fuctionItemData.enable = if (needCTA2) false else {
                FeatureSwitchDataRepository.isFeatureEnable("food")
            }
            fuctionItemData.featureKey = "food"
            functionItemDatas.add(fuctionItemData)

            fuctionItemData = FunctionItemData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_content_item_festival_title)
            fuctionItemData.title = title
            subTitle = PAApplication.get().resources.getString(R.string.pa_feature_recomm_content_item_festival_desc)
            fuctionItemData.subTitle = subTitle
            fuctionItemData.imageId = R.drawable.pa_zalneza_recomm_solar_terms_image
            fuctionItemData.enable = if (needCTA2) false else {
                FeatureSwitchDataRepository.isFeatureEnable("solar_terms")
            }
            fuctionItemData.featureKey = "solar_terms"
            functionItemDatas.add(fuctionItemData)

            //支付宝
            fuctionItemData = FunctionItemData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_life_item_power_bank_title)
            fuctionItemData.title = title
            subTitle = PAApplication.get().resources.getString(R.string.pa_feature_recomm_life_item_power_bank_desc)
            fuctionItemData.subTitle = subTitle
            fuctionItemData.imageId = R.drawable.pa_zalneza_recomm_power_bank_image
            fuctionItemData.enable = if (needCTA2) false else {
                val isAlipayInstalled = PackageUtils.isPackageInstalled(PAApplication.get(), "com.eg.android.AlipayGphone")
                val hasLocationPermission = AppMsgBridge.hasLocationPermission()
                val hasBackgroundPermission = AppMsgBridge.hasBackgroundLocationPermission()
                val hasGpsProvider = try {
                    val locationManager = PAApplication.get().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                } catch (e: Exception) {
                    Log.e("ZalneZa_LocationUtils", "isProviderEnabled error", e)
                    false
                }
                AppLog.info("RecommLifeServiceModel", "isAlipayInstalled:$isAlipayInstalled" +
                        "weatherSwitch frontPermission:$hasLocationPermission" +
                        ", backgroundPermission:$hasBackgroundPermission" +
                        ", hasGpsProvider:$hasGpsProvider")
                // The && chain stops at the first false prerequisite, so the stored power_bank
                // switch is read only if the package, both location permissions and the GPS
                // provider all check out.
                isAlipayInstalled && hasLocationPermission && hasBackgroundPermission && hasGpsProvider && FeatureSwitchDataRepository.isFeatureEnable("power_bank")
            }
            fuctionItemData.featureKey = "power_bank"
            // Visibility comes from cloud config; a function that is not allowed is also switched
            // off in storage, which runs here on the IO dispatcher.
            fuctionItemData.visible = FunctionCloudConfigChecker.isFunctionAllowed("power_bank")
            if (!fuctionItemData.visible) {
                // The switch is written as off on every build while cloud config disallows the
                // function, so it stays off if the function is later allowed again.
                FeatureSwitchDataRepository.updateOneWithDislikeShortcut(FeatureSwitchInfo("power_bank", false))
            }
            functionItemDatas.add(fuctionItemData)
            recommViewData.items = functionItemDatas
            funcViewDataList.add(recommViewData)

            /**
             * 4.健康
             */
            recommViewData = RecommFuncViewData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_category_health)
            recommViewData.title = title
            functionItemDatas = arrayListOf()
            val needCTA4 = AppMsgBridge.isCtaNeeded()
            AppLog.info("RecommendationViewModel", "getCommSwitch needCTA=$needCTA4")

            fuctionItemData = FunctionItemData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_health_item_medicine_title)
            fuctionItemData.title = title
            subTitle = PAApplication.get().resources.getString(R.string.pa_feature_recomm_health_item_medicine_desc)
            fuctionItemData.subTitle = subTitle
            fuctionItemData.imageId = R.drawable.pa_zalneza_recomm_medicine_image
            fuctionItemData.enable = if (needCTA4) false else {
                FeatureSwitchDataRepository.isFeatureEnable("medicine")
            }
            fuctionItemData.featureKey = "medicine"
            functionItemDatas.add(fuctionItemData)

            fuctionItemData = FunctionItemData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_health_item_menstrual_title)
            fuctionItemData.title = title
            subTitle = PAApplication.get().resources.getString(R.string.pa_feature_recomm_health_item_menstrual_desc)
            fuctionItemData.subTitle = subTitle
            fuctionItemData.imageId = R.drawable.pa_zalneza_recomm_menstrual_image
            fuctionItemData.enable = if (needCTA4) false else {
                // Menstrual needs its health package installed; like power_bank, its visibility
                // comes from cloud config, and a disallowed function is switched off in storage.
                val isMiHealthInstalled = PackageUtils.isPackageInstalled(PAApplication.get(), "com.mi.health")
                AppLog.info("RecommHealthServiceModel", "isMiHealthInstalled:$isMiHealthInstalled")
                isMiHealthInstalled && FeatureSwitchDataRepository.isFeatureEnable("menstrual")
            }
            fuctionItemData.featureKey = "menstrual"
            fuctionItemData.visible = FunctionCloudConfigChecker.isFunctionAllowed("menstrual")
            if (!fuctionItemData.visible) {
                FeatureSwitchDataRepository.updateOneWithDislikeShortcut(FeatureSwitchInfo("menstrual", false))
            }
            functionItemDatas.add(fuctionItemData)

            recommViewData.items = functionItemDatas
            funcViewDataList.add(recommViewData)

            /**
             * 5.资讯
             */
            recommViewData = RecommFuncViewData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_category_content)
            recommViewData.title = title
            functionItemDatas = arrayListOf()
            val needCTA5 = AppMsgBridge.isCtaNeeded()
            AppLog.info("RecommendationViewModel", "getCommSwitch needCTA=$needCTA5")

            fuctionItemData = FunctionItemData()
            title = PAApplication.get().resources.getString(R.string.pa_feature_recomm_listen_audio_item_title)
            fuctionItemData.title = title
            subTitle = PAApplication.get().resources.getString(R.string.pa_feature_recomm_listen_audio_item_desc)
            fuctionItemData.subTitle = subTitle
            fuctionItemData.imageId = R.drawable.pa_zalneza_recomm_listen_audio_image
            // Enabled only when CTA is not needed and the stored listen_audio switch is on.
            fuctionItemData.enable = if (!needCTA5 && FeatureSwitchDataRepository.isFeatureEnable("listen_audio")) {
                true
            } else {
                false
            }
            fuctionItemData.featureKey = "listen_audio"
            // Listen audio is the only item whose selected flag this builder sets.
            fuctionItemData.selected = true
            functionItemDatas.add(fuctionItemData)
            recommViewData.items = functionItemDatas
            funcViewDataList.add(recommViewData)

            // Footer tip item
            recommViewData = RecommFuncViewData()
            // The trailing entry has type 2, so refreshTabView's type-1 filter never turns it into
            // a tab.
            recommViewData.type = 2
            funcViewDataList.add(recommViewData)
            // The list is built off the main thread, but the field, the tabs and the adapter are
            // updated only on the main thread.
            withContext(Dispatchers.Main) {
                this@RecommendationFragment.funcViewDataList = funcViewDataList
                // Calls that pass false leave the tabs as they are, which is fine because the
                // category titles do not change between builds.
                if (needRefreshTab) {
                    refreshTabView()
                }
                functionAdapter?.setFuncViewDataSource(funcViewDataList)
            }
        }
    }

    /**
     * Builds tabs from the entries of type 1 only, so the footer never becomes a tab; the tab bar
     * passes itself as the second argument. Does nothing before initViews has found the tab bar.
     */
    fun refreshTabView() {
        val filter = funcViewDataList.filter { it.type == 1 }
        AppLog.info(logTag, "refreshTabView functionSize:${filter.size}")
        tabBarLayout?.let { it.setTabViewData(filter, it) }
    }

    /**
     * Handles tab clicks: it always sends the click event, then scrolls the list so the chosen
     * category reaches the top, unless the user is already scrolling.
     */
    private val tabBarClickListener: RecommendationTabBarLayout.TabBarClickListener =
        object : RecommendationTabBarLayout.TabBarClickListener {
            override fun onTabClick(position: Int) {
                AppLog.info(
                    logTag,
                    "onTabBarItemClick needTopPosition=$position, recommFuncScrollState=$recommScrollState"
                )
                val pageWay = RecommendationNewActivity.pageOpenWay

                // The tab position is looked up among type-1 entries; a position outside that list
                // sends a null element text instead of throwing.
                val modeTitle = funcViewDataList
                    .filter { it.type == 1 }
                    .getOrNull(position)?.title

                AnalyticsTracker.trackClick(
                    "603.34.6.1.34928",
                    hashMapOf<String, Any?>(
                        "page_open_way" to pageWay,
                        "click_element_text" to modeTitle
                    )
                )

                // A click during a user drag is tracked but does not scroll, so the two scrolls do
                // not fight.
                if (TextUtils.equals(recommScrollState, "scroll")) {
                    return
                }
                // Marks a tab-driven scroll so onScrolled stops moving the tab selection until the
                // list goes idle and the state returns to "none".
                recommScrollState = "tab_click"
                functionRecyclerView?.let {
                    // First and last visible layout positions come from the first and last
                    // attached children, which decides whether the target is already on screen.
                    val firstItem = it.getChildLayoutPosition(it.getChildAt(0))
                    val lastItem = it.getChildLayoutPosition(it.getChildAt(it.childCount - 1))
                    val count = it.childCount
                    AppLog.info(
                        "RecyclerViewUtils",
                        "position:$position, firstItem:$firstItem,lastItem:$lastItem,count:$count"
                    )
                    // Example: with positions 2 to 5 visible, a click on tab 4 scrolls by the top
                    // of child 2 (4 minus 2), bringing it to the top.
                    if (position in firstItem..lastItem) {
                        // Target is on screen: scroll it to the top directly
                        val movePosition = position - firstItem
                        val top = it.getChildAt(movePosition).top
                        AppLog.info("RecyclerViewUtils", "smoothScrollBy,movePosition:$movePosition,top:$top")
                        it.smoothScrollBy(0, top)
                    } else {
                        AppLog.info("RecyclerViewUtils", "smoothScrollToPosition")
                        // Targets off screen are reached with a smooth scroller that adds 20dp of
                        // spacing, converted to pixels, except for the first category, which gets
                        // none.
                        val extraSpace = if (position == 0) 0 else DisplayUtil.dpToPx(PAApplication.get(), 20.0f)
                        AppLog.info("RecyclerViewUtils", "smoothScrollToPosition extraSpace = $extraSpace")
                        it.layoutManager?.let { layoutManager ->
                            val smoothScroller = SpacingSmoothScroller(extraSpace, it.context)
                            AppLog.info(
                                "RecyclerViewUtils",
                                "smoothScrollToPositionWithSpacing start ${smoothScroller.isRunning}"
                            )
                            // The tab index is used directly as the adapter position, so tabs line
                            // up with rows only if each category is one row in list order.
                            smoothScroller.targetPosition = position
                            layoutManager.startSmoothScroll(smoothScroller)
                            AppLog.info("RecyclerViewUtils", "smoothScrollToPositionWithSpacing end")
                        }
                    }
                    AppLog.info(
                        logTag,
                        "onTabBarItemClick needTopPosition:$position, getTabCountNum: ${tabBarLayout?.getTabCountNum()}"
                    )
                    // Stops the header from closing on its own after a tab-driven scroll.
                    nestedHeaderLayout?.setAutoHeaderClose(false)
                }
            }
        }

    /**
     * Created with the fragment; initViews sets its listener and registers it, and onDestroy
     * unregisters it.
     */
    private val locationChangeReceiver = LocationChangeBroadcastReceiver()

    /**
     * Keeps the selected tab in step with the first visible row while the user scrolls, and resets
     * the scroll state when the list stops.
     */
    private val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                AppLog.info(logTag, "onScrollStateChanged")
                // Only the idle state resets the scroll state; dragging and settling leave it
                // unchanged.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recommScrollState = "none"
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // During a tab-driven scroll the selection is left alone, so the clicked tab stays
                // highlighted while the list moves.
                if (TextUtils.equals(recommScrollState, "tab_click")) {
                    AppLog.info(logTag, "onScrollChangeListener recommFuncScrollState == TAB_CLICK")
                    return
                }
                functionRecyclerView?.let { u ->
                    val firstItem =
                        u.getChildLayoutPosition(u.getChildAt(0))
                    val lastItem = u.getChildLayoutPosition(u.getChildAt(u.childCount - 1))
                    AppLog.info(logTag, "onScrolled firstItem=$firstItem, lastItem=$lastItem")
                    // The first scrolls after creation keep "init", so tab clicks are not blocked
                    // until the list has gone idle or the page was paused once.
                    if (!TextUtils.equals(recommScrollState, "init")) {
                        recommScrollState = "scroll"
                    }
                    // The first visible layout position is passed straight to the tab bar, the
                    // same index mapping the tab click uses.
                    tabBarLayout?.setSelectTab(firstItem)
                }
            }
        }

    /**
     * Called once the permission check passes; it only hides the bubble.
     */
    override fun onPermissionCheckComplete() {
        bubbleTipView?.visibility = View.GONE
    }

    /**
     * Shows the hint text in the bubble instead of a toast; the change is posted to the main
     * thread through lifecycleScope.
     */
    override fun showStringToast(resId: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            bubbleTipView?.setBubbleText(activity?.getString(resId).toString())
        }
    }

    /**
     * Same as showStringToast, but with text the caller has already resolved.
     */
    override fun showToast(text: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            bubbleTipView?.setBubbleText(text)
        }

    }

    /**
     * Asks the user to turn on the location provider; OK opens the system location source
     * settings, Cancel just closes the dialog.
     */
    fun showGpsProviderDialog() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Nothing is shown once the fragment has no activity, since the dialog needs one.
            val context = activity ?: return@launch
            AlertDialog.Builder(context)
                .setMessage(R.string.pa_feature_hint_location_provider_close)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    /**
     * Marked for a worker thread. Adds a calendar permission reason to permissionReasons only when
     * calendar permission is missing; with the permission granted it does nothing.
     */
    @WorkerThread
    fun addCalendarPermissionHint(source: OneTrackSettingPageDialogOpenSource) {
        if (!AppMsgBridge.hasCalendarPermission()) {
            val reason = PAApplication.get()
                .getString(R.string.pa_feature_permission_request_calendar_permission_reason)
            // The entry added is whatever requestCalendarPermission returns for this reason text
            // and open source.
            permissionReasons.add(
                AppMsgBridge.requestCalendarPermission(reason, source)
            )
        }
    }
}
