/*
 * Fills a shortcut widget's config with suggested entries on top of the shortcuts the user already
 * placed. appendShortcuts resets three output lists and then queries the recommend endpoint.
 * Depending on the widget style, it either tops up filledShortcuts or builds fixed slots of smart
 * shortcuts from ads, cloud suggestions and local defaults. It ends by picking up to four
 * additional shortcuts. classifyShortcut feeds the shared existApps, existUris and existShortcuts
 * lists that SmartShortcutChecker consults, so each item is recorded as it is placed.
 * loadWidgetShortcuts hands the loading to a background task whose result goes through a
 * main-thread holder.
 */
package shortcut

import android.content.Context
import android.provider.MiuiSettings
import android.text.TextUtils
import android.util.Log

import androidx.annotation.WorkerThread

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.database.entity.shortcut.ShortcutItem
import com.miui.personalassistant.database.entity.shortcut.ShortcutWidget
import com.miui.personalassistant.database.entity.shortcut.SmartShortcut
import com.miui.personalassistant.service.entity.WidgetMeta
import com.miui.personalassistant.service.shortcut.bean.ShortcutWidgetConfig
import com.miui.personalassistant.service.shortcut.bean.SuggestResponse
import com.miui.personalassistant.service.shortcut.page.index.ShortcutActivity
import com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore
import com.miui.personalassistant.stat.advert.bean.RequestAdInfo
import com.miui.personalassistant.utils.BackgroundLoader
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.PackageUtils2
import com.miui.personalassistant.utils.PreferenceUtils
import com.miui.personalassistant.utils.WidgetUploadUtils

import app.shortcut.SmartShortcutChecker
import app.shortcut.SmartShortcutWidgetUpdater
import config.CloudConfigManager2
import prefs.DataStoreWriter

import kotlin.jvm.JvmStatic

/**
 * Stateless holder of static entry points; the network calls below use a blocking execute(), so
 * appendShortcuts must not run on the main thread.
 */
@WorkerThread
object ShortcutWidgetUpdater2 {

    // Records the shortcut's id, uri or package name so it is not suggested twice.
    @JvmStatic
    fun classifyShortcut(
        smartShortcut: SmartShortcut,
        existApps: ArrayList<String>,
        existUris: ArrayList<String>,
        existShortcuts: ArrayList<String>,
    ) {
        // A SmartShortcut backed by a Shortcut is recorded only by its id, even when its action is
        // "h5"; the early returns keep each item in exactly one of the three lists.
        val shortcut = smartShortcut.shortcut
        if (shortcut != null) {
            existShortcuts.add(shortcut.id)
            return
        }
        if (smartShortcut.action == "h5") {
            existUris.add(smartShortcut.uri)
            return
        }
        // Any action other than "h5" without a backing Shortcut is treated as an app and keyed by
        // package name.
        existApps.add(smartShortcut.packageName)
    }

    @JvmStatic
    @WorkerThread
    fun appendShortcuts(context: Context, meta: WidgetMeta, config: ShortcutWidgetConfig) {
        // The three output lists are cleared first, so a repeated call replaces the previous
        // result instead of appending to it.
        Log.i("ShortcutWidgetUpdater", "appendShortcuts start")
        (config.filledShortcuts as MutableList<Shortcut>).clear()
        (config.filledSmartShortcuts as MutableList<SmartShortcut>).clear()
        (config.additionalShortcuts as MutableList<Shortcut>).clear()
        // Missing preference counts as granted; when false, neither cloud request is made and only
        // local shortcuts are used.
        val isAppUsageAuth = PreferenceUtils.sharedPreferences.getBoolean("setting_app_usage_auth", true)
        val store = ShortcutDataStore.getInstance(context)

        // update shortcuts' groupId
        config.shortcuts.forEach { shortcut ->
            val dbShortcut = store.getShortcutById(shortcut.id)
            if (dbShortcut != null) {
                shortcut.groupId = dbShortcut.groupId
            }
        }

        // Lazy creation guarded by CloudConfigManager2.lock; the second null check stops two
        // threads that both saw null from creating two instances.
        if (CloudConfigManager2.instance == null) {
            synchronized(CloudConfigManager2.lock) {
                if (CloudConfigManager2.instance == null) {
                    CloudConfigManager2.instance = CloudConfigManager2(context)
                }
            }
        }
        val cloudConfigManager = CloudConfigManager2.instance!!

        // check cloud shortcuts for display
        val cloudShortcuts = mutableListOf<Shortcut>()
        // Recommendations need usage permission, a network and CTA consent; if any is missing,
        // cloudShortcuts starts empty and config.expType is left unchanged.
        if (isAppUsageAuth && NetworkUtils.isNetworkAvailable(context)) {
            if (CtaDialogManager.isCtaAgreed(context)) {
                val tag = if (meta.widgetStyle == 1) {
                    "qShortcut"
                } else {
                    "qWidget"
                }
                val recommendShortcutResponse = try {
                    val request = JsonObject().apply {
                        add("info", JsonObject().apply {
                            addProperty("tag", tag)
                        })
                    }
                    // block
                    val response = cloudConfigManager.recommendApi
                        .recommendShortcuts(request)
                        .execute()

                    // On success, the response-level experiments string, or "" when absent, is
                    // copied onto every item so it later reaches the matching store shortcut.
                    if (response.isSuccessful && response.body() != null) {
                        val result = response.body()!!
                        val experiments = result.experiments ?: ""
                        (result.shortcutList ?: emptyList()).forEach { it.experiments = experiments }
                        result
                    } else {
                        Log.w("ShortcutServiceProxy",
                            "request /shortcut/recommend fails, code: ${response.code()}")
                        null
                    }
                } catch (e: Exception) {
                    Log.e("ShortcutServiceProxy", "getRecommendShortcuts error, ", e)
                    null
                }
                // -1 marks "no recommend response"; the title flag written further down only turns
                // true for 1 or 2.
                config.expType = recommendShortcutResponse?.expType ?: -1

                (recommendShortcutResponse?.shortcutList ?: emptyList()).forEach {
                    // Recommendations are matched to local shortcuts by id; ids unknown to the
                    // store are dropped. The category, experiments and extra fields are written
                    // onto the store's object before copyShortcut is called.
                    val shortcut = store.getShortcutById(it.shortcutId.toString())
                    if (shortcut != null) {
                        shortcut.category = it.category ?: ""
                        shortcut.experiments = it.experiments
                        shortcut.extra = it.extra
                        val shortcutCopy = ShortcutDataStore.copyShortcut(shortcut)
                        cloudShortcuts.add(shortcutCopy)
                    }
                }
            }
        }

        // merge cloud shortcuts and system shortcuts
        val systems = if (store.getShortcutGroups().isEmpty()) {
            Log.w("ShortcutDataStore", "shortcutGroup is null")
            ArrayList<Shortcut>()
        } else {
            store.systemShortcuts
        }

        // Cloud items come first and system shortcuts follow, so recommended ones are picked
        // before local ones in both filling steps below.
        cloudShortcuts.addAll(systems)

        // filter recommend shortcuts, conflict with apps
        val shortcutSet = config.shortcuts.map { it.id }.toSet()
        // Anything the user already placed is removed, so no suggestion repeats a configured
        // shortcut.
        cloudShortcuts.removeIf { it.id in shortcutSet } // filter duplicate

        if (meta.widgetStyle == 1) {
            val countLimit = meta.countLimit
            val tempList = mutableListOf<String>()
            for (index in cloudShortcuts.indices) {
                // Stops once configured plus filled reach the limit. For example, with countLimit
                // 8 and 5 configured shortcuts, at most 3 are added.
                if (config.shortcuts.size + config.filledShortcuts.size >= countLimit) break
                val shortcut = cloudShortcuts[index]
                if (!tempList.contains(shortcut.id)) {
                    (config.filledShortcuts as MutableList<Shortcut>).add(shortcut)
                    tempList.add(shortcut.id)
                }
            }
            // Shortcuts used for filling are removed so the additional-shortcuts pass cannot offer
            // them again.
            cloudShortcuts.removeIf { it.id in tempList }
        } else {
            // Number of free slots; every slot starts as null and is filled in three passes: ads,
            // then suggestions, then local defaults.
            val capacity = meta.countLimit - config.shortcuts.size
            //Cloud recommended app
            val smartShortcuts =
                MutableList<SmartShortcut?>(capacity) { null }
            val appsSuggestionResponse: SuggestResponse? = if (isAppUsageAuth && NetworkUtils.isNetworkAvailable(context)) {
                if (CloudConfigManager2.instance == null) {
                    synchronized(CloudConfigManager2.lock) {
                        if (CloudConfigManager2.instance == null) {
                            CloudConfigManager2.instance = CloudConfigManager2(context)
                        }
                    }
                }
                val suggestManager = CloudConfigManager2.instance!!
                val shortcuts = config.shortcuts
                val response = try {
                    val request = JsonObject()
                    request.add("info", JsonObject())
                    val info = request.getAsJsonObject("info")
                    info.addProperty("tag", "qWidget")
                    info.addProperty("isPersonalizedAdEnabled",
                        MiuiSettings.Ad.isPersonalizedAdEnabled(context.contentResolver))
                    info.add("adInfo", Gson().toJsonTree(RequestAdInfo()))
                    // The request carries the ad personalisation flag, ad info, a 1/0 custom-phone
                    // marker and the current shortcuts, presumably so the server can account for
                    // them.
                    info.addProperty("customPhoneType", if (DeviceUtil2.isCustomPhone()) 1 else 0)
                    CloudConfigManager2.addShortcutParams(info, shortcuts)
                    val result = suggestManager.suggestApi.suggestApps(request).execute()
                    if (result.isSuccessful && result.body() != null) {
                        val suggestion = result.body()!!
                        val firstApp: ShortcutItem? =
                            if (!suggestion.appList.isNullOrEmpty()) suggestion.appList?.first() else null
                        // The rta flag is stored as true only when the first suggested app has a
                        // non-empty market value; an empty or missing list stores false.
                        if (firstApp != null && !TextUtils.isEmpty(firstApp.market)) {
                            DataStoreWriter.putBoolean("shortcut_with_rta", true)
                        } else {
                            DataStoreWriter.putBoolean("shortcut_with_rta", false)
                        }
                        // add experiments
                        CloudConfigManager2.applyExperiments(suggestion.experiments, suggestion.appList)
                        suggestion.adMap?.let {
                            it.forEach { entry ->
                                CloudConfigManager2.applyExperiments(suggestion.experiments, entry.value)
                            }
                        }
                        suggestion
                    } else {
                        Log.w("ShortcutServiceProxy",
                            "request /suggest/app/v4 fails, code: ${result.code()}")
                        null
                    }
                } catch (e: Exception) {
                    Log.e("ShortcutServiceProxy", "getSmartShortcuts error, ", e)
                    null
                }

                val expType = response?.expType
                // uniformly set the expType title
                if (config.expType == 1 || config.expType == 2) {
                    // The title flag is true only when the recommend expType is 1 or 2, the
                    // suggest expType equals it, and the device is a phone. Every other case,
                    // including a failed suggest call, stores false.
                    if (expType != null && expType == config.expType && DeviceUtil2.isPhone()) {
                        DataStoreWriter.putBoolean("shortcut_with_title", true)
                    } else {
                        DataStoreWriter.putBoolean("shortcut_with_title", false)
                    }
                } else {
                    DataStoreWriter.putBoolean("shortcut_with_title", false)
                }
                response
            } else {
                null
            }

            val existApps = arrayListOf<String>()
            val existShortcuts = arrayListOf<String>()
            // Only types "app" and "shortcut" are recorded; existUris starts empty because
            // configured shortcuts contribute no uris.
            config.shortcuts.forEach {
                if ("app" == it.type) {
                    existApps.add(it.packageName)
                } else if ("shortcut" == it.type) {
                    existShortcuts.add(it.id)
                }
            }
            val hideApps = PackageUtils2.getExcludedApps(context) ?: emptyList()
            val hideAppsName = PackageUtils2.getExcludedPackageNames(context)

            val widgetId = meta.appWidgetId
            val installedApps = arrayListOf<String>()

            // -1 means the widget's screen was not found, and then installedApps stays empty.
            var screenId = WidgetUploadUtils.getScreenIndex(widgetId, context)
            if (screenId != -1) {
                val appsOfOneScreen = WidgetUploadUtils.getAppsOfOneScreen(screenId, context).filterNotNull()
                installedApps.addAll(appsOfOneScreen)
                // On foldables the screens on both sides of the widget's screen are also counted,
                // presumably because two pages show at once.
                if (DeviceUtil2.isFoldableDevice()) {
                    // also collect the apps of the neighbouring screens
                    val subScreenId = screenId - 1
                    installedApps.addAll(WidgetUploadUtils.getAppsOfOneScreen(subScreenId, context).filterNotNull())
                    installedApps.addAll(WidgetUploadUtils.getAppsOfOneScreen(screenId + 1, context).filterNotNull())
                }
            }
            val existUris = arrayListOf<String>()

            // place ads at the positions given by the ad map
            appsSuggestionResponse?.adMap?.run {
                // adMap keys are 1-based positions across the whole widget, configured shortcuts
                // included. With 3 configured shortcuts, key 5 gives realIndex 1, the second free
                // slot; keys that land before or past the free slots are skipped.
                keys.toList().forEach { index ->
                    val realIndex = index - config.shortcuts.size - 1
                    if (realIndex < 0 || realIndex >= capacity) {
                        return@forEach
                    }

                    val ads = (get(index) ?: arrayListOf()) as MutableList<SmartShortcut>
                    // The ads are reordered using the apps on the widget's screens before the
                    // first valid one is taken.
                    SmartShortcutWidgetUpdater.prioritizeMarketItem(context, ads, installedApps)
                    for (ad in ads) {
                        if (SmartShortcutChecker.isShortcutValid(context, ad, hideApps, hideAppsName!!,
                                existApps, existUris, existShortcuts)
                        ) {
                            // Registering the chosen ad keeps the later passes from choosing the
                            // same app, uri or shortcut.
                            classifyShortcut(ad, existApps, existUris, existShortcuts)
                            smartShortcuts[realIndex] = ad
                            break
                        }
                    }
                }
            }

            // by cloud rank and rta recommendation and local recommendation
            val systemSmartShortcuts = store.smartShortcuts
            // Server suggestions come before the store's local smart shortcuts, so the local ones
            // only fill what remains.
            val appList = ArrayList<SmartShortcut>().apply {
                appsSuggestionResponse?.appList?.let { addAll(it) }
                addAll(systemSmartShortcuts)
            }
            appList.let { smartList ->
                SmartShortcutWidgetUpdater.prioritizeMarketItem(context, smartList, installedApps)

                // i is the next slot to try and only moves forward; the while loop steps over
                // slots already taken by ads.
                var i = 0
                smartList.forEach { smartItem ->
                    //no free space
                    while (i < smartShortcuts.size && smartShortcuts[i] != null) {
                        i++
                    }
                    // return@forEach acts as continue: once every slot is full, the remaining
                    // items are visited but ignored.
                    if (i >= smartShortcuts.size) return@forEach

                    // Items with a market value skip the validity check, so they are placed even
                    // if their app is hidden or already present; they are still registered.
                    if (!TextUtils.isEmpty(smartItem.market)) {
                        classifyShortcut(smartItem, existApps, existUris, existShortcuts)
                        smartShortcuts[i++] = smartItem
                    } else if (SmartShortcutChecker.isShortcutValid(context, smartItem, hideApps,
                            hideAppsName!!, existApps, existUris, existShortcuts)
                    ) {
                        classifyShortcut(smartItem, existApps, existUris, existShortcuts)
                        smartShortcuts[i++] = smartItem
                    }
                    if (i >= smartShortcuts.size) return@forEach
                }
            }

            // One iterator is shared by all slots, so each default is tried at most once. A
            // default already in a slot is consumed without being placed, and these defaults
            // bypass the validity check.
            val defaultIterator = systemSmartShortcuts.iterator()
            for (i in smartShortcuts.indices) {
                while (smartShortcuts[i] == null && defaultIterator.hasNext()) {
                    val defaultItem = defaultIterator.next()
                    if (!smartShortcuts.contains(defaultItem)) {
                        smartShortcuts[i] = defaultItem
                    }
                }
            }
            (config.filledSmartShortcuts as MutableList<SmartShortcut>).addAll(smartShortcuts.filterNotNull())
        }


        //put custom shortcuts in 1 line
        var existLine = 0
        // At most four additional shortcuts; duplicate ids are skipped without counting toward the
        // four.
        for (shortcut in cloudShortcuts) {
            if (existLine >= 4) {
                break
            }

            val existRepeat = config.additionalShortcuts.filter { it.id == shortcut.id }.any()
            if (!existRepeat) {
                (config.additionalShortcuts as MutableList<Shortcut>).add(shortcut)
                existLine++
            }
        }
        // The store is fetched again so that system shortcuts can top up the additional list when
        // cloudShortcuts yielded fewer than four.
        val latestStore = ShortcutDataStore.getInstance(context)
        val shortcuts = if (latestStore.getShortcutGroups().isEmpty()) {
            Log.w("ShortcutDataStore", "shortcutGroup is null")
            ArrayList<Shortcut>()
        } else {
            latestStore.systemShortcuts
        }

        for (shortcut in shortcuts) {
            if (existLine >= 4) {
                break
            }

            val existRepeat = config.additionalShortcuts.filter { it.id == shortcut.id }.any()
            if (!existRepeat) {
                (config.additionalShortcuts as MutableList<Shortcut>).add(shortcut)
                existLine++
            }
        }

        Log.i("ShortcutWidgetUpdater", "appendShortcuts end")
    }

    /**
     * Builds a ShortcutLoadTask for this widget and runs it through BackgroundLoader; the callback
     * may be null and is passed wrapped in MainThreadHolder.
     */
    @JvmStatic
    fun loadWidgetShortcuts(
        context: Context,
        meta: WidgetMeta,
        widget: ShortcutWidget,
        callback: ShortcutActivity.ActivityHolder?,
    ) {
        val task = ShortcutLoadTask(context, meta, widget)
        val loader = BackgroundLoader.runInBackground(task)
        loader.execute(MainThreadHolder(callback), null)
    }

}
