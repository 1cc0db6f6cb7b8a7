package app.shortcut

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.miui.miuiwidget.servicedelivery.model.AppItem
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.database.entity.shortcut.SmartShortcut
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryDataProcessor
import com.miui.personalassistant.service.shortcut.bean.SuggestResponse
import com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore
import com.miui.personalassistant.utils.AppInfoUtil
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.PreferenceUtils
import com.miui.personalassistant.utils.WidgetUploadUtils

object SmartShortcutWidgetUpdater {
    fun updateWidget(
        context: Context,
        widgetLevel: Int,
        smartShortcutCounts: Int,
        smartShortcuts: MutableList<SmartShortcut>,
        smartShortcutScreenIndex: Int
    ) {
        // The output list is rebuilt from scratch, so entries from an earlier run never survive.
        smartShortcuts.clear()

        // Slots are pre-filled with null so ads and apps can be placed by index. Empty slots are
        // dropped at the end.
        val smartShortcutArray = ArrayList<SmartShortcut?>(smartShortcutCounts).apply {
            repeat(smartShortcutCounts) { add(null) }
        }
        val appList = ArrayList<SmartShortcut>()
        var responseAdMap: Map<Int, List<SmartShortcut>>? = null

        // An absent preference counts as authorised.
        val authed = PreferenceUtils.preferences.getBoolean("setting_app_usage_auth", true)

        // 参数校验
        val screenIndex = if (smartShortcutScreenIndex == -1) {
            widgetLevel
        } else {
            smartShortcutScreenIndex
        }

        val message = "authed: " + authed
        Log.i("SmartShortcutWidgetUpdater", message)

        // Suggested apps and ads are loaded only when these checks pass. Otherwise appList holds
        // only the cached shortcuts.
        if (authed && NetworkUtils.isNetworkAvailable(context)) {
            if (CtaDialogManager.CtaStatusUtil.isNotAgreed(context)) {
                val appSuggestEntity =
                    ServiceDeliveryDataProcessor.getInstance().getAppSuggest().appSuggestEntity
                val appSuggest = appSuggestEntity?.appSuggest
                var suggestResponse: SuggestResponse? = null
                if (appSuggest != null) {
                    suggestResponse = SuggestResponse()
                    val suggestAppList = ArrayList<SmartShortcut>()
                    val suggestAdMap = HashMap<Int, List<SmartShortcut>>()
                    suggestResponse.appList = suggestAppList
                    suggestResponse.adMap = suggestAdMap
                    appSuggest.appList.forEach { data ->
                        suggestAppList.add(toSmartShortcut(data))
                    }

                    appSuggest.adMap.forEach { (position, list) ->
                        ArrayList<SmartShortcut>().apply {
                            list.forEach { data ->
                                add(toSmartShortcut(data))
                            }
                            suggestAdMap[position] = this
                        }
                    }
                }
                responseAdMap = suggestResponse?.adMap
                val responseAppList = suggestResponse?.appList
                if (responseAppList != null) {
                    appList.addAll(responseAppList)
                } else {
                    Log.w("SmartShortcutWidgetUpdater", "request smart shortcuts fail, appList is null")
                }
            }
        }
        // 加入DataStore缓存的数据
        val cachedShortcuts = ShortcutDataStore.DataStoreAccessor.getInstance(context).smartShortcuts
        // Cached shortcuts come after the suggested ones, so on a duplicate app the suggestion
        // wins the slot.
        appList.addAll(cachedShortcuts)

        val marketPackages = ArrayList<String>().apply {
            // On foldables the neighbouring screens are also collected, because both halves can be
            // visible at once.
            val screen = WidgetUploadUtils.getScreenIndex(screenIndex, context)
            if (screen != -1) {
                addAll(WidgetUploadUtils.getAppsOfOneScreen(screen, context).filterNotNull())
                if (DeviceUtils.isFoldableDevice()) {
                    addAll(WidgetUploadUtils.getAppsOfOneScreen(screen - 1, context).filterNotNull())
                    addAll(WidgetUploadUtils.getAppsOfOneScreen(screen + 1, context).filterNotNull())
                }
            }
        }
        prioritizeMarketItem(context, appList, marketPackages)
        // 获取所有已选应用
        // The dock query gives null when the dock is empty or the home screen has no provider: no app is docked then.
        val dockerApps = AppInfoUtil.getAppsInDocker(context) ?: arrayListOf()
        // 获取所有隐私应用
        val privacyApps = AppInfoUtil.getPrivacyApps(context)
        val usedApp = ArrayList<String>()
        val usedUri = ArrayList<String>()
        if (responseAdMap != null) {
            // 广告从第三个位置开始依次填充
            var adIndex = 2
            // 按 position 排序
            for (position in responseAdMap.keys.sorted()) {
                // Ads fill slots from index 2 onward. With 4 slots, ads can take at most slots 2
                // and 3.
                if (adIndex >= smartShortcutCounts) {
                    break
                }
                val adList = (responseAdMap[position] ?: mutableListOf()).toMutableList()
                val marketPackages = ArrayList<String>().apply {
                    val screen = WidgetUploadUtils.getScreenIndex(screenIndex, context)
                    if (screen != -1) {
                        addAll(WidgetUploadUtils.getAppsOfOneScreen(screen, context).filterNotNull())
                        if (DeviceUtils.isFoldableDevice()) {
                            addAll(
                                WidgetUploadUtils.getAppsOfOneScreen(
                                    screen - 1,
                                    context
                                ).filterNotNull()
                            )
                            addAll(
                                WidgetUploadUtils.getAppsOfOneScreen(
                                    screen + 1,
                                    context
                                ).filterNotNull()
                            )
                        }
                    }
                }
                prioritizeMarketItem(context, adList, marketPackages)
                for (ad in adList) {
                    if (SmartShortcutChecker.isShortcutValid(
                            context,
                            ad,
                            dockerApps,
                            privacyApps,
                            usedApp,
                            usedUri
                        )
                    ) {
                        if (ad.action == "h5") {
                            usedUri.add(ad.uri)
                        } else {
                            usedApp.add(ad.packageName)
                        }
                        smartShortcutArray[adIndex] = ad
                    }
                }
                // The index moves on only when this position placed an ad. A position with no
                // valid ad leaves its slot for the next position.
                if (smartShortcutArray[adIndex] != null) {
                    adIndex++
                }
            }
        }
        var index = 0
        for (ad in appList) {
            // Skip slots already taken by ads. An app that fails validation does not use up a
            // slot.
            while (index < smartShortcutCounts && smartShortcutArray[index] != null) {
                index++
            }
            if (index >= smartShortcutArray.size) {
                break
            }
            if (SmartShortcutChecker.isShortcutValid(
                    context,
                    ad,
                    dockerApps,
                    privacyApps,
                    usedApp,
                    usedUri
                )
            ) {
                if (ad.action == "h5") {
                    usedUri.add(ad.uri)
                } else {
                    usedApp.add(ad.packageName)
                }
                smartShortcutArray[index] = ad
            }
        }
        fillShortcuts(
            context,
            smartShortcutArray,
            appList,
            smartShortcutCounts,
            dockerApps,
            privacyApps,
            usedApp,
            usedUri
        )
        fillShortcuts(
            context, smartShortcutArray,
            cachedShortcuts,
            smartShortcutCounts, dockerApps, privacyApps, usedApp, usedUri,
        )
        // Nulls are dropped, so the result can hold fewer than smartShortcutCounts entries.
        for (smartShortcut in smartShortcutArray) {
            if (smartShortcut != null) {
                smartShortcuts.add(smartShortcut)
            }
        }
    }

    @JvmStatic
    fun fillShortcuts(
        context: Context,
        smartShortcutArray: ArrayList<SmartShortcut?>,
        appList: ArrayList<SmartShortcut>,
        smartShortcutCounts: Int,
        dockerApps: ArrayList<String>,
        privacyApps: List<String>,
        usedApp: ArrayList<String>,
        usedUri: ArrayList<String>,
    ) {
        for (ad in appList) {
            if (smartShortcutArray.size >= smartShortcutCounts) {
                break
            }
            if (SmartShortcutChecker.isShortcutValid(
                    context,
                    ad,
                    dockerApps,
                    privacyApps,
                    usedApp,
                    usedUri
                )
            ) {
                if (ad.action == "h5") {
                    usedUri.add(ad.uri)
                } else {
                    usedApp.add(ad.packageName)
                }
                smartShortcutArray.add(ad)
            }
        }
    }

    /**
     * 将 AppItem 转换为 SmartShortcut
     */
    @JvmStatic
    fun toSmartShortcut(appItem: AppItem): SmartShortcut {
        // Only non-empty source fields are copied. Empty ones keep the SmartShortcut defaults, and
        // a null adInfo leaves every ad field unset.
        return SmartShortcut().apply {
            // 基本信息
            if (!TextUtils.isEmpty(appItem.packageName)) {
                packageName = appItem.packageName
            }
            if (!TextUtils.isEmpty(appItem.category)) {
                category = appItem.category
            }

            // 操作信息
            if (!TextUtils.isEmpty(appItem.actionType)) {
                action = appItem.actionType
            }
            if (!TextUtils.isEmpty(appItem.actionUrl)) {
                uri = appItem.actionUrl
            }
            if (!TextUtils.isEmpty(appItem.type)) {
                type = appItem.type
            }

            // 广告信息
            appItem.adInfo?.let { adInfo ->
                if (!TextUtils.isEmpty(adInfo.adId)) {
                    advertId = adInfo.adId
                }
                if (!TextUtils.isEmpty(adInfo.adType)) {
                    advertType = adInfo.adType
                }
                if (adInfo.viewMonitorUrls != null) {
                    viewMonitorUrls = adInfo.viewMonitorUrls
                }
                if (adInfo.clickMonitorUrls != null) {
                    clickMonitorUrls = adInfo.clickMonitorUrls
                }
                if (!TextUtils.isEmpty(adInfo.ex)) {
                    ex = adInfo.ex
                }
            }

            // 显示信息
            if (!TextUtils.isEmpty(appItem.iconUrl)) {
                icon = appItem.iconUrl
            }
            if (!TextUtils.isEmpty(appItem.title)) {
                title = appItem.title
            }
        }
    }

    /**
     * 处理市场相关项，将市场项置顶
     * 
     * @param context 上下文
     * @param items 需要处理的项列表
     * @param marketRelatePackages 市场相关包列表
     */
    @JvmStatic
    fun prioritizeMarketItem(
        context: Context,
        items: MutableList<SmartShortcut>,
        marketRelatePackages: ArrayList<String>,
    ) {
        // The list is left unchanged when either list is empty.
        if (marketRelatePackages.isEmpty() || items.isEmpty()) {
            return
        }

        // Items whose package appears in marketRelatePackages are removed. The only exception is
        // the first item, which is kept at the front if it has a non-empty market. For example, if
        // items are [A (market set, package in list), B (package in list), C], the result is [A,
        // C]. If A had an empty market, the result would be [C].
        val noneMarketItems = ArrayList<SmartShortcut>()
        for (item in items) {
            if (item.packageName !in marketRelatePackages) {
                noneMarketItems.add(item)
            }
        }

        val marketItem = items[0]
        items.clear()

        // A first item whose package is not in the list is already in noneMarketItems, so this
        // check stops it from being added twice.
        if (!TextUtils.isEmpty(marketItem.market) && marketItem !in noneMarketItems) {
            items.add(marketItem)
        }

        items.addAll(noneMarketItems)
    }
}
