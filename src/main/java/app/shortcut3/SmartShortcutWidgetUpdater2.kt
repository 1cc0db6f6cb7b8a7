package app.shortcut3

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.privacy.PreferenceStore
import com.miui.miuiwidget.servicedelivery.model.AppItem
import com.miui.personalassistant.core.cta.CtaUtils
import com.miui.personalassistant.database.entity.shortcut.SmartShortcut
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryDataProcessor
import com.miui.personalassistant.service.shortcut.bean.SuggestResponse
import com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore
import com.miui.personalassistant.utils.AppPackageUtils
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.LauncherFavoritesHelper
import com.miui.personalassistant.utils.NetworkUtils2

/**
 * 桌面小部件更新器
 */
object SmartShortcutWidgetUpdater2 {

    private const val TAG = "SmartShortcutWidgetUpdater"

    /**
     * Removes, in place, entries whose packageName is in packageNameList and keeps their order.
     * The first entry stays in front when its market is non-empty, even if its package is listed.
     * Example: [A(market), B, C] with [A] gives [A, B, C]; with [B] it gives [A, C]. Does nothing
     * if either list is empty.
     */
    fun filterByPackages(
        context: Context,
        smartShortcuts: MutableList<SmartShortcut>,
        packageNameList: ArrayList<String>
    ) {
        if (packageNameList.isEmpty() || smartShortcuts.isEmpty()) {
            return
        }

        val smartShortcutEntities = mutableListOf<SmartShortcut>()
        for (smartShortcut in smartShortcuts) {
            if (!packageNameList.contains(smartShortcut.packageName)) {
                smartShortcutEntities.add(smartShortcut)
            }
        }

        // Read before clear(). The list is non-empty here because of the early return.
        val marketSmartShortcutEntity = smartShortcuts[0]
        smartShortcuts.clear()

        // 首项带 market 时保留在最前，且不重复
        if (!TextUtils.isEmpty(marketSmartShortcutEntity.market) &&
            !smartShortcutEntities.contains(marketSmartShortcutEntity)) {
            smartShortcuts.add(marketSmartShortcutEntity)
        }

        smartShortcuts.addAll(smartShortcutEntities)
    }

    /**
     * Copies only non-empty fields, so SmartShortcut defaults stay for the rest. Ad fields are
     * copied only when adInfo is present.
     */
    private fun toSmartShortcut(appItem: AppItem): SmartShortcut {
        val smartShortcutEntity = SmartShortcut()

        if (!TextUtils.isEmpty(appItem.packageName)) {
            smartShortcutEntity.packageName = appItem.packageName
        }
        if (!TextUtils.isEmpty(appItem.category)) {
            smartShortcutEntity.category = appItem.category
        }

        if (!TextUtils.isEmpty(appItem.actionType)) {
            smartShortcutEntity.action = appItem.actionType
        }
        if (!TextUtils.isEmpty(appItem.actionUrl)) {
            smartShortcutEntity.uri = appItem.actionUrl
        }
        if (!TextUtils.isEmpty(appItem.type)) {
            smartShortcutEntity.type = appItem.type
        }

        val adInfo = appItem.adInfo
        if (adInfo != null && !TextUtils.isEmpty(adInfo.adId)) {
            smartShortcutEntity.advertId = adInfo.adId
        }
        if (adInfo != null && !TextUtils.isEmpty(adInfo.adType)) {
            smartShortcutEntity.advertType = adInfo.adType
        }
        if (adInfo != null && adInfo.viewMonitorUrls != null) {
            smartShortcutEntity.viewMonitorUrls = adInfo.viewMonitorUrls
        }
        if (adInfo != null && adInfo.clickMonitorUrls != null) {
            smartShortcutEntity.clickMonitorUrls = adInfo.clickMonitorUrls
        }
        if (adInfo != null && !TextUtils.isEmpty(adInfo.ex)) {
            smartShortcutEntity.ex = adInfo.ex
        }

        if (!TextUtils.isEmpty(appItem.iconUrl)) {
            smartShortcutEntity.icon = appItem.iconUrl
        }
        if (!TextUtils.isEmpty(appItem.title)) {
            smartShortcutEntity.title = appItem.title
        }

        return smartShortcutEntity
    }

    /**
     * Appends valid source entries until target holds maxCount items. Records each accepted h5 uri
     * or package name so later checks treat it as a duplicate.
     */
    private fun fillFromList(
        context: Context,
        target: ArrayList<SmartShortcut?>,
        source: ArrayList<SmartShortcut>,
        maxCount: Int,
        appsInDocker: ArrayList<String>,
        privacyApps: List<String>,
        allPackageName: ArrayList<String?>,
        allUri: ArrayList<String?>
    ) {
        for (entry in source) {
            if (target.size >= maxCount) {
                break
            }
            if (SmartShortcutChecker.isShortcutValid(
                    context,
                    entry,
                    appsInDocker,
                    privacyApps,
                    allPackageName,
                    allUri,
                    emptyList()
                )
            ) {
                if (entry.action == "h5") {
                    allUri.add(entry.uri)
                } else {
                    allPackageName.add(entry.packageName)
                }
                target.add(entry)
            }
        }
    }

    /**
     * Rebuilds smartShortcuts with at most maxCount entries. Ads go first, from slot 2, then API
     * suggestions and local shortcuts fill the free slots. A position of -1 means cellNum is used
     * to find the screen.
     */
    fun updateWidget(
        context: Context,
        cellNum: Int,
        maxCount: Int,
        smartShortcuts: MutableList<SmartShortcut>,
        position: Int
    ) {
        smartShortcuts.clear()
        // Pre-filled with maxCount nulls so slots can be set by index. Empty slots are dropped at
        // the end, so fewer than maxCount items may be returned.
        val targetList = ArrayList<SmartShortcut?>(maxCount)
        for (i in 0 until maxCount) {
            targetList.add(null)
        }
        val apiList = ArrayList<SmartShortcut>()
        val isUsageAccessGranted =
            PreferenceStore.prefs.getBoolean("setting_app_usage_auth", true) // 应用使用权限是否打开
        var adMap: Map<Int, List<SmartShortcut>>? = null
        val finalPosition = if (position == -1) cellNum else position

        Log.i(TAG, "authed: $isUsageAccessGranted")

        // Remote suggestions and ads need usage access, a network and CTA consent. Otherwise only
        // local shortcuts are used.
        if (isUsageAccessGranted && NetworkUtils2.isNetworkAvailable(context)) {
            if (CtaUtils.isCtaAgreed(context)) {
                val appSuggest = ServiceDeliveryDataProcessor.getInstance()
                    .appSuggest
                    .appSuggestEntity
                    ?.appSuggest

                // 转换成 SmartShortcut
                val response = appSuggest?.let {
                    val response = SuggestResponse()
                    val appList = ArrayList<SmartShortcut>()
                    val adMap = HashMap<Int, MutableList<SmartShortcut>>()
                    response.appList = appList
                    response.adMap = adMap

                    val appItems = appSuggest.appList
                    for (i in appItems) {
                        appList.add(toSmartShortcut(i))
                    }
                    for (appItem in appSuggest.adMap.entries) {
                        val list = ArrayList<SmartShortcut>()
                        for (item in appItem.value) {
                            list.add(toSmartShortcut(item))
                        }
                        adMap[appItem.key] = list
                    }
                    response
                }

                adMap = response?.adMap
                val suggestions = response?.appList

                suggestions?.let {
                    apiList.addAll(it)
                } ?: run {
                    Log.w(TAG, "request smart shortcuts fail, appList is null")
                }
            }
        }

        // 查询本地快捷方式
        val helper = ShortcutDataStore.getInstance(context)
        val localSmartShortcuts = helper.smartShortcuts
        // Local shortcuts come after the API ones, so API suggestions are tried first.
        apiList.addAll(localSmartShortcuts)

        // 排除已经显示在桌面的图标
        val currentScreenPackages = ArrayList<String>()
        val screenIndex = LauncherFavoritesHelper.getScreenIndex(finalPosition, context)
        if (screenIndex != -1) {
            currentScreenPackages.addAll(
                LauncherFavoritesHelper.getIconPackagesOfScreen(
                    screenIndex,
                    context
                )
            )
            // On foldable devices the neighbouring screens are excluded too.
            if (DeviceUtils2.isFoldableDevice) {
                currentScreenPackages.addAll(
                    LauncherFavoritesHelper.getIconPackagesOfScreen(screenIndex - 1, context)
                )
                currentScreenPackages.addAll(
                    LauncherFavoritesHelper.getIconPackagesOfScreen(screenIndex + 1, context)
                )
            }
        }
        filterByPackages(context, apiList, currentScreenPackages)

        val appsInDocker = AppPackageUtils.getAppsInDocker(context)
        val privacyApps = AppPackageUtils.getPrivacyApps(context)
        // Shared by the ad pass and the regular pass, so an app or h5 uri is placed at most once
        // in the widget.
        val resolveHistoryPackageList = ArrayList<String?>()
        val resolveHistoryUriList = ArrayList<String?>()

        // 优先填充广告
        if (adMap != null && maxCount > 2) {
            var finalAdPosition = 2
            val sortedMap = adMap.keys.toList()
            for (adPosition in sortedMap) {
                if (finalAdPosition >= maxCount) break
                val list1 = adMap[adPosition] as MutableList<SmartShortcut>? ?: ArrayList()

                // 排除已经显示在桌面的图标
                val currentScreenPackages2 = ArrayList<String>()
                val screenIndex2 = LauncherFavoritesHelper.getScreenIndex(finalPosition, context)
                if (screenIndex2 != -1) {
                    currentScreenPackages2.addAll(
                        LauncherFavoritesHelper.getIconPackagesOfScreen(screenIndex2, context)
                    )
                    if (DeviceUtils2.isFoldableDevice) {
                        currentScreenPackages2.addAll(
                            LauncherFavoritesHelper.getIconPackagesOfScreen(
                                screenIndex2 - 1,
                                context
                            )
                        )
                        currentScreenPackages2.addAll(
                            LauncherFavoritesHelper.getIconPackagesOfScreen(
                                screenIndex2 + 1,
                                context
                            )
                        )
                    }
                }
                filterByPackages(context, list1, currentScreenPackages2)
                val it = list1.iterator()
                while (it.hasNext()) {
                    val smartShortcut = it.next()
                    if (SmartShortcutChecker.isShortcutValid(
                            context,
                            smartShortcut,
                            appsInDocker,
                            privacyApps,
                            resolveHistoryPackageList,
                            resolveHistoryUriList,
                            emptyList()
                        )
                    ) {
                        if (smartShortcut.action == "h5") {
                            resolveHistoryUriList.add(smartShortcut.uri)
                        } else {
                            resolveHistoryPackageList.add(smartShortcut.packageName)
                        }
                        targetList[finalAdPosition] = smartShortcut
                    }
                }
                // The ad slot moves on only when this list filled it, so an ad list with no valid
                // entry leaves no gap.
                if (targetList[finalAdPosition] != null) {
                    finalAdPosition += 1
                }
            }

        }

        // 填充非广告位
        var indexUsedInTextView = 0
        for (smartShortcut in apiList) {
            // Skips slots already taken by ads. Example: with maxCount 5 and ads in slots 2 and 3,
            // regular entries go to 0, 1, then 4.
            while (indexUsedInTextView < maxCount && targetList[indexUsedInTextView] != null) {
                indexUsedInTextView += 1
            }
            // All slots are full; targetList.size equals maxCount.
            if (indexUsedInTextView >= targetList.size) {
                break
            }
            // selectedShortcutIds is empty here, so being selected never excludes an entry.
            if (SmartShortcutChecker.isShortcutValid(
                    context,
                    smartShortcut,
                    appsInDocker,
                    privacyApps,
                    resolveHistoryPackageList,
                    resolveHistoryUriList,
                    emptyList()
                )
            ) {
                if (smartShortcut.action == "h5") {
                    resolveHistoryUriList.add(smartShortcut.uri)
                } else {
                    resolveHistoryPackageList.add(smartShortcut.packageName)
                }
                targetList[indexUsedInTextView] = smartShortcut
                indexUsedInTextView += 1
            }
        }

        fillFromList(
            context,
            targetList,
            apiList,
            maxCount,
            appsInDocker,
            privacyApps,
            resolveHistoryPackageList,
            resolveHistoryUriList
        )

        fillFromList(
            context,
            targetList,
            localSmartShortcuts,
            maxCount,
            appsInDocker,
            privacyApps,
            resolveHistoryPackageList,
            resolveHistoryUriList
        )
        // Null slots are dropped, so the result keeps slot order without gaps.
        for (entry in targetList) {
            if (entry != null) {
                smartShortcuts.add(entry)
            }
        }
    }
}
