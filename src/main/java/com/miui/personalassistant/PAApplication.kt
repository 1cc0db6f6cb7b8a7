/*
 * Sets up the whole process at startup and keeps a few global settings current afterwards.
 * attachBaseContext publishes this object into the companion fields and AppContextHolder. onCreate
 * then does several jobs in order: it wires the older context holders, opens the key-value store
 * behind a proxy and runs its init listeners, works out the fold state, loads the AICD config and
 * registers the theme observers and each service's host set. Only after that does it run
 * initAfterGranted, at once if consent was already given, and otherwise it posts a task.
 * initAfterGranted reads the fold flag and store that onCreate sets, so it must stay after them.
 */
package com.miui.personalassistant

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log

import androidx.annotation.NonNull

import com.market.sdk.utils.PrefUtils.PrefFile
import com.market.sdk.utils.SdkContext
import com.miui.maml.elements.BackgroundTaskRunnable
import com.miui.miuiwidget.stack.TaskRunnable
import com.miui.miuiwidget.stack.DelayedTaskRunnable
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.device.DensityScaleUtil
import com.miui.personalassistant.homepage.cell.view.ActionRunnable
import com.miui.personalassistant.homepage.operation.OperationService
import com.miui.personalassistant.maml.expand.device.DeviceInfoRepository
import com.miui.personalassistant.network.util.NetworkConfigRegistry
import com.miui.personalassistant.network.util.NetworkConfigRegistry.HostConfig
import com.miui.personalassistant.picker.util.PickerRelateConfigInitHelper
import com.miui.personalassistant.push.PAPushMessageReceiver
import com.miui.personalassistant.service.zalneza.common.util.PackageUtils2
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDataRepository
import com.miui.personalassistant.service.express.request.ExpressHttpService
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCloudService
import com.miui.personalassistant.service.servicedelivery.WidgetComponentEnableTask
import com.miui.personalassistant.service.travel.network.TravelApi as TravelHttpService
import com.miui.personalassistant.service.travel.network.TravelLeaveService as TravelStoreService
import com.miui.personalassistant.service.travel.page.TravelCpBindActivity
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.TravelConfigApi as DataCenterService
import com.miui.personalassistant.travelservice.datacenter.datasource.crgt.TrainPushApi as CrgtService
import com.miui.personalassistant.utils.DeviceType
import com.miui.personalassistant.utils.SystemPropertyHelper
import com.miui.personalassistant.utils.datastore.impl.MMKVInitializer
import com.miui.personalassistant.utils.datastore.impl.MMKVVisitor
import com.miui.personalassistant.utils.ClipShaderCompat
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.PreferenceUtils
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.DeviceVersion
import com.miui.personalassistant.utils.FoldDevice
import com.miui.personalassistant.utils.IntentUtils2
import com.miui.personalassistant.utils.system.ThemeCtaCacheReceiver
import com.tencent.mmkv.MMKV
import com.norsabex.flightsdk.external.notification.NotificationContext

import app.privonex.task.MamlConfigInitTask
import startup.AesCipher

import prefs.DataStoreWriter
import prefs.DataStoreMigration
import app.prefs.KeyValueStore
import storeinit.DataStoreInitRegistry
import storeinit.DataStoreInitListener
import datastore.DataStoreInvocationHandler
import app.widget.api.TemplateApi as MaMlService
import app.track2.ResumeTrackTask
import settings.SystemSettingsObserver
import settings.ThemeCtaCache
import app.stack.StackHostViewPool
import app.task2.TaskScheduler
import app.task2.TaskPools
import buildinfo.BuildInfo
import foldmode.FoldMode
import aicd.AicdClientHelper
import app.evmera.CardTypeRegistry
import theme.ThemeConstants
import app.preset.PresetLoadTask
import vercaservice.VercaService
import sports.SportsApi
import covid.api.CovidApi
import xpaservice.XpaService
import xpacard.XpaCardService
import tradingservice.TradingService
import tradingservice.TradingStoreService
import xpawidget.XpaWidgetService
import xpacontent.XpaContentService
import shopping.ShoppingConfigApi
import app.shopping.api.ShoppingApi
import travel.api.TravelApi

import com.miui.personalassistant.picker.business.detail.service.PickerDetailService
import network.ServiceLocator
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.addFactory
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.Collections
import java.util.HashSet
import java.util.Locale

import miuix.app.Application
import miuix.autodensity.AutoDensityConfig
import miuix.autodensity.i_2

/**
 * The single process-wide application object. Most of what it sets up lives in other singletons
 * (DeviceUtil2, PreferenceUtils, NetworkConfigRegistry, AicdClientHelper), so their values hold
 * only once onCreate has reached the matching step.
 */
open class PAApplication : Application(), i_2 {

    /**
     * Every field here is lateinit, so reading any of them before attachBaseContext has run throws
     * UninitializedPropertyAccessException instead of returning null.
     */
    companion object {
        lateinit var instance: PAApplication

        // Callers read the same application under these names too; attachBaseContext fills them
        // together with instance.
        lateinit var sInstance: PAApplication
        lateinit var sApplication: PAApplication
        lateinit var appContext: Context
        lateinit var sContext: Context

        /**
         * Returns the same object as instance, so it throws too if called before
         * attachBaseContext.
         */
        fun get(): PAApplication = instance
    }

    @JvmField
    var initialized = false

    /**
     * Runs the setup that needs user consent. The first call does the work and flips initialized;
     * any later call only logs. onCreate calls it when consent is already granted, so it runs
     * after the fold flags and the store are set.
     */
    fun initAfterGranted() {
        Log.i("PAApplication", "initAfterGranted had init:$initialized")
        if (!initialized) {
            // The upload flag is kept in the key-value store, so ResumeTrackTask is posted only on
            // the first granted run across launches. Once the flag is true, later launches skip
            // this block.
            if (CtaDialogManager.isCtaGranted(instance) &&
                !PreferenceUtils.store.getBoolean("global_upload_has_init", false)
            ) {
                DataStoreWriter.putBoolean("global_upload_has_init", true)
                TaskScheduler.post(ResumeTrackTask(1))
            }

            DeviceInfoRepository.initDeviceInfo()
            PAPushMessageReceiver.registerPushOpenId()
            PAPushMessageReceiver.registerPushDeviceId()

            TaskScheduler.post(BackgroundTaskRunnable(this, 3))

            // The flag is set before the fold-gated steps below. If one of those throws, a later
            // call will not retry them.
            initialized = true

            // isFoldable comes from the detection in onCreate. On foldable devices the travel
            // center, notification context, MAML config task and theme task are never set up here.
            if (!DeviceUtil2.isFoldable) {
                TravelCenter.init(this, TaskPools.getInstance().scheduledPool, TravelCpBindLauncher())
                NotificationContext.init(PaNotificationInitializer(this))
                TaskScheduler.post(TaskRunnable(this, 2))
                TaskScheduler.post(MamlConfigInitTask())
                // The delayed task is posted only when ThemeConstants.enabled is true, on top of
                // the device not being foldable.
                if (ThemeConstants.enabled) {
                    TaskScheduler.post(DelayedTaskRunnable(this, 1))
                }
            }
        }
    }

    /**
     * Android calls this before onCreate and before any content provider's onCreate. Filling every
     * static alias here makes the context available to code that runs during provider startup.
     */
    public final override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        DebugLog.log("PAApplication", "attachBaseContext() called with: base = [$base]")
        AppContextHolder.appContext = this
        instance = this
        sInstance = this
        sApplication = this
        appContext = this
        sContext = this
    }

    /**
     * Logs the new layout figures, then drops pooled stack host views so views built for the old
     * configuration are not reused. Density scaling is rebuilt only when it has actually changed.
     */
    final override fun onConfigurationChanged(@NonNull newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val metrics: DisplayMetrics = resources.displayMetrics
        Log.i("PA_LayoutDiag", "PAApplication.onConfigurationChanged: sw=" +
            newConfig.smallestScreenWidthDp + " orientation=" +
            newConfig.orientation + " screenLayout=" +
            (newConfig.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) + " wDp=" +
            newConfig.screenWidthDp + " hDp=" +
            newConfig.screenHeightDp + " displayMetrics.w=" +
            metrics.widthPixels + " h=" +
            metrics.heightPixels)
        StackHostViewPool.InstanceHolder.instance.clear()
        // The rebuild runs only on a density change. For example, if the default density is 2.75
        // and the display now reports 3.0, initialize runs again; if both are 2.75, the existing
        // scaling is kept.
        if (DensityScaleUtil.getDefaultDensity() != metrics.density) {
            DensityScaleUtil.initialize(this)
        }
    }

    /**
     * The order of steps matters. The store must exist before anything reads
     * PreferenceUtils.store, and DeviceUtil2.isFoldable must be set before initAfterGranted and
     * the branch near the end, because both read it.
     */
    final override fun onCreate() {
        super.onCreate()
        // The older pages read the app context from the old Application class, which is not this app's application,
        // and the assistant's own context (its resources) from AssistantContext and their icons through the image loader,
        // which the home screen's host view sets up.
        com.miui.personalassistant.Application.init(this)
        com.miui.home.launcher.assistant.AssistantContext.initPaContext(this)
        com.miui.personalassistant.util.ImageUtil.init(this)
        AutoDensityConfig.init(this)

        // Listeners that run once the key-value store is ready
        val initListeners = DataStoreInitRegistry.listeners
        initListeners.add(DataStoreMigration.AppUsageAuthMigration())
        initListeners.add(DataStoreMigration.StockSettingsMigration())
        // The init result is kept in PreferenceUtils.initialized. When it is false, no proxy is
        // built and none of the listeners run.
        PreferenceUtils.initialized = MMKVInitializer().init(this, "")
        if (PreferenceUtils.initialized) {
            // An existing store is kept as is; a new one is built only when none is set yet.
            if (PreferenceUtils.store == null) {
                val visitor = MMKVVisitor(
                    if (TextUtils.isEmpty(null)) MMKV.defaultMMKV() else MMKV.mmkvWithID(null)
                )
                // A dynamic proxy sends every KeyValueStore method call to
                // DataStoreInvocationHandler, which works on the MMKV-backed visitor.
                PreferenceUtils.store = Proxy.newProxyInstance(
                    KeyValueStore::class.java.classLoader,
                    arrayOf<Class<*>>(KeyValueStore::class.java),
                    DataStoreInvocationHandler(visitor)
                ) as KeyValueStore
            }
            // The size is read once, so listeners added while the loop runs are not called. Null
            // entries are skipped. The index moves on before onInit, so a listener that throws
            // stops the rest.
            if (!initListeners.isEmpty()) {
                val size = initListeners.size
                var i = 0
                while (i < size) {
                    val listener = initListeners[i] as DataStoreInitListener?
                    i++
                    listener?.onInit(this)
                }
            }
        }

        DeviceUtil2.acquireScreenAttributes(this)
        val foldable: Boolean
        // A device counts as foldable outright when the build says fold screen or the fold feature
        // is on. Otherwise isDirectFoldable is worked out once from the device mode and cached.
        if (!BuildInfo.isFoldScreen() && !FoldMode.isFoldFeatureEnabled) {
            if (DeviceUtil2.isDirectFoldable == null) {
                DeviceUtil2.isDirectFoldable = FoldMode.getDeviceMode() == FoldMode.MODE_FOLD
            }
            // If the device is not direct-foldable, a foldLevel in the inclusive range 1 to 4
            // still marks it foldable. A level of 3 gives true, while 0 or 5 give false.
            foldable = if (!DeviceUtil2.isDirectFoldable) {
                FoldMode.foldLevel in 1..4
            } else {
                true
            }
        } else {
            foldable = true
        }
        DeviceUtil2.isFoldable = foldable
        // This is false when DeviceVersion.IS_BASE_ENABLED is off. Otherwise it depends on the
        // installed systemui version code reaching the threshold, and a missing systemui package
        // yields false after its stack trace is printed.
        DeviceUtil2.isFoldDevice = if (!DeviceVersion.IS_BASE_ENABLED) false else try {
            packageManager.getPackageInfo(
                "com.android.systemui",
                0
            ).longVersionCode >= 201912130
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }
        // Read from a system property once at startup; later changes to the property are not seen
        // by this process.
        DeviceUtil2.backgroundBlurSupported = SystemPropertyHelper.getBooleanProperty("persist.sys.background_blur_supported")
        // The device state manager is started only for FOLDABLE_DEVICE. The identity check
        // compares the same enum constant.
        if (DeviceUtil2.deviceType === DeviceType.FOLDABLE_DEVICE) {
            val foldDevice = FoldDevice()
            foldDevice.initDeviceStateManager()
            DeviceUtil2.foldDevice = foldDevice
        }

        // The AICD config is loaded only on builds where isCmCustomization is true. sInitialized
        // makes this load run once per process.
        if (DeviceUtils.isCmCustomization()) {
            if (AicdClientHelper.sInitialized) {
                Log.w("AICDClientHelper", "init: already initialized, skip")
            } else {
                try {
                    val resources: Resources = getResources()
                    val aicdEnabled = resources.getBoolean(R.bool.pa_config_aicd_enabled)
                    val stringArray = resources.getStringArray(R.array.pa_config_aicd_supported_devices)
                    // The capacity is twice the array length, with a minimum of 2. Null and empty
                    // entries are dropped, and the rest are lowercased with Locale.US so matching
                    // does not depend on the user's locale. For example, {"Alpha", ""} becomes
                    // {"alpha"}.
                    val supportedDevices = HashSet<String>(Math.max(stringArray.size * 2, 2))
                    for (device in stringArray) {
                        if (device != null && !device.isEmpty()) {
                            supportedDevices.add(device.lowercase(Locale.US))
                        }
                    }
                    // The set is wrapped as unmodifiable, so callers of sSupportedDevices cannot
                    // change it.
                    AicdClientHelper.sSupportedDevices = Collections.unmodifiableSet(supportedDevices)
                    AicdClientHelper.enabled = aicdEnabled
                    AicdClientHelper.sInitialized = true
                    // The stored result is cleared before isSupportedDevice runs here. The failure
                    // path below pins it to false instead.
                    AicdClientHelper.sSupportedResult = null
                    val supported = AicdClientHelper.isSupportedDevice()
                    Log.i(
                        "AICDClientHelper",
                        "init: aicdEnabled=" + AicdClientHelper.enabled +
                            ", supportedDevices=" + AicdClientHelper.sSupportedDevices +
                            ", currentDevice=" + Build.DEVICE +
                            ", isCmCustom=" + DeviceUtils.isCmCustomization() +
                            ", isSupportedDevice=" + supported
                    )
                } catch (e: Exception) {
                    // Any error while reading the resources leaves AICD disabled with an empty
                    // device set. sInitialized is not set in this path.
                    Log.e("AICDClientHelper", "init: failed to load AICD config from resources", e)
                    AicdClientHelper.enabled = false
                    AicdClientHelper.sSupportedDevices = Collections.emptySet()
                    AicdClientHelper.sSupportedResult = false
                }
            }
        }

        val context: Context = instance
        // The flag is set before either registration is tried, so even if both fail they are not
        // attempted again in this process.
        if (!ThemeCtaCache.themeCtaObserverInitialized) {
            ThemeCtaCache.themeCtaObserverInitialized = true
            val applicationContext = context.applicationContext
            try {
                val uri = Uri.parse("content://com.android.thememanager.theme_provider")
                val contentResolver: ContentResolver = applicationContext.contentResolver
                val handler = Handler(Looper.getMainLooper())
                // The true argument delivers changes for any URI under the provider, not only the
                // exact one. The handler dispatches those callbacks on the main thread.
                contentResolver.registerContentObserver(uri, true, SystemSettingsObserver(handler))
            } catch (e: Exception) {
                Log.e("SystemSettingsManager", "Failed to register ThemeProvider ContentObserver", e)
            }
            try {
                val receiver = ThemeCtaCacheReceiver()
                val filter = IntentFilter()
                filter.addAction("android.intent.action.PACKAGE_DATA_CLEARED")
                filter.addAction("android.intent.action.PACKAGE_REPLACED")
                // Package broadcasts carry a package: data URI. An IntentFilter with no data
                // scheme would match none of them.
                filter.addDataScheme("package")
                applicationContext.registerReceiver(receiver, filter)
            } catch (e: Exception) {
                Log.e("SystemSettingsManager", "Failed to register thememanager BroadcastReceiver", e)
            }
            Log.i("SystemSettingsManager", "ThemeProvider CTA cache observer initialized")
        }

        TaskScheduler.post(ActionRunnable(this, 3))
        // Each HostConfig takes its hosts in a fixed order. Some services below pass three hosts
        // and others four.
        NetworkConfigRegistry.defaultHostConfig =
            HostConfig(
                "https://store.assistant.example/",
                "https://preview.store.assistant.example/",
                "https://staging.store.assistant.example/",
                " https://staging4qa.store.assistant.example/"
            )
        // Registrations are keyed by the service interface's class, and several services share the
        // same host set.
        NetworkConfigRegistry.register(
            VercaService::class.java,
            HostConfig(
                "https://verca.xpa.assistant.example",
                "https://preview.verca.xpa.assistant.example",
                "https://staging.verca.xpa.assistant.example"
            )
        )
        NetworkConfigRegistry.register(
            SportsApi::class.java,
            HostConfig(
                "https://verca.xpa.assistant.example",
                "https://preview.verca.xpa.assistant.example",
                "https://staging.verca.xpa.assistant.example"
            )
        )
        NetworkConfigRegistry.register(
            CovidApi::class.java,
            HostConfig(
                "https://trading.assistant.example",
                "https://preview.trading.assistant.example",
                "https://staging.trading.assistant.example"
            )
        )
        NetworkConfigRegistry.register(
            ExpressHttpService::class.java,
            HostConfig(
                "https://verca.xpa.assistant.example",
                "https://preview.verca.xpa.assistant.example",
                "https://staging.verca.xpa.assistant.example"
            )
        )
        NetworkConfigRegistry.register(
            XpaService::class.java,
            HostConfig(
                "https://xpa.assistant.example",
                "https://preview.xpa.assistant.example",
                "https://staging.xpa.assistant.example",
                "https://staging4qa.xpa.assistant.example"
            )
        )
        NetworkConfigRegistry.register(
            XpaCardService::class.java,
            HostConfig(
                "https://xpa.assistant.example",
                "https://preview.xpa.assistant.example",
                "https://staging.xpa.assistant.example",
                "https://staging4qa.xpa.assistant.example"
            )
        )
        NetworkConfigRegistry.register(
            TradingService::class.java,
            HostConfig(
                "https://trading.assistant.example",
                "https://preview.trading.assistant.example",
                "https://staging.trading.assistant.example"
            )
        )
        NetworkConfigRegistry.register(
            XpaWidgetService::class.java,
            HostConfig(
                "https://xpa.assistant.example",
                "https://preview.xpa.assistant.example",
                "https://staging.xpa.assistant.example",
                "https://staging4qa.xpa.assistant.example"
            )
        )
        NetworkConfigRegistry.register(
            XpaContentService::class.java,
            HostConfig(
                "https://xpa.assistant.example",
                "https://preview.xpa.assistant.example",
                "https://staging.xpa.assistant.example",
                "https://staging4qa.xpa.assistant.example"
            )
        )
        NetworkConfigRegistry.register(
            OperationService::class.java,
            HostConfig(
                "https://xpa.assistant.example",
                "https://preview.xpa.assistant.example",
                "https://staging.xpa.assistant.example",
                "https://staging4qa.xpa.assistant.example"
            )
        )
        NetworkConfigRegistry.register(
            MaMlService::class.java,
            HostConfig(
                "https://xpa.assistant.example",
                "https://preview.xpa.assistant.example",
                "https://staging.xpa.assistant.example",
                "https://staging4qa.xpa.assistant.example"
            )
        )
        NetworkConfigRegistry.register(
            ShoppingConfigApi::class.java,
            HostConfig(
                "https://xpa.assistant.example",
                "https://preview.xpa.assistant.example",
                "https://staging.xpa.assistant.example",
                "https://staging4qa.xpa.assistant.example"
            )
        )
        NetworkConfigRegistry.register(
            ShoppingApi::class.java,
            HostConfig(
                "https://xpa.assistant.example",
                "https://preview.xpa.assistant.example",
                "https://staging.xpa.assistant.example",
                "https://staging4qa.xpa.assistant.example"
            )
        )

        // These store-side services reuse the same host set given to defaultHostConfig above.
        NetworkConfigRegistry.register(
            ServiceDeliveryCloudService::class.java,
            HostConfig(
                "https://store.assistant.example/",
                "https://preview.store.assistant.example/",
                "https://staging.store.assistant.example/",
                " https://staging4qa.store.assistant.example/"
            )
        )
        NetworkConfigRegistry.register(
            TradingStoreService::class.java,
            HostConfig(
                "https://store.assistant.example/",
                "https://preview.store.assistant.example/",
                "https://staging.store.assistant.example/",
                " https://staging4qa.store.assistant.example/"
            )
        )

        NetworkConfigRegistry.register(
            TravelApi::class.java,
            HostConfig(
                "https://verca.xpa.assistant.example",
                "https://preview.verca.xpa.assistant.example",
                "https://staging.verca.xpa.assistant.example",
                "https://staging4qa.verca.xpa.assistant.example"
            )
        )

        NetworkConfigRegistry.register(
            TravelHttpService::class.java,
            HostConfig(
                "https://verca.xpa.assistant.example",
                "https://preview.verca.xpa.assistant.example",
                "https://staging.verca.xpa.assistant.example",
                "https://staging4qa.verca.xpa.assistant.example"
            )
        )
        NetworkConfigRegistry.register(
            DataCenterService::class.java,
            HostConfig(
                "https://verca.xpa.assistant.example",
                "https://preview.verca.xpa.assistant.example",
                "https://staging.verca.xpa.assistant.example",
                "https://staging4qa.verca.xpa.assistant.example"
            )
        )
        NetworkConfigRegistry.register(
            CrgtService::class.java,
            HostConfig(
                "https://verca.xpa.assistant.example",
                "https://preview.verca.xpa.assistant.example",
                "https://staging.verca.xpa.assistant.example",
                "https://staging4qa.verca.xpa.assistant.example"
            )
        )
        NetworkConfigRegistry.register(
            TravelStoreService::class.java,
            HostConfig(
                "https://store.assistant.example/",
                "https://preview.store.assistant.example/",
                "https://staging.store.assistant.example/",
                " https://staging4qa.store.assistant.example/"
            )
        )
        // The store's detail service that the rear-screen detail asks Injekt for.
        Injekt.addFactory { ServiceLocator.get(this).create(PickerDetailService::class.java) }

        // Without consent, only AesCipher is posted here; initAfterGranted is not run from this
        // method in that case.
        if (CtaDialogManager.isCtaGranted(this)) {
            initAfterGranted()
        } else {
            TaskScheduler.post(AesCipher(this, 0))
        }
        // Push setup runs whether or not consent has been granted.
        PAPushMessageReceiver.initPush()
        // SdkContext must be set first, because the checks below read preferences through
        // SdkContext.getContext().
        SdkContext.context = instance.applicationContext
        val file = PrefFile.DEFAULT
        // sdkBeginTime is written only while the stored value is 0, that is on the first launch,
        // so later launches keep the original time. The file mode depends on file.isMultiProcess.
        if (SdkContext.getContext()
                .getSharedPreferences(file.fileName, if (file.isMultiProcess) 4 else 0)
                .getLong("sdkBeginTime", 0L) == 0L
        ) {
            val currentTimeMillis = System.currentTimeMillis()
            val editor: SharedPreferences.Editor = SdkContext.getContext()
                .getSharedPreferences(file.fileName, if (file.isMultiProcess) 4 else 0).edit()
            editor.putLong("sdkBeginTime", currentTimeMillis)
            // On the main thread apply() writes in the background without blocking. On other
            // threads commit() writes synchronously before returning.
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                editor.apply()
            } else {
                editor.commit()
            }
        }
        // Non-foldable devices get the picker lifecycle callbacks, while foldable ones post
        // WidgetComponentEnableTask instead. The branch depends on the fold detection done earlier
        // in this method.
        if (!DeviceUtil2.isFoldable) {
            instance.registerActivityLifecycleCallbacks(PickerRelateConfigInitHelper())
        }
        else{
            TaskScheduler.post(WidgetComponentEnableTask(0))
        }
        FeatureSwitchDataRepository.initFeatureDataAsync()

        Log.i("AbilityManager", "updateAbilitiesState")
        val psVersionName = PackageUtils2.getVersionName(
            AppContextHolder.getAppContext(),
            AppContextHolder.getAppContext().packageName
        )
        val appContext = AppContextHolder.getAppContext().applicationContext
        // versionCode is the older int field. If the lookup fails, the error is logged and the
        // version is logged as null.
        val psVersionCode: String? = try {
            appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionCode.toString()
        } catch (e: Exception) {
            Log.e("PackageUtils", "getAppVersionName error", e)
            null
        }
        val packageManager = AppContextHolder.getAppContext().packageManager
        var miaiEngineInstalled = false
        // The package counts as installed only when getPackageInfo returns. NameNotFoundException
        // leaves the flag false, and any other exception escapes.
        try {
            packageManager.getPackageInfo("com.xiaomi.aicr", 0)
            miaiEngineInstalled = true
        } catch (e: PackageManager.NameNotFoundException) {
            // engine not installed
        }
        Log.i(
            "AbilityManager",
            "updateAbilitiesState psVersionName:$psVersionName, psVersionCode:$psVersionCode, isMiaiEngineInstalled:$miaiEngineInstalled"
        )
        AppContextHolder.getAppContext()
        // Application.getProcessName is a static call that needs API level 28 or higher.
        val processName = android.app.Application.getProcessName()
        Log.i(
            "AbilityManager",
            "updateAbilitiesState currProcessName:" + processName + ", currProcessId:" + android.os.Process.myPid()
        )
        // Each card type updates inside its own try, so one failing updateState is logged and the
        // rest still run.
        for (ability in CardTypeRegistry.cardTypes) {
            try {
                ability.updateState()
            } catch (e: Exception) {
                Log.e("AbilityManager", ability.javaClass.simpleName + " updateState error", e)
            }
        }

        // Unlike onConfigurationChanged, startup always runs the density setup, whatever the
        // current density is.
        DensityScaleUtil.initialize(this)
        TaskScheduler.post(PresetLoadTask(this, true))

        // initReflection() must run before available or the Method fields are read.
        ClipShaderCompat.initReflection()
        // Both methods are called statically with a null receiver. A null Method is skipped by the
        // safe call, and each call has its own catch so the second still runs if the first fails.
        if (ClipShaderCompat.available) {
            ClipShaderCompat.initReflection()
            try {
                val method: Method? = ClipShaderCompat.setClipShaderMergeDepthLimitEnabledMethod
                method?.invoke(null, true)
            } catch (e: Exception) {
                Log.e("ClipShaderCompat", "Failed to invoke setClipShaderMergeDepthLimitEnabled", e)
            }
            ClipShaderCompat.initReflection()
            try {
                val method: Method? = ClipShaderCompat.setGlobalClipShaderMergeDepthMethod
                method?.invoke(null, 1)
            } catch (e: Exception) {
                Log.e("ClipShaderCompat", "Failed to invoke setGlobalClipShaderMergeDepth", e)
            }
        }
    }

    /**
     * This launcher is handed to TravelCenter.init in initAfterGranted; it opens
     * TravelCpBindActivity from whatever context it is given.
     */
    inner class TravelCpBindLauncher {
        fun launchTravelCpBind(context: Context, isTrain: Boolean) {
            val intent =
                Intent(context, TravelCpBindActivity::class.java)
            // isTrain true sends bindType "train", and false sends "flight"; nothing else is added
            // to the intent besides the flags.
            intent.putExtra("bindType", if (isTrain) "train" else "flight")
            intent.addFlags(268435456)
            // The start goes through IntentUtils2 rather than context.startActivity directly.
            IntentUtils2.startActivity(context, intent)
        }
    }
}
