/*
 * Decides which default widgets apply and turns each configured entry into a placeable item.
 * shouldFilter looks up a WidgetFilter class name by provider name or service key in
 * serviceFilterMap, creates it by reflection and falls back to defaultFilter. On foldable devices
 * it skips the map and also writes the result to the setting database. DefaultWidget holds one
 * configured entry, and its factories build app-widget, service-delivery or MAML items; the MAML
 * path opens a bundled asset and reads local resource metadata. createServiceDeliveryItemInfo
 * reads appContext, so appContext must be assigned before that method runs.
 */
package com.miui.personalassistant.homepage.cell.utils

import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log

import app.cell.ImageUtils
import widget.permission.WidgetBackgroundPermissionInfo

import com.miui.maml.widget.edit.MamlResource
import com.miui.maml.widget.edit.createLink
import com.miui.maml.widget.edit.findLocalMamlInfo
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.database.oldsettings.SettingDBManager
import com.miui.personalassistant.maml.MaMlWidgetCompat
import com.miui.personalassistant.picker.util.AppWidgetUtil
import com.miui.personalassistant.service.covid.CovidFilter
import com.miui.personalassistant.service.express.widget.ExpressFilter
import com.miui.personalassistant.service.express.widget.ExpressWidgetProvider
import com.miui.personalassistant.service.express.widget.SmallExpressWidgetProvider
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryItemInfo
import com.miui.personalassistant.service.shopping.util.ShoppingFilter
import com.miui.personalassistant.service.shopping.widget.ShoppingWidgetProvider
import com.miui.personalassistant.service.shortcut.utils.MediumShortcutWidgetFilter
import com.miui.personalassistant.service.shortcut.widget.shortcut.MediumShortcutWidgetProvider
import com.miui.personalassistant.service.sports.SportsFilter
import com.miui.personalassistant.service.sports.widget.SportsWidgetProvider
import com.miui.personalassistant.service.stock.utils.LargeStockWidgetFilter
import com.miui.personalassistant.service.stock.utils.MediumStockWidgetFilter
import com.miui.personalassistant.service.stock.utils.SmallStockWidgetFilter
import com.miui.personalassistant.service.stock.widget.LargeStockWidgetProvider
import com.miui.personalassistant.service.stock.widget.MediumStockWidgetProvider
import com.miui.personalassistant.service.stock.widget.SmallStockWidgetProvider
import com.miui.personalassistant.utils.DeviceUtil
import com.miui.personalassistant.utils.DeviceVersion
import com.miui.personalassistant.utils.PreferenceUtils
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo

import java.io.File
import java.io.InputStream

import miuix.core.util.k_2
import miuix.core.util.n_2

object DefaultConfig {
    private const val TAG = "DefaultConfig"

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException. In this code
     * only createServiceDeliveryItemInfo reads it; the other factories use PAApplication.instance.
     */
    lateinit var appContext: Context

    /**
     * Used by shouldFilter whenever no mapped filter gave a result, and on every foldable device.
     */
    @JvmField
    val defaultFilter = DefaultWidgetFilter()

    /**
     * getConfigFileName() neither reads nor writes this field; that method derives the name from
     * the device on every call.
     */
    @JvmField
    var configFileName: String? = null

    /**
     * Maps a lookup key to the fully qualified class name of a WidgetFilter. App widgets are keyed
     * by provider class name and MAML widgets by service key, which matches how shouldFilter
     * builds its key. Any key missing here is handled by defaultFilter.
     */
    @JvmField
    val serviceFilterMap: HashMap<String, String> = HashMap<String, String>(4).apply {
        put(LargeStockWidgetProvider::class.java.name, LargeStockWidgetFilter::class.java.name)
        put(MediumStockWidgetProvider::class.java.name, MediumStockWidgetFilter::class.java.name)
        put(SmallStockWidgetProvider::class.java.name, SmallStockWidgetFilter::class.java.name)

        put(MediumShortcutWidgetProvider::class.java.name, MediumShortcutWidgetFilter::class.java.name)

        put(SportsWidgetProvider::class.java.name, SportsFilter::class.java.name)

        put("covid_19", CovidFilter::class.java.name)

        // Both express providers share one filter class, but shouldFilter creates a separate
        // instance on each lookup.
        put(SmallExpressWidgetProvider::class.java.name, ExpressFilter::class.java.name)

        put(ExpressWidgetProvider::class.java.name, ExpressFilter::class.java.name)

        put(ShoppingWidgetProvider::class.java.name, ShoppingFilter::class.java.name)

        put("com.xiaomi.voiceassistant.AppWidget.V5TimeTableWidget", CourseFilter::class.java.name)

        put("weather", WeatherFilter::class.java.name)

        put("memory", MemoryFilter::class.java.name)
        put("com.mi.health.exercise.widget.StepRemoteWidgetProvider", PedometerFilter::class.java.name)

        put("com.miui.notes.widget.NoteWidgetProvider_4x2", NoteBoardFilter::class.java.name)
        put(
            "com.xiaomi.misettings.usagestats.widget.desktop.widget.SimpleUsageStatsWidget",
            ScreenDurationFilter::class.java.name
        )
        put("com.android.calendar.widget.NearEventAppWidget", AgendaFilter::class.java.name)
        put("premium_app", PremiumAppFilter::class.java.name)

        // custom theme
        put(
            "com.android.camera2.compat.theme.custom.cv.widget.CameraFiltersWidgetProvider",
            CameraFiltersFilter::class.java.name
        )
        put(
            "com.android.camera2.compat.theme.custom.cv.widget.CameraLensWidgetProvider",
            CameraLensFilter::class.java.name
        )
        put(
            "com.android.camera2.compat.theme.custom.cv.widget.CameraLens2WidgetProvider",
            CameraLens2Filter::class.java.name
        )

        put("quick_shortcut", ShortcutFilter::class.java.name)

        put(BestPhotosCityHotFilter.SERVICE_KEY, BestPhotosCityHotFilter::class.java.name)
    }

    /**
     * Runs once, when the object is first accessed, after the property initializers declared above
     * it.
     */
    init {
        Log.i(
            TAG,
            "Device : ${Build.PRODUCT}"
        )
    }

    @JvmField
    var initialized = false

    /**
     * A foldable device always gets the lite file, whatever its OS version. Otherwise an OS
     * version code below 2, such as 1, selects the compat file, and 2 or above selects the
     * standard file.
     */
    @JvmStatic
    fun getConfigFileName(): String {
        return if (DeviceUtil.isFoldable) {
            "default_config_for_lite.json"
        } else if (DeviceVersion.getMiOsVersionCode() < 2) {
            "default_config_compat_os1.json"
        } else "default_config.json"
    }

    /**
     * Defaults to true, so a device that has never stored the flag counts as a first launch. This
     * method only reads the flag and never changes it.
     */
    @JvmStatic
    fun isFirstLaunch(): Boolean {
        var mIsFirstLaunch = PreferenceUtils.sharedPreferences.getBoolean(
            "is_first_launch",
            true
        )
        Log.i(TAG, "isFirstLaunch :$mIsFirstLaunch")
        Log.i("MigrationDebug", "DefaultConfig.isFirstLaunch: $mIsFirstLaunch")
        return mIsFirstLaunch
    }

    /**
     * Returns the chosen filter's verdict for one entry. The map key and the filter argument can
     * differ: the lookup may use providerName, but every filter receives widget.serviceKey along
     * with requiredServiceKeys unchanged.
     */
    @JvmStatic
    fun shouldFilter(widget: DefaultWidget, requiredServiceKeys: MutableMap<String, Boolean>?): Boolean {
        // Entries with a non-empty productId are looked up by service key; all others by provider
        // name.
        val serviceKey = if (widget.isMaml) {
            widget.serviceKey
        } else {
            widget.providerName
        }

        val filterName = serviceFilterMap[serviceKey]
        var result: Boolean? = null

        // On foldable devices the mapped filters are never consulted, so the default filter
        // decides for every widget.
        if (!DeviceUtil.isFoldable) {
            if (filterName?.isNotEmpty() == true) {
                try {
                    // Creates a fresh instance on each call through the no-argument constructor. A
                    // missing class, an inaccessible constructor or a failed cast is caught and
                    // logged. That leaves result null, so the default filter decides instead of
                    // the error propagating.
                    val filter = Class.forName(filterName).newInstance() as WidgetFilter
                    result = filter.filter(widget.serviceKey, requiredServiceKeys)
                } catch (e: Exception) {
                    Log.e(TAG, "shouldFilter", e)
                }
            }
        }
        // Null here means there was no mapped filter, or the mapped filter failed to load.
        if (result == null) {
            result = defaultFilter.filter(widget.serviceKey, requiredServiceKeys)
        }

        // Stores the inverse of the verdict as the status for widget.serviceKey, so a true result
        // is written as false.
        if (DeviceUtil.isFoldable) {
            SettingDBManager.getInstance(PAApplication.instance)
                .updateServiceSettingStatus(
                    widget.serviceKey,
                    !result,
                    true
                )
        }
        return result
    }

    /**
     * Implementations listed in serviceFilterMap are created by reflection, so each one needs a
     * public no-argument constructor.
     */
    interface WidgetFilter {
        fun filter(key: String?, requiredServiceKey: MutableMap<String, Boolean>?): Boolean
    }

    /**
     * One default widget entry. It is an app widget when providerName is set, and a MAML widget
     * when productId is set, with an asset path in resource or a download URL in mamlDownloadUrl.
     */
    class DefaultWidget {
        @JvmField
        var providerName: String? = null
        @JvmField
        var spanX = 0
        @JvmField
        var spanY = 0

        /**唯一标识 */
        @JvmField
        var implUniqueCode: String? = null
        @JvmField
        var productId: String? = null
        @JvmField
        var versionCode = 0
        @JvmField
        var mtzSizeInKb = 0L
        @JvmField
        var maMlTag: String? = null
        @JvmField
        var maMlTagId: String? = null
        @JvmField
        var title: String? = null
        @JvmField
        var appName: String? = null
        @JvmField
        var appPackageName: String? = null
        @JvmField
        var isEditable = false
        @JvmField
        var serviceKey: String? = null

        @JvmField
        var resource: String? = null
        @JvmField
        var lightPreviewUrl: String? = null
        @JvmField
        var darkPreviewUrl: String? = null
        @JvmField
        var mamlDownloadUrl: String? = null

        /**
         * isMaml and isAppWidget are independent checks, and both can be true. In that case
         * toItemInfo treats the entry as an app widget, while shouldFilter looks it up by service
         * key.
         */
        val isMaml: Boolean
            get() = !TextUtils.isEmpty(productId)

        val isAppWidget: Boolean
            get() = !TextUtils.isEmpty(providerName)

        /**
         * Returns null when AppWidgetUtil finds no provider info or when the MAML item cannot be
         * built. The assertion on providerName holds because isAppWidget has already confirmed it
         * is non-empty. An entry with neither a provider name nor a productId goes to
         * createMaMlItemInfo, which rejects it.
         */
        fun toItemInfo(context: Context): ItemInfo? {
            return if (isAppWidget) {
                val info = AppWidgetUtil.getAppWidgetProviderInfo2(
                    context, providerName!!
                )
                if (info != null) {
                    createWidgetItemInfo(this, info)
                } else {
                    null
                }
            } else {
                createMaMlItemInfo(this)
            }
        }

        /**
         * implUniqueCode is left out, so the log lines that print an entry do not show it.
         */
        override fun toString(): String {
            return "DefaultWidget{" +
                    "providerName='" + providerName + '\'' +
                    ", spanX=" + spanX +
                    ", spanY=" + spanY +
                    ", productId='" + productId + '\'' +
                    ", versionCode='" + versionCode + '\'' +
                    ", mtzSizeInKb='" + mtzSizeInKb + '\'' +
                    ", maMlTag='" + maMlTag + '\'' +
                    ", maMlTagId='" + maMlTagId + '\'' +
                    ", title='" + title + '\'' +
                    ", appName='" + appName + '\'' +
                    ", appPackageName='" + appPackageName + '\'' +
                    ", resource='" + resource + '\'' +
                    ", mamlDownloadUrl='" + mamlDownloadUrl + '\'' +
                    ", isEditable='" + isEditable + '\'' +
                    ", lightPreviewUrl='" + lightPreviewUrl + '\'' +
                    ", darkPreviewUrl='" + darkPreviewUrl + '\'' +
                    ", serviceKey='" + serviceKey + '\'' +
                    '}'
        }

        companion object {
            /**
             * Copies the spans and unique code from the entry and takes the title from the
             * provider's label through the package manager.
             */
            @JvmStatic
            fun createWidgetItemInfo(
                widget: DefaultWidget, info: AppWidgetProviderInfo
            ): AppWidgetItemInfo {
                val item = AppWidgetItemInfo(info)
                item.autoLocate = false
                item.spanX = widget.spanX
                item.spanY = widget.spanY
                item.defaultSource = 2
                item.implUniqueCode = widget.implUniqueCode
                item.addSource = 999

                item.title = info.loadLabel(PAApplication.instance.packageManager)
                return item
            }

            /**
             * Reads appContext rather than PAApplication.instance, so it throws if appContext is
             * unassigned. The app name and title come from string resources, not from the entry.
             */
            @JvmStatic
            fun createServiceDeliveryItemInfo(widget: DefaultWidget): ServiceDeliveryItemInfo {
                val item = ServiceDeliveryItemInfo()
                item.autoLocate = false
                item.spanX = widget.spanX
                item.spanY = widget.spanY
                item.defaultSource = 2
                item.implUniqueCode = widget.implUniqueCode
                item.addSource = 999

                item.appName = appContext.getString(
                    R.string.pa_feature_zalneza_name
                )
                item.title = appContext.getString(
                    R.string.pa_service_delivery_title
                )
                return item
            }

            /**
             * Builds an item from a MAML package bundled in the app's assets. Returns null if
             * productId or resource is empty, if anything throws, or if findLocalMamlInfo finds
             * nothing for this product and size.
             */
            @JvmStatic
            fun createMaMlItemInfo(widget: DefaultWidget): MaMlItemInfo? {
                return if (TextUtils.isEmpty(widget.productId) || TextUtils
                        .isEmpty(widget.resource)
                ) {
                    Log.w(
                        TAG,
                        "createMaMlItemInfo failed: productId = " + widget.productId +
                                ", resource = " + widget.resource
                    )
                    null
                } else {
                    var inputStream: InputStream? = null
                    try {
                        Log.i(TAG, "createMaMlItemInfo : $widget")
                        val context = PAApplication.instance
                        // resource is an asset path. A missing asset throws here, which ends in
                        // the catch block and returns null.
                        inputStream = context.resources.assets.open(widget.resource!!)
                        val resDir: String = MaMlWidgetCompat.getResZipPath(
                            context, widget.productId
                        )
                        k_2.a(inputStream, File(resDir))

                        //接手原来maml的信息
                        val item = MaMlItemInfo()
                        item.autoLocate = false
                        // Each call takes a new gadget id, so building the same entry twice yields
                        // two distinct items.
                        item.gadgetId = MaMlWidgetCompat.nextMamlId()
                        item.productId = widget.productId

                        item.spanX = widget.spanX
                        item.spanY = widget.spanY
                        item.appName = widget.appName
                        // type is derived from the spans and is later passed to createLink, so it
                        // must be set before the edit link is built.
                        item.type = MaMlWidgetCompat.buildSizeKey(item.spanX, item.spanY)
                        val id = item.productId
                        val newSpanX = item.spanX
                        val newSpanY = item.spanY
                        item.resPath = MaMlWidgetCompat.findResPathByXy(newSpanX, newSpanY, id, resDir)
                        item.defaultSource = 2
                        item.addSource = 999
                        item.implUniqueCode = widget.implUniqueCode
                        item.maMlTag = widget.maMlTag
                        Log.i(
                            TAG, "createMaMlItemInfo: " +
                                    "productId=" + item.productId +
                                    ", cellX=" + item.cellX +
                                    ", cellY=" + item.cellY +
                                    ", spanX=" + item.spanX +
                                    ", spanY=" + item.spanY
                        )
                        // When several local resources match this product and size, only the first
                        // one is used.
                        val widgets = findLocalMamlInfo(
                            context,
                            MaMlWidgetCompat.getResDir(context),
                            item.productId,
                            item.spanX, item.spanY
                        )
                        if (widgets.isNotEmpty()) {
                            val widgetInfo = widgets[0]
                            item.isEditable = widgetInfo.editable
                            // A config path and edit link are created only for editable resources.
                            if (item.isEditable) {
                                item.configPath =
                                    MaMlWidgetCompat.getConfigPath(item.gadgetId, context)
                                item.editUri = createLink(
                                    item.productId,
                                    item.type,
                                    item.resPath,
                                    item.configPath,
                                    true
                                )
                            }
                            val info: MamlResource = widgetInfo.info
                            // Unlike the download path below, the title, version, tag id and
                            // package name come from the resource metadata, not from the entry.
                            item.title = info.title.trim()
                            item.versionCode = info.versionCode
                            item.maMlTagId =
                                MaMlWidgetCompat.getTypeName(info)
                            item.appPackageName =
                                MaMlWidgetCompat.getTypeSuffix(info)

                            item.customEditUri = widgetInfo.customEditLink

                            item.permissionInfo =
                                WidgetBackgroundPermissionInfo.fromResource(info)
                            Log.i(
                                TAG, "createMaMlItemInfo finished: " +
                                        "productId=" + item.productId +
                                        ", cellX=" + item.cellX +
                                        ", cellY=" + item.cellY +
                                        ", spanX=" + item.spanX +
                                        ", spanY=" + item.spanY
                            )
                            return item
                        }
                        // Reached when no local resource matched; the item built above is
                        // discarded.
                        null
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    } finally {
                        // Runs on every exit, including the return inside the try and an asset
                        // open that failed while inputStream was still null.
                        n_2.a(inputStream)
                    }
                }
            }

            /**
             * Prefers a locally bundled MAML item. If that fails, it builds a placeholder for a
             * widget not yet downloaded, which requires productId and mamlDownloadUrl. The
             * placeholder copies the title, version, size, tag data, editability and preview URLs
             * directly from the entry.
             */
            @JvmStatic
            fun createAspectMamlItemInfo(widget: DefaultWidget): MaMlItemInfo? {

                var item = createMaMlItemInfo(widget)
                // createMaMlItemInfo also returns null when it throws, so an asset error falls
                // through to the placeholder too.
                if (item == null) {
                    if (TextUtils.isEmpty(widget.productId)
                        || TextUtils.isEmpty(widget.mamlDownloadUrl)
                    ) {
                        Log.w(
                            TAG, "createUnDownloadedMamlItemInfo failed: productId = " + widget.productId +
                                    ", downloadUrl = " + widget.mamlDownloadUrl
                        )
                        return null
                    }
                    try {
                        Log.i(TAG, "createUnDownloadedMamlItemInfo : $widget")

                        item = MaMlItemInfo()

                        //接手原来下载失败的maml的信息
                        item.autoLocate = false
                        item.gadgetId = MaMlWidgetCompat.nextMamlId()
                        item.productId = widget.productId
                        item.title = widget.title
                        item.versionCode = widget.versionCode
                        item.mtzSizeInKb = widget.mtzSizeInKb

                        item.spanX = widget.spanX
                        item.spanY = widget.spanY
                        item.appName = widget.appName
                        item.appPackageName = widget.appPackageName
                        item.type = MaMlWidgetCompat.buildSizeKey(item.spanX, item.spanY)
                        item.defaultSource = 2
                        item.addSource = 999
                        item.addWay = 1010
                        item.implUniqueCode = widget.implUniqueCode
                        item.maMlTag = widget.maMlTag
                        item.maMlTagId = widget.maMlTagId
                        item.maMlDownloadUrl = widget.mamlDownloadUrl
                        item.isEditable = widget.isEditable
                        item.lightPreviewUrl = widget.lightPreviewUrl
                        item.darkPreviewUrl = widget.darkPreviewUrl
                        val context = PAApplication.instance
                        item.bitmap =
                            item.run {
                                when (lightPreviewUrl) {
                                    "local://alipay_preview" -> {
                                        ImageUtils.loadBitmap(
                                            context, R.drawable.pa_default_card_alipay_preview
                                        )
                                    }

                                    "local://premiumapp_preview" -> {
                                        ImageUtils.loadBitmap(
                                            context, R.drawable.pa_default_card_premiumapp_preview
                                        )
                                    }
                                    else -> null
                                }
                            }
                        item.status = 0
                        return item
                    } catch (e: Exception) {
                        Log.e(TAG, "createUnDownloadedMamlItemInfo failed", e)
                        return null
                    }
                }
                // Reached only when the local build succeeded.
                return item
            }
        }
    }
}
