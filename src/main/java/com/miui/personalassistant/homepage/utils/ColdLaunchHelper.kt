/*
 * Coordinates the first entry into the widget cell layout once handleAfterCta runs, and holds the
 * shared state that the load callbacks read and write. handleAfterCta decides whether to set the
 * layout up at once, wait for an existing initialization task, or start a new one. setupLayout
 * then enters the layout, starts MaML updates and count limits, and wires up Aicd widgets.
 * loadWidgets submits the controller's widget loader and passes the result to
 * ColdLaunchLoadCallback, which fills loadedWidgetViews, offers the items to widgetResultCallback
 * and, on phones, clears widgetLoading. Offline removals that arrive before initialized is set are
 * queued in the pending lists instead of being applied.
 */
package com.miui.personalassistant.homepage.utils

import android.appwidget.AppWidgetManager
import android.content.IntentFilter
import android.util.ArrayMap
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import aicd.AicdClientHelper
import aicd.widget.AicdWidgetManager
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.core.view.CellResultConsumer
import com.miui.personalassistant.homepage.cell.view.ScrollCellLayout
import com.miui.personalassistant.maml.update.MaMlUpdateManager
import com.miui.personalassistant.push.offlineMaml.OfflineMamlInfo
import com.miui.personalassistant.push.offlineWidget.OfflineWidgetInfo
import com.miui.personalassistant.push.offlineWidget.OfflineWidgetUtil
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.BlockingTask
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.BackgroundLoader
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import countlimit.CountLimitState
import app.widget.limit.CountLimitStrategy
import java.lang.ref.WeakReference
import widget.WidgetController2
import widgetcontrol.WidgetOfflineHelper
import app.deferred.HomeWidgetSyncer

class ColdLaunchHelper : WidgetOfflineHelper {
    /**
     * Cleared by handleAfterCta on its first cold-launch pass, so only that pass takes the setup
     * branch; later calls go to enterHandler.onEnter.
     */
    var coldLaunch = false
    /**
     * Gates offline removals: while false, removeMaml and removeWidget only queue their input. It
     * is set true in notifyWidgetsRestored.
     */
    var initialized = false
    var ctaReached = false
    var loadCount = 0
    lateinit var enterHandler: HomeWidgetSyncer
    var controller: WidgetController2? = null
    var pendingRemovedWidgets: ArrayList<OfflineWidgetInfo>? = null
    var pendingRemovedMamls: ArrayList<OfflineMamlInfo>? = null
    /**
     * When true, the next handleAfterCta starts loadWidgets(true) before anything else and then
     * clears this flag.
     */
    var pendingWidgetLoad = false
    /**
     * Re-entrancy guard for loadWidgets: a call made while it is true returns without doing
     * anything.
     */
    var widgetLoading = false
    /**
     * Must be assigned before loadWidgets or ColdLaunchLoadCallback runs. loadWidgets clears it,
     * and the callback appends one entry per preloaded item, null where no view could be built.
     */
    lateinit var loadedWidgetViews: ArrayList<View?>
    var initializationTask: BlockingTask<Boolean>? = null
    /**
     * Receives the loaded item list from ColdLaunchLoadCallback, or an empty list when nothing was
     * loaded.
     */
    lateinit var widgetResultCallback: BlockingTask<List<ItemInfo>>

    var widgetCache: ArrayMap<*, *>? = null
    var widgetCount: Int = 0

    /**
     * Returns true when this call handled a cold launch, with the layout set up now or after
     * initialization, and false otherwise. The coldLaunch parameter only goes to
     * enterHandler.onEnter; the branch is chosen by the field of the same name.
     */
    fun handleAfterCta(layout: ScrollCellLayout, coldLaunch: Boolean): Boolean {
        // 检查是否有待处理的 Widget 加载请求
        if (pendingWidgetLoad) {
            loadWidgets(true)
            // Cleared after the call even when loadWidgets returned early because a load was
            // already running.
            pendingWidgetLoad = false
        }

        Log.i(
            "ColdLaunchHelper",
            "afterCTA mColdLaunch:" + this.coldLaunch + " mInitialized:" + initialized
        )
        // Set before the cold-launch branch, so it holds on every path, including the non-cold
        // one.
        ctaReached = true

        if (this.coldLaunch) {
            // Cleared first, so any second call, even one made before deferred setup completes,
            // takes the non-cold path.
            this.coldLaunch = false
            if (initialized) {
                setupLayout(layout)
                return true
            } else if (initializationTask != null) {
                // 等待初始化完成后执行
                DebugLog.debugLog("ColdLaunchHelper", "mInitializationTask")
                // An initialization task already exists, so it is submitted to BackgroundLoader
                // and its Boolean result goes to CellResultConsumer(1, this, layout) instead of
                // setupLayout being called here.
                BackgroundLoader.submit(initializationTask!!).then(
                    @Suppress("UNCHECKED_CAST")
                    (CellResultConsumer(1, this, layout) as Consumer<Boolean>),
                    null
                )
            } else {
                // 首次启动：独立执行初始化，完成后再加载 Layout
                DebugLog.debugLog("ColdLaunchHelper", "processInitialization")
                val completion = Runnable {
                    setupLayout(layout)
                }
                // No task exists yet: InitializationSupplier runs in the background, and
                // WidgetLoadCallback receives both its result and the runnable that calls
                // setupLayout.
                BackgroundLoader.submit(InitializationSupplier(this)).then(
                    WidgetLoadCallback(this, completion), null
                )
            }
            return true
        }

        // 非冷启动
        enterHandler.onEnter(coldLaunch)
        return false
    }

    /**
     * Starts one background widget load; fromCta is only logged here and then forwarded to
     * ColdLaunchLoadCallback. Requires controller to be non-null and loadedWidgetViews to be
     * assigned.
     */
    fun loadWidgets(fromCta: Boolean) {
        AppLog.info("ColdLaunchHelper", "loadWidget mWidgetLoading:" + widgetLoading)
        val sb = StringBuilder()
        sb.append("ColdLaunchHelper.loadWidget: start, mWidgetLoading=")
        sb.append(widgetLoading)
        sb.append(", fromCta=")
        sb.append(fromCta)
        Log.i("MigrationDebug", sb.toString())
        if (widgetLoading) {
            Log.i("MigrationDebug", "ColdLaunchHelper.loadWidget: already loading, skip")
            return
        }
        // Cleared before the flag is set, so views from an earlier load are not mixed with this
        // load's results, which the callback appends.
        loadedWidgetViews.clear()
        widgetLoading = true
        Log.i("MigrationDebug", "ColdLaunchHelper.loadWidget: calling mWidgetController.loadWidget()")
        // widgetLoader runs on BackgroundLoader, and the callback receives its item list.
        BackgroundLoader.submit(controller!!.widgetLoader).then(
            ColdLaunchLoadCallback(this, fromCta),
            null
        )
    }

    /**
     * Order matters: the layout is entered and its cells recovered before MaML updates, count
     * limits and Aicd widgets are set up against it.
     */
    fun setupLayout(layout: ScrollCellLayout) {
        layout.onEnter(true)
        layout.recoverCells()

        // 启动 MaML 更新流程
        val app = layout.context.applicationContext
        val widgetController = controller
        // MaML updates start only when DeviceUtils2.isSupportFlag is false.
        if (!DeviceUtils2.isSupportFlag) {
            val builder = MaMlUpdateManager.MaMlUpdateBuilder()
                .setContext(app)
                .setController(widgetController)
                .setChannel(AssistantOverlayWindow.getActiveWindow())
            MaMlUpdateManager.startUpdateMaMl(builder)
        }

        CountLimitState.started = true

        // 初始化卡片数量限制计数
        val countLimit = CountLimitStrategy
        // Resets the result and per-item counts left from an earlier run, so startCountLimit
        // counts from zero.
        countLimit.countLimitResult = null
        countLimit.countMap.clear()
        countLimit.startCountLimit(app)

        // 初始化 Aicd Widget 支持
        val aicdCellLayout = layout.aicdCellLayout
        // Aicd setup needs both an Aicd cell layout and a supported device. It also requires
        // controller to be non-null, since it is dereferenced with !!.
        if (aicdCellLayout != null && AicdClientHelper.isSupportedDevice()) {
            val aicdController = widgetController!!
            if (!AicdClientHelper.isSupportedDevice()) {
                Log.w("AicdWidgetManager", "init: called on unsupported device, ignoring")
                return
            }
            // Weak references do not keep the layout, controller or context from being collected.
            AicdWidgetManager.layoutRef = WeakReference(aicdCellLayout)
            AicdWidgetManager.controllerRef = WeakReference(aicdController)
            AicdWidgetManager.contextRef = WeakReference(app)
            val installedProviders = AppWidgetManager.getInstance(app).installedProviders
            Log.i("AicdWidgetManager", "init: all installed providers count = " + installedProviders.size)
            installedProviders.forEachIndexed { index, providerInfo ->
                Log.d("AicdWidgetManager", "  [" + index + "] " + providerInfo.provider.className)
            }
            // Keyed by provider class name. associateBy keeps the last provider for a repeated
            // class name, and LinkedHashMap keeps the installed order.
            AicdWidgetManager.providerMap = LinkedHashMap(installedProviders.associateBy { it.provider.className })
            val currentProviders = AicdWidgetManager.currentProviders
            // currentProviders is rebuilt below from the widgets on screen; widgetToAppMapping is
            // only cleared here.
            currentProviders.clear()
            val widgetToAppMapping = AicdWidgetManager.widgetToAppMapping
            widgetToAppMapping.clear()
            // The receiver is registered only while mapReceiver is null; later calls only log.
            if (AicdWidgetManager.mapReceiver != null) {
                Log.w("AicdWidgetManager", "registerMapReceiver: receiver already registered")
            } else {
                AicdWidgetManager.mapReceiver = AicdWidgetManager.MapReceiver()
                val filter = IntentFilter()
                filter.addAction("com.aicd.client.action.ADD_WISDOM_WIDGET")
                filter.addAction("com.aicd.client.action.DELETE_WISDOM_WIDGET")
                val receiverContext = app.applicationContext
                // Registered as exported for the add and delete actions, and the context it was
                // registered on is stored in receiverContext.
                ContextCompat.registerReceiver(receiverContext, AicdWidgetManager.mapReceiver, filter, null, null, ContextCompat.RECEIVER_EXPORTED)
                AicdWidgetManager.receiverContext = receiverContext
                Log.i("AicdWidgetManager", "registerMapReceiver: MapReceiver registered dynamically")
            }
            val aicdWidgets = aicdCellLayout.allWidgets
            Log.i("AicdWidgetManager", "init: aicdWidgets size=" + aicdWidgets.size)
            // Collects class names of com.aicd.client providers, first from the Aicd layout and
            // then from the controller's container. The as? cast skips items that are not
            // AppWidgetItemInfo.
            for (widget in aicdWidgets) {
                val provider = (widget.itemInfo as? AppWidgetItemInfo)?.provider
                if (provider != null && provider.packageName == "com.aicd.client") {
                    currentProviders.add(provider.className)
                    Log.d("AicdWidgetManager", "found in aicdLayout: " + provider.className)
                }
            }
            // allWidgets may be null, in which case only the Aicd layout contributes providers.
            val allWidgets = aicdController.container.allWidgets
            Log.i("AicdWidgetManager", "init: allWidgets size=" + (allWidgets?.size ?: 0))
            if (allWidgets != null) {
                for (widget in allWidgets) {
                    val provider = (widget.itemInfo as? AppWidgetItemInfo)?.provider
                    if (provider != null && provider.packageName == "com.aicd.client") {
                        currentProviders.add(provider.className)
                        Log.d("AicdWidgetManager", "found in controller: " + provider.className)
                    }
                }
            }
            Log.i(
                "AicdWidgetManager",
                "init done: currentProviders=" + currentProviders + ", widgetToAppMapping=" + widgetToAppMapping
            )
            // Runs only after the provider map, the receiver and currentProviders are in place.
            AicdWidgetManager.syncWidgets()
        }
    }

    /**
     * Before initialization, the info is queued in pendingRemovedMamls, which is created on first
     * use. Afterwards it is removed through the controller, or only logged if controller is null.
     */
    override fun removeMaml(offlineMamlInfo: OfflineMamlInfo) {
        Log.i("ColdLaunchHelper", "removeMamlByProductIdAndSize: " + initialized)
        if (!initialized) {
            if (pendingRemovedMamls == null) {
                pendingRemovedMamls = ArrayList()
            }
            pendingRemovedMamls!!.add(offlineMamlInfo)
            Log.i(
                "ColdLaunchHelper",
                "removeMamlByProductIdAndSize addPendingMaml:" + offlineMamlInfo.productId
            )
            return
        }
        val widgetController = controller
        if (widgetController != null) {
            OfflineWidgetUtil.removeMamlByProductIdAndSize(offlineMamlInfo, widgetController)
        } else {
            Log.w(
                "ColdLaunchHelper",
                "removeMamlByProductIdAndSize: do nothing"
            )
        }
    }

    /**
     * Follows the same queue-or-apply rule as removeMaml, but pending items go to
     * pendingRemovedWidgets, and a null controller is skipped without logging.
     */
    fun removeWidget(offlineWidgetInfo: OfflineWidgetInfo) {
        Log.i(
            "ColdLaunchHelper",
            "removeWidgetByPackageIdAndVersion " + initialized
        )
        Log.i(
            "ColdLaunchHelper",
            "removeWidgetByPackageIdAndVersion " + offlineWidgetInfo.toString()
        )
        if (!initialized) {
            if (pendingRemovedWidgets == null) {
                pendingRemovedWidgets = ArrayList()
            }
            pendingRemovedWidgets!!.add(offlineWidgetInfo)
            return
        }

        controller?.let { widgetController ->
            OfflineWidgetUtil.removeWidgetByPackageIdAndVersion(offlineWidgetInfo, widgetController)
        }
    }

    /**
     * Called once a reload started by check_cell_initialized has restored the widgets: the cell
     * counts as initialized from then on.
     */
    fun notifyWidgetsRestored() {
        Log.i("ColdLaunchHelper", "notifyWidgetsRestored widgetCount:" + widgetCount)
        initialized = true
    }
}
