/*
 * Fills a shortcut widget's configuration with recommended, smart and extra shortcuts, and starts
 * a widget update. appendShortcuts clears the three derived lists in widgetConfig and refreshes
 * the group ids of the user's own shortcuts. When the usage-auth preference, network and consent
 * allow, it builds a tab list from server recommendations that exist in local data, followed by
 * all local shortcuts. Style 1 widgets fill their free slots from that tab list. Other styles
 * build a fixed-size slot array filled by ad entries, then server and local smart candidates, then
 * leftover local smart shortcuts. Finally, up to four extra shortcuts come from the tab list and
 * then from local data.
 */
package app.shortcut2

import android.content.Context
import android.provider.MiuiSettings
import android.text.TextUtils
import android.util.Log
import androidx.annotation.WorkerThread
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.database.entity.shortcut.ShortcutWidget
import com.miui.personalassistant.database.entity.shortcut.SmartShortcut
import com.miui.personalassistant.service.entity.WidgetMeta
import com.miui.personalassistant.service.shortcut.bean.RecommendShortcutResponse
import com.miui.personalassistant.service.shortcut.bean.ShortcutWidgetConfig
import com.miui.personalassistant.service.shortcut.bean.SuggestResponse
import com.miui.personalassistant.service.shortcut.page.index.ShortcutActivity
import com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore
import com.miui.personalassistant.stat.advert.bean.RequestAdInfo
import com.miui.personalassistant.utils.AppPackageUtils
import com.miui.personalassistant.utils.DeferredTask
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.LauncherFavoritesHelper
import com.miui.personalassistant.utils.NetworkUtils2
import app.privacy.PreferenceStore
import app.shortcut3.SmartShortcutChecker
import app.shortcut3.SmartShortcutWidgetUpdater2
import shortcutservice.CloudConfigFetcher
import torrolix.DataStoreWriter

/**
 * The object keeps no state besides its log tag; the server calls below use blocking execute(), so
 * callers must run off the main thread.
 */
@WorkerThread
object ShortcutWidgetUpdater {

    private const val TAG = "ShortcutWidgetUpdater"

    /**
     * Records a chosen smart shortcut in exactly one list: the nested shortcut's id if there is
     * one, else the uri when action is "h5", else the package name. These lists are passed to
     * SmartShortcutChecker.isShortcutValid, so later candidates are checked against earlier picks.
     * For example, a shortcut with no nested shortcut and action "h5" adds only its uri to
     * instantApps.
     */
    @JvmStatic
    fun classifyShortcut(shortcut: SmartShortcut, installedApps: ArrayList<String?>, instantApps: ArrayList<String?>, shortcuts: ArrayList<String?>) {
        (shortcut.shortcut)?.let {
            shortcuts.add(shortcut.shortcut!!.id)
            return
        }
        if (shortcut.action == "h5") {
            instantApps.add(shortcut.uri)
            return
        }
        installedApps.add(shortcut.packageName)
        return
    }

    /**
     * Writes its result only into widgetConfig; the user's shortcuts list is kept and only has its
     * groupId values updated, while the filled, smart and additional lists are rebuilt from
     * scratch on every call.
     */
    @JvmStatic
    @WorkerThread
    fun appendShortcuts(context: Context, widgetMeta: WidgetMeta, widgetConfig: ShortcutWidgetConfig) {
        Log.i(TAG, "appendShortcuts start")
        // Clearing is required because the style 1 loop counts filledShortcuts.size against the
        // limit and the later loops append, so stale entries would otherwise take slots.
        widgetConfig.filledShortcuts.clear()
        widgetConfig.filledSmartShortcuts.clear()
        widgetConfig.additionalShortcuts.clear()

        //需要考虑用户关闭隐私授权，此种情况不请求二维推荐数据
        val privacyCondition = PreferenceStore.getBoolean("setting_app_usage_auth", true)

        val shortcutHelper = ShortcutDataStore.ShortcutHelper.getInstance(context)
        // 更新userShortcuts在组中信息
        val userShortcuts = widgetConfig.shortcuts
        // A user shortcut whose id is unknown to the local store keeps its current groupId.
        for (shortcut in userShortcuts) {
            val id_ = shortcut.id
            val shortcutById = shortcutHelper.getShortcutById(id_)
            if (shortcutById != null) {
                shortcut.groupId = shortcutById.groupId
            }
        }

        // 加载二维数据
        // 双重检查创建单例
        if (CloudConfigFetcher.instance == null) {
            // The second null check inside the lock stops two threads from both creating a
            // fetcher; the instance is built once, with the context of the first caller.
            synchronized(CloudConfigFetcher.lock) {
                if (CloudConfigFetcher.instance == null) {
                    CloudConfigFetcher.instance = CloudConfigFetcher(context)
                }
            }
        }
        val shortcutFetcher = CloudConfigFetcher.instance!!
        val tabShortcuts = ArrayList<Shortcut>()
        if (privacyCondition && NetworkUtils2.isNetworkConnected(context) &&
            CtaDialogManager.isCtaAgreed(context)) {
            // Style 1 sends the tag "qShortcut"; every other style sends "qWidget".
            val requestInfoTag = if (widgetMeta.widgetStyle == 1) "qShortcut" else "qWidget"
            var recommendResp: RecommendShortcutResponse? = null
            try {
                val request = JsonObject()
                request.add("info", JsonObject())
                val info = request.getAsJsonObject("info")
                info.addProperty("tag", requestInfoTag)
                val response = shortcutFetcher.recommendService.getRecommendShortcuts(request).execute()
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    recommendResp = body
                    // The response-level experiments string, or an empty string when it is null,
                    // is copied onto each item, so it carries over to the local shortcut below.
                    val experiments = body.experiments ?: ""
                    for (item in body.shortcutList ?: emptyList()) {
                        item.experiments = experiments
                    }
                } else {
                    Log.w("ShortcutServiceProxy", "request /shortcut/recommend fails, code: " + response.code())
                }
            } catch (e: Exception) {
                Log.e("ShortcutServiceProxy", "getRecommendShortcuts error, ", e)
                recommendResp = null
            }
            // expType is -1 whenever the request failed, threw or returned no body; the title flag
            // logic further down compares against this value.
            widgetConfig.expType = recommendResp?.expType ?: -1
            val shortcuts = recommendResp?.shortcutList ?: emptyList()
            for (item in shortcuts) {
                // Recommendations are kept only when the local store knows their id; category,
                // experiments and extra are set on the object the store returns, and then
                // copyShortcut of it is added.
                val shortcut = shortcutHelper.getShortcutById(item.shortcutId.toString()) ?: continue
                shortcut.category = item.category ?: ""
                shortcut.experiments = item.experiments
                shortcut.extra = item.extra
                tabShortcuts.add(ShortcutDataStore.ShortcutHelper.copyShortcut(shortcut))
            }
        }


        // When the store has no groups, an empty list is used instead of its shortcut list.
        val localShortcuts = if (shortcutHelper.shortcutGroups == null) {
            Log.w("ShortcutDataStore", "shortcutGroup is null")
            ArrayList()
        } else {
            shortcutHelper.shortcuts
        }
        // Order is recommended shortcuts first, then every local shortcut, so the same id can
        // appear twice; the later loops deduplicate by id.
        tabShortcuts.addAll(localShortcuts)


        // 去除已添加的
        val shortcutIds = widgetConfig.shortcuts.map { it.id }.toHashSet()
        // Drops every entry whose id the user already has on the widget.
        tabShortcuts.removeIf{it.id in shortcutIds}


        if (widgetMeta.widgetStyle == 1) {
            val headerConfigs = tabShortcuts


            val countLimit = widgetMeta.countLimit
            val addedIds = ArrayList<String?>()
            for (i in headerConfigs.indices) {
                // Free room is countLimit minus user and already filled shortcuts; e.g. countLimit
                // 8 with 5 user shortcuts fills at most 3 distinct ids, and the loop stops at the
                // first pass with no room.
                if ((widgetConfig.shortcuts.size + widgetConfig.filledShortcuts.size) < countLimit) {
                    // 判断是有空位填不满的情况
                    val id_ = headerConfigs[i].id
                    if (!addedIds.contains(id_)) {
                        widgetConfig.filledShortcuts.add(headerConfigs[i])
                        addedIds.add(id_)
                    }
                } else break
            }

            // 去除已填空的
            tabShortcuts.removeIf { it.id in addedIds }
        } else {
            // fill smart shortcuts
            val remainCount: Int = widgetMeta.countLimit - widgetConfig.shortcuts.size
            // One slot per free position, all starting as null; e.g. countLimit 8 and 5 user
            // shortcuts gives 3 slots, where slot i stands for widget position 5 + i.
            val filledInSmartShortcuts: MutableList<SmartShortcut?> = ArrayList(remainCount)
            for (i in 0 until remainCount) {
                filledInSmartShortcuts.add(null)
            }

            var serverResponse: SuggestResponse? = null

            // 填充被推荐的智能快捷方式
            if (privacyCondition && NetworkUtils2.isNetworkConnected(context)) {
                // The suggest request carries the personalized-ad setting, a serialized
                // RequestAdInfo, a device-type flag, and the user's current shortcuts via
                // putShortcuts.
                try {
                    val request = JsonObject()
                    request.add("info", JsonObject())
                    val info = request.getAsJsonObject("info")
                    info.addProperty("tag", "qWidget")
                    info.addProperty(
                        "isPersonalizedAdEnabled",
                        MiuiSettings.Ad.isPersonalizedAdEnabled(context.contentResolver)
                    )
                    info.add("adInfo", Gson().toJsonTree(RequestAdInfo()))
                    info.addProperty("customPhoneType", if (DeviceUtils2.isCustomPhoneType()) 1 else 0)
                    CloudConfigFetcher.putShortcuts(info, widgetConfig.shortcuts)
                    val response = shortcutFetcher.suggestService.getSuggestApps(request).execute()
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        serverResponse = body

                        // 判断是否二位填充之后有rta，有的话置一个标志位
                        val appItem = body.appList?.firstOrNull()
                        // The rta flag is rewritten on every successful response and is true only
                        // when the first app item has a non-empty market.
                        if (appItem != null && !TextUtils.isEmpty(appItem.market)) {
                            DataStoreWriter.putBoolean("shortcut_with_rta", true)
                        } else {
                            DataStoreWriter.putBoolean("shortcut_with_rta", false)
                        }

                        // 给推荐项填充 experiments
                        CloudConfigFetcher.fillExperiments(body.experiments, body.appList)
                        // Experiments are filled for the main app list and for every ad list in
                        // the map.
                        val adMap = body.adMap
                        if (adMap != null) {
                            for (entry in adMap.entries) {
                                CloudConfigFetcher.fillExperiments(body.experiments, entry.value)
                            }
                        }
                    } else {
                        Log.w("ShortcutServiceProxy", "request /suggest/app/v4 fails, code: " + response.code())
                    }
                } catch (e: Exception) {
                    Log.e("ShortcutServiceProxy", "getSmartShortcuts error, ", e)
                    serverResponse = null
                }

                // 判断是否需要置文字模式标志位
                val expType = serverResponse?.expType
                // The title flag is true only when the recommend expType is 1 or 2, the suggest
                // expType equals it, and the device is a phone; e.g. recommend -1 gives false.
                // These flags are written only when privacy and network allow.
                if (widgetConfig.expType == 1 || widgetConfig.expType == 2) {
                    if (expType == widgetConfig.expType && DeviceUtils2.isPhone()) {
                        DataStoreWriter.putBoolean("shortcut_with_title", true)
                    } else {
                        DataStoreWriter.putBoolean("shortcut_with_title", false)
                    }
                } else {
                    DataStoreWriter.putBoolean("shortcut_with_title", false)
                }
            }

            // Seeds the checker lists with the user's own "app" packages and "shortcut" ids, so
            // candidates duplicating them can be rejected; instantApps starts empty.
            val installedApps = ArrayList<String?>()
            val shortcutIdList = ArrayList<String?>()
            for (uServerShortcut in widgetConfig.shortcuts) {
                if ("app" == uServerShortcut.type) {
                    installedApps.add(uServerShortcut.packageName)
                } else if ("shortcut" == uServerShortcut.type) {
                    shortcutIdList.add(uServerShortcut.id)
                }
            }
            val securityCenterApps =
                AppPackageUtils.getAppsInDocker(context) ?: emptyList()
            val privacyApps: List<String>? = AppPackageUtils.getPrivacyApps(context)
            val appWidgetId = widgetMeta.appWidgetId
            val currentDesktopScreenPkgList = ArrayList<String>()

            // A result of -1 means no screen was found, so no screen-based filtering applies;
            // foldables also exclude icons from the screens just before and after.
            val screenIndex = LauncherFavoritesHelper.getScreenIndex(appWidgetId, context)
            if (screenIndex != -1) {
                currentDesktopScreenPkgList.addAll(LauncherFavoritesHelper.getIconPackagesOfScreen(screenIndex, context))
                if (DeviceUtils2.isFoldableDevice()) {
                    // 大屏需要把前后都过滤
                    currentDesktopScreenPkgList.addAll(LauncherFavoritesHelper.getIconPackagesOfScreen(screenIndex - 1, context))
                    currentDesktopScreenPkgList.addAll(LauncherFavoritesHelper.getIconPackagesOfScreen(screenIndex + 1, context))
                }
            }
            val instantApps = ArrayList<String?>()
            val ads: Map<Int, List<SmartShortcut>>? = serverResponse?.adMap
            if (ads != null) {
                // Ad keys are handled in ascending order, and each ad slot takes the first entry
                // of its list that passes validation.
                for (rtaIndex in ads.keys.sorted()) {
                    // adMap对应索引值是从1开始，移动到合适的地方须要加一个1
                    val index = rtaIndex - widgetConfig.shortcuts.size - 1
                    if (index < 0 || index >= filledInSmartShortcuts.size) {
                        continue
                    }
                    // A missing list becomes empty, leaving that slot for the candidates below.
                    val shortcuts = ads[rtaIndex] ?: ArrayList<SmartShortcut>()

                    // 过滤推荐数据中当前屏幕上已经存在的快捷方式
                    SmartShortcutWidgetUpdater2.filterByPackages(context, shortcuts, currentDesktopScreenPkgList)

                    for (shortcut in shortcuts) {
                        if (SmartShortcutChecker.isShortcutValid(
                                context,
                                shortcut,
                                securityCenterApps,
                                privacyApps!!,
                                installedApps,
                                instantApps,
                                shortcutIdList
                            )
                        ) {
                            // Classifying before placing makes later candidates for the same
                            // target fail the validity check.
                            classifyShortcut(shortcut, installedApps, instantApps, shortcutIdList)
                            filledInSmartShortcuts[index] = shortcut
                            break
                        }
                    }
                }
            }

            // Server app results come before local smart shortcuts, so they get the earlier free
            // slots.
            val candidates = ArrayList<SmartShortcut>().apply {
                // app 通道结果
                serverResponse?.appList?.let { addAll(it) }
                // 本地结果
                addAll(shortcutHelper.smartShortcuts)
            }

            // 过滤推荐数据中当前屏幕上已经存在的快捷方式
            SmartShortcutWidgetUpdater2.filterByPackages(context, candidates, currentDesktopScreenPkgList)

            var candidatePointer = 0
            for (shortcut in candidates) {
                // Moves past slots that ad entries already hold.
                while (candidatePointer < filledInSmartShortcuts.size
                    && filledInSmartShortcuts[candidatePointer] != null) {
                    candidatePointer++
                }
                if (candidatePointer >= filledInSmartShortcuts.size) {
                    break
                }

                // Candidates with a non-empty market skip the validity check; the others are
                // placed only if valid, and a rejected one leaves the pointer where it is.
                if (!TextUtils.isEmpty(shortcut.market)) {
                    classifyShortcut(shortcut, installedApps, instantApps, shortcutIdList)
                    filledInSmartShortcuts[candidatePointer++] = shortcut
                } else {
                    if (SmartShortcutChecker.isShortcutValid(
                            context,
                            shortcut,
                            securityCenterApps,
                            privacyApps!!,
                            installedApps,
                            instantApps,
                            shortcutIdList
                        )
                    ) {
                        classifyShortcut(shortcut, installedApps, instantApps, shortcutIdList)
                        filledInSmartShortcuts[candidatePointer++] = shortcut
                    }
                }

                // Stops as soon as every slot is taken.
                if (candidatePointer >= filledInSmartShortcuts.size) {
                    break
                }
            }

            // 为空则尝试 用本地数据填充
            val smartShortcutIterator = shortcutHelper.smartShortcuts.iterator()
            var shortcutIndex = 0
            while (shortcutIndex < filledInSmartShortcuts.size) {
                if (filledInSmartShortcuts[shortcutIndex] == null && smartShortcutIterator.hasNext()) {
                    // Each slot still null takes the next local smart shortcut in order, while any
                    // remain, without any validity or screen filtering.
                    filledInSmartShortcuts[shortcutIndex] = smartShortcutIterator.next()
                }
                shortcutIndex++
            }

            // 将填充之后的添加到保留项中
            widgetConfig.filledSmartShortcuts.addAll(filledInSmartShortcuts.filterNotNull())
        }

        // 补充额外的快捷方式，最多 4 个
        val requireCount = 4
        // Draws from tabShortcuts, which for style 1 no longer holds the entries just used as
        // filled shortcuts; at most four distinct ids are added.
        val additionalShortcuts = widgetConfig.additionalShortcuts

        // Shared by both loops below, so an id already taken from tabShortcuts is not added again
        // from local data.
        val addedIds: MutableSet<String?> =LinkedHashSet()
        var i = 0
        while (additionalShortcuts.size < requireCount && i < tabShortcuts.size) {
            val id_ = tabShortcuts[i].id
            if (!addedIds.contains(id_)) {
                additionalShortcuts.add(tabShortcuts[i])
                addedIds.add(id_)
            }
            i++
        }

        // 还没填充满使用客户端本地数据填充
        val fillshortcutHelper = ShortcutDataStore.ShortcutHelper.getInstance(context)
        // The same rule applies as for the earlier local list: with no groups, nothing local is
        // added here.
        val fillLocalShortcuts = if (fillshortcutHelper.shortcutGroups == null) {
            Log.w("ShortcutDataStore", "shortcutGroup is null")
            ArrayList()
        } else {
            fillshortcutHelper.shortcuts
        }

        i = 0
        // This loop only checks ids in addedIds, taking local shortcuts in stored order until four
        // are present or the list ends.
        while (additionalShortcuts.size < requireCount && i < fillLocalShortcuts.size) {
            val shortcut = fillLocalShortcuts[i]
            val id_ = shortcut.id
            if (!addedIds.contains(id_)) {
                additionalShortcuts.add(shortcut)
                addedIds.add(id_)
            }
            i++
        }

        Log.i(TAG, "appendShortcuts end")
    }

    @JvmStatic
    fun updateWidget(context: Context, widgetMeta: WidgetMeta, widget: ShortcutWidget, holder: ShortcutActivity.ActivityHolder?) {
        // Builds a WidgetBroadcastTask from the three arguments, wraps it with DeferredTask.of,
        // and subscribes an ActivityFinisher built from the holder, which may be null, passing
        // null as the second argument.
        DeferredTask.of(WidgetBroadcastTask(context, widgetMeta, widget))
            .subscribe(ActivityFinisher(holder), null)
    }
}
