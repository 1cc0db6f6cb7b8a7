/*
 * Finds the offline-widget and MaMl items on the widget page (the list from
 * getAllWidgetsWithStackCards) that match a descriptor, and removes them through
 * WidgetController2. It then posts a notification and, unless offlineRange is 5, broadcasts a JSON
 * copy of the descriptor to the com.miui.home package. Each remove method scans inside the
 * BackgroundLoader load block and removes in the first block passed to then. That block calls a
 * completion method only when the match list is non-empty. For widgets, type 2 matches any
 * version; any other type needs the installed version code, as text, to equal an entry of
 * versionList.
 */
package com.miui.personalassistant.push.offlineWidget

import android.content.Intent
import android.text.TextUtils

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.push.offlineMaml.LauncherOfflineMamlInfo
import com.miui.personalassistant.push.offlineMaml.OfflineMamlInfo
import com.miui.personalassistant.utils.BackgroundLoader
import com.miui.personalassistant.utils.CommonUtils
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.JsonUtils
import com.miui.personalassistant.utils.PackageUtils2
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo

import miui.os.Build

import widget.WidgetController2

object OfflineWidgetUtil {

    private const val TAG = "OfflineWidgetUtil"

    /**
     * 发送给Launcher离线Aidget的广播Action
     */
    private const val ACTION_OFFLINE_WIDGET =
        "com.miui.personalassistant.ACTION_OFFLINE_WIDGET"
    private const val ACTION_OFFLINE_MAML =
        "com.miui.personalassistant.ACTION_OFFLINE_MAML"

    /**
     * 发送给Launcher离线Aidget的广播携带的Bean对应的Key
     */
    private const val KEY_OFFLINE_WIDGET = "OFFLINE_WIDGET_BEAN_JSON_DATA"
    private const val KEY_OFFLINE_MAML = "OFFLINE_MAML_BEAN_JSON_DATA"

    private const val ROM_TYPE_ALL = "all"
    private const val ROM_TYPE_DEV = "dev"
    private const val ROM_TYPE_STABLE = "stable"

    /**
     * Returns true when romType applies to this build: "all" always does, "stable" only on a
     * stable build and "dev" only on a non-stable one. Empty, null or unknown values give false,
     * so "dev" on a stable build gives false.
     */
    fun romTypeIsEquals(romType: String?): Boolean {
        if (TextUtils.isEmpty(romType)) return false
        return when (romType) {
            ROM_TYPE_ALL -> true
            ROM_TYPE_STABLE -> {
                Build.IS_STABLE_VERSION
            }
            ROM_TYPE_DEV -> {
                !Build.IS_STABLE_VERSION
            }
            else -> {
                false
            }
        }
    }

    /**
     * Returns true only when productId, spanX, spanY, type and romType are all non-null; the safe
     * call makes a null info fail as well. onOfflineMaMlComplete unwraps spanX, spanY and type
     * with !!.
     */
    fun checkKeyFields(info: OfflineMamlInfo?): Boolean {
        return if (info?.productId == null || info.spanX == null
            || info.spanY == null || info.type == null || info.romType == null
        ) {
            DebugLog.i(TAG, "checkKeyFields: offline info missing! ")
            false
        } else {
            true
        }
    }

    /**
     * Matching is by string equality: curVersion 1203 matches the entry "1203" but not "01203" or
     * "1203 ". A null list gives false unless type is 2.
     */
    fun versionEquals(type: Int, curVersion: Int, minVersionList: List<String>?): Boolean {
        // type 为 2 时不区分版本
        if (type == 2) {
            return true
        }
        // forEach is inline, so the return inside it leaves versionEquals itself, not just the
        // lambda.
        minVersionList?.forEach { minVersion ->
            if (curVersion.toString() == minVersion) {
                return true
            }
        }

        return false
    }

    /**
     * This overload gets the installed version code of packageId through PackageUtils2 and matches
     * it as text against list.
     */
    fun versionEquals(
        packageId: String,
        type: Int,
        list: List<String>
    ): Boolean {
        // type 为 2 时不区分版本
        if (type == 2) {
            return true
        }
        // Prefixing "" turns the version code into its decimal string, so entries compare the same
        // way as in the other overload.
        val curVersion: String =
            "" + PackageUtils2.getVersionCode(PAApplication.instance, packageId)
        list.forEach { minVersion ->
            if (minVersion == curVersion) {
                return true
            }
        }

        return false
    }

    /**
     * 移除对应小组件、小组件栈，发送小组件下线消息以及通知
     *
     * @param widgetInfo 离线小组件的信息
     * @param widgetController WidgetController2
     */
    fun removeWidgetByPackageIdAndVersion(
        widgetInfo: OfflineWidgetInfo,
        widgetController: WidgetController2
    ) {
        BackgroundLoader.load {
            val widgetItemList = widgetController.getAllWidgetsWithStackCards()

            if (CommonUtils.isListEmpty(widgetItemList)) {
                // Returning null ends the scan early; the then block checks its input with
                // isListEmpty before removing anything.
                return@load null
            }

            val itemInfoList = ArrayList<ItemInfo>()
            widgetItemList?.forEach {
                val itemInfo = it.itemInfo
                if (itemInfo is AppWidgetItemInfo) {
                    // The version check does not depend on the item, since it reads the installed
                    // version of widgetInfo.packageName. For a type other than 2, either every
                    // item with that package and provider passes or none does.
                    val appWidgetInfo = itemInfo as AppWidgetItemInfo
                    //包名、小组件类名、版本号相同即为对应的小组件
                    if (appWidgetInfo.appPackageName == widgetInfo.packageName
                        && appWidgetInfo.provider.className
                        == widgetInfo.widgetProviderName
                        && versionEquals(
                            widgetInfo.packageName,
                            widgetInfo.type,
                            widgetInfo.versionList
                        )
                    ) {
                        //记录删除方式
                        itemInfo.deleteWay = widgetInfo.deleteWay
                        // Both delete-way fields get the descriptor's deleteWay, which is "PUSH下线"
                        // when it came from OfflineWidgetPushEventHandler. The items are changed
                        // here, before removal.
                        itemInfo.stackDeleteWay = widgetInfo.deleteWay
                        itemInfoList.add(itemInfo)
                    }
                }
            }
            return@load itemInfoList
        }.then({

            // With no match there is no removal, notification or broadcast. Otherwise all matches
            // go to removeWidget in one call, and onOfflineWidgetComplete runs with
            // sendNotification true.
            if (CommonUtils.isListEmpty(it))
                return@then

            //移除小组件以及栈
            widgetController.removeWidget(it)
            //发送事件以及通知
            onOfflineWidgetComplete(widgetInfo, true)
        }, null)
    }

    // 从首次队列中移除需要离线的小组件
    fun removeWidgetInfoFromColdLoad(widgetInfo: OfflineWidgetInfo, itemInfoList: MutableList<ItemInfo>) {
        // Removing through the iterator lets the caller's list shrink in place while it is walked.
        // Calling remove on the list itself during iteration would throw
        // ConcurrentModificationException for an ArrayList. The match rules are the same as in
        // removeWidgetByPackageIdAndVersion, but deleteWay is not set and no completion method
        // runs.
        itemInfoList.iterator().let {
            while (it.hasNext()){
                val itemInfo = it.next()
                if (itemInfo is AppWidgetItemInfo
                    && itemInfo.appPackageName == widgetInfo.packageName
                    && versionEquals(widgetInfo.packageName, widgetInfo.type, widgetInfo.versionList)
                    && itemInfo.provider.className == widgetInfo.widgetProviderName){
                    it.remove()
                }
            }
        }
    }

    /**
     * 移除 gadgetId 对应的Maml
     *
     * @param mamlInfo 离线Maml信息
     * @param widgetController [WidgetController2]
     */
    fun removeMamlByGadgetId(mamlInfo: OfflineMamlInfo, widgetController: WidgetController2) {
        // Matches only on gadgetId. It sets no deleteWay and calls no completion method, so no
        // notification or Home broadcast follows the removal.
        BackgroundLoader.load {
            val widgetItemList = widgetController.getAllWidgetsWithStackCards()
            if (CommonUtils.isListEmpty(widgetItemList)) {
                return@load null
            }
            val itemInfoList = ArrayList<ItemInfo>()
            widgetItemList.forEach {
                val itemInfo = it.itemInfo
                if (itemInfo is MaMlItemInfo) {
                    val maMlItemInfo = itemInfo as MaMlItemInfo
                    if (maMlItemInfo.gadgetId == mamlInfo.gadgetId) {
                        itemInfoList.add(maMlItemInfo)
                    }
                }
            }
            itemInfoList
        }.then({
            if (CommonUtils.isListEmpty(it)) {
                return@then
            }
            widgetController.removeWidget(it)
        }, null)
    }

    /**
     * 移除对应的离线Maml并发送广播及相应通知
     *
     * @param mamlInfo 离线Maml信息
     * @param widgetController [WidgetController2]
     */
    fun removeMamlByProductIdAndSize(
        mamlInfo: OfflineMamlInfo, widgetController: WidgetController2
    ) {
        // Follows the same scan, remove and complete path as removeWidgetByPackageIdAndVersion.
        // productId, spanX and spanY must all equal the descriptor's; type and versionList are not
        // checked.
        BackgroundLoader.load {
            val widgetItemList = widgetController.getAllWidgetsWithStackCards()
            if (CommonUtils.isListEmpty(widgetItemList)) {
                return@load null
            }
            val itemInfoList = ArrayList<ItemInfo>()
            widgetItemList.forEach {
                val itemInfo = it.itemInfo
                // return@forEach skips to the next item, acting as a continue.
                if (itemInfo !is MaMlItemInfo) {
                    return@forEach
                }
                if (itemInfo.productId != mamlInfo.productId) {
                    return@forEach
                }
                if (itemInfo.spanX != mamlInfo.spanX) {
                    return@forEach
                }
                if (itemInfo.spanY != mamlInfo.spanY) {
                    return@forEach
                }
                itemInfo.deleteWay = mamlInfo.deleteWay
                itemInfo.stackDeleteWay = mamlInfo.deleteWay
                itemInfoList.add(itemInfo)
            }
            itemInfoList
        }
            .then({
                if (CommonUtils.isListEmpty(it)) {
                    return@then
                }
                widgetController.removeWidget(it)
                // sendNotification is true here, so the notification is always posted and the Home
                // broadcast depends only on offlineRange.
                onOfflineMaMlComplete(mamlInfo, true)
            }, null)
    }

    /**
     * The MaMl items on the page (stack cards included) with mamlInfo's productId, spanX and spanY,
     * each stamped with its deleteWay; null when the page has no widgets. The background half of
     * [removeMamlByProductIdAndSize], for callers that remove the items themselves.
     */
    @JvmStatic
    fun collectMamlByProductIdAndSize(
        widgetController: WidgetController2, mamlInfo: OfflineMamlInfo
    ): ArrayList<ItemInfo>? {
        // Runs on the calling thread rather than in a BackgroundLoader block. It sets the matched
        // items' deleteWay fields even though it removes nothing.
        val widgetItemList = widgetController.getAllWidgetsWithStackCards()
        if (CommonUtils.isListEmpty(widgetItemList)) {
            // null means getAllWidgetsWithStackCards gave an empty list; an empty result below
            // means there were widgets but none matched.
            return null
        }
        val itemInfoList = ArrayList<ItemInfo>()
        widgetItemList.forEach {
            val itemInfo = it.itemInfo
            if (itemInfo !is MaMlItemInfo) {
                return@forEach
            }
            if (itemInfo.productId != mamlInfo.productId) {
                return@forEach
            }
            if (itemInfo.spanX != mamlInfo.spanX) {
                return@forEach
            }
            if (itemInfo.spanY != mamlInfo.spanY) {
                return@forEach
            }
            itemInfo.deleteWay = mamlInfo.deleteWay
            itemInfo.stackDeleteWay = mamlInfo.deleteWay
            itemInfoList.add(itemInfo)
        }
        return itemInfoList
    }

    /**
     * 发送离线Widget消息给Home并发送相应通知
     *
     * @param widgetInfo 离线小组件信息
     * @param sendNotification 是否发送通知
     */
    fun onOfflineWidgetComplete(widgetInfo: OfflineWidgetInfo, sendNotification: Boolean) {
        // The notification is posted before the range check, so an offlineRange of 5 still
        // notifies.
        if (sendNotification) {
            val title = widgetInfo.notificationTitle
            val desc = widgetInfo.notificationDes
            NotificationUtil.sendOfflineWidgetNotify(title, desc, widgetInfo.packageName, widgetInfo.widgetProviderName)
        }

        if (!needOfflineOnLauncher(widgetInfo.offlineRange)) {
            DebugLog.i(TAG, "PA offline widget end")
            return
        }

        val info = LauncherOfflineWidgetInfo()
        info.notificationDes = widgetInfo.notificationDes
        info.notificationTitle = widgetInfo.notificationTitle
        info.packageName = widgetInfo.packageName
        info.widgetProviderName = widgetInfo.widgetProviderName
        info.type = widgetInfo.type
        info.versionList = widgetInfo.versionList
        // The flag is encoded as 0 when sendNotification is true and 1 when it is false; a call
        // from removeWidgetByPackageIdAndVersion sends 0.
        info.sendNotification = if (sendNotification) 0 else 1

        // setPackage limits delivery to receivers in com.miui.home; the descriptor travels as Gson
        // JSON under KEY_OFFLINE_WIDGET.
        val intent = Intent(ACTION_OFFLINE_WIDGET).also {
            it.setPackage("com.miui.home")
            it.putExtra(KEY_OFFLINE_WIDGET, JsonUtils.gson.toJson(info))
        }
        PAApplication.instance.sendBroadcast(intent)

        DebugLog.i(TAG, "PA offline widget end")
    }

    /**
     * 发送离线Maml消息给Home并发送相应通知
     *
     * @param maMlInfo 离线Maml信息
     * @param sendNotification 是否发送通知
     */
    fun onOfflineMaMlComplete(maMlInfo: OfflineMamlInfo, sendNotification: Boolean) {
        // Logs before any branch, so every call leaves a trace even when offlineRange stops the
        // broadcast.
        DebugLog.i(TAG, "offline maml complete, productId=${maMlInfo.productId},sendNotification=$sendNotification")
        if (sendNotification) {
            val title = maMlInfo.notificationTitle
            val desc = maMlInfo.notificationDes
            NotificationUtil.sendOfflineMamlNotify(title, desc, maMlInfo.mamlTag)
        }

        if (!needOfflineOnLauncher(maMlInfo.offlineRange)) {
            DebugLog.i(TAG, "PA offline maml end")
            return
        }

        val info = LauncherOfflineMamlInfo()
        info.notificationDes = maMlInfo.notificationDes
        info.notificationTitle = maMlInfo.notificationTitle
        info.mamlTag = maMlInfo.mamlTag
        info.productId = maMlInfo.productId
        // These !! unwraps throw NullPointerException when spanX, spanY or type is null;
        // checkKeyFields returns false for such info.
        info.spanX = maMlInfo.spanX!!
        info.spanY = maMlInfo.spanY!!
        info.type = maMlInfo.type!!
        info.versionList = maMlInfo.versionList
        // Uses the same 0-for-true, 1-for-false encoding as the widget broadcast.
        info.sendNotification = if (sendNotification) 0 else 1
        val intent = Intent(ACTION_OFFLINE_MAML).also {
            it.setPackage("com.miui.home")
            // The MaMl copy goes under its own action and key, so Home receives widgets and MaMl
            // as separate broadcasts.
            it.putExtra(KEY_OFFLINE_MAML, JsonUtils.gson.toJson(info))
        }
        PAApplication.instance.sendBroadcast(intent)
        DebugLog.i(TAG, "PA and Home offline maml end")
    }

    // offlineRange 为 5 时只在 PA 内下线，不通知 Home
    private fun needOfflineOnLauncher(offlineRange: Int): Boolean {
        DebugLog.i(TAG, "isOfflineFormHome offlineRange:$offlineRange")
        // Every value except 5, including 0 and negative values, leads to the Home broadcast.
        return offlineRange != 5
    }
}
