/*
 * Turns widget and maml item infos into upload entries, posts them synchronously, and writes back
 * the implUniqueCode the server returns. toUploadInfo builds each entry, and buildPayload wraps
 * the pa and home lists with type, implType and rowKey. syncInfos, syncInfo and upload choose the
 * endpoint by implType and pass the response to handleResponse, which updates both the stored
 * widget rows and the in-memory ItemInfos. Requests block the calling thread through execute(),
 * and exceptions are only logged.
 */
package widget.sync

import android.util.Log
import androidx.annotation.WorkerThread
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.base.report.entity.ItemUploadInfo
import com.miui.personalassistant.base.report.entity.MamlUploadInfo
import com.miui.personalassistant.base.report.entity.WidgetUploadInfo
import com.miui.personalassistant.utils.DeviceIds
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import network.ServiceLocator
import retrofit2.Response
import widget.WidgetInfoDaoProvider

/**
 * 上报或更新小组件时复用工具类
 */
object WidgetSyncHelper {
    val TAG = WidgetSyncHelper::class.java.simpleName
    /**
     * Created once, when the object is first used; every request in this object, widget or maml,
     * goes through this instance.
     */
    val widgetApi =
        ServiceLocator.getInstance(PAApplication.get()).create(WidgetSyncApi::class.java)
    val mamlApi =
        ServiceLocator.getInstance(PAApplication.get()).create(WidgetSyncApi::class.java)

    /**
     * Resulting shape is {info: {pa, home, type, rowKey, implType}, appversion: 1}, with both
     * lists serialized by Gson from the entries' fields.
     */
    fun buildPayload(
        implType: Int,
        type: Int,
        paInfos: ArrayList<ItemUploadInfo>,
        homeInfos: List<ItemUploadInfo>
    ): JsonObject {
        val gson = Gson()
        val innerInfo = JsonObject()
        innerInfo.add("pa", gson.toJsonTree(paInfos))
        innerInfo.add("home", gson.toJsonTree(homeInfos))
        innerInfo.addProperty("type", type)
        // getRowKey is only called when both device keys are present; otherwise rowKey is sent as
        // an empty string.
        innerInfo.addProperty("rowKey", if (DeviceIds.secondaryKey != null && DeviceIds.primaryKey != null) DeviceIds.getRowKey(
            PAApplication.get(), DeviceIds.rowKeySource) else "")
        innerInfo.addProperty("implType", implType)
        return JsonObject().apply {
            add("info", innerInfo)
            addProperty("appversion", 1)
        }
    }

    /**
     * Both lists are empty, with implType 1 and type 7; syncWhenReset uses this for both of its
     * requests.
     */
    fun buildEmptyPayload(): JsonObject {
        val emptyPaInfos = arrayListOf<ItemUploadInfo>()
        val emptyHomeInfos = arrayListOf<ItemUploadInfo>()
        return buildPayload(1, 7, emptyPaInfos, emptyHomeInfos)
    }

    /**
     * Batch upload used by SyncAllTask. It always sends type 9 and hands itemInfos to
     * handleResponse so their implUniqueCode is refreshed. Network errors and parse errors are
     * caught and logged, so the caller never sees a failure.
     */
    fun syncInfos(implType: Int, paInfos: ArrayList<ItemUploadInfo>, homeInfos: List<ItemUploadInfo>, itemInfos: List<ItemInfo>) {
        try {
            val type = 9
            val payload = buildPayload(implType, type, paInfos, homeInfos)

            Log.i(TAG, "many items start upload: implType $implType type: $type")
            // implType 1 selects the widget endpoint; any other value goes to the maml endpoint.
            val response = if (implType == 1) {
                widgetApi.syncWidgetInfo(payload).execute()
            } else {
                widgetApi.syncMamlInfo(payload).execute()
            }
            handleResponse(response, itemInfos)
        } catch (e: Exception) {
            Log.e(TAG, "syncInfos implType $implType" + " error: ", e)
        }
    }

    /**
     * Uploads a single item and stops at once for ids of zero or below. Without a movement, only
     * the pa entry is sent. With a movement, a second entry built from the same item is sent as
     * the home entry under movement.homeWidgetId, and the type may be remapped.
     */
    @JvmStatic
    fun syncInfo(itemInfo: ItemInfo, syncType: Int) {
        if (itemInfo.widgetId <= 0) return
        val paWidget = toUploadInfo(itemInfo)
        val paWidgetInfos = arrayListOf<ItemUploadInfo>()
        val homeWidgetInfos = mutableListOf<ItemUploadInfo>()
        paWidget?.let { paWidgetInfos.add(it) }
        var type = syncType
        itemInfo.movement?.let { movement ->
            val homeWidget = toUploadInfo(itemInfo)
            when {
                // For example, syncType 1 with direction 2 becomes type 3, and syncType 6 with
                // direction 1 becomes 4; any other pair keeps syncType.
                type == 1 && movement.direction == 2 -> type = 3
                type == 6 && movement.direction == 1 -> type = 4
            }
            paWidget?.let { if (paWidget.widgetId <= 0) paWidget.widgetId = movement.paWidgetId }
            homeWidget?.let {
                homeWidget.widgetId = movement.homeWidgetId
                homeWidgetInfos.add(homeWidget)
            }
        }
        // A widget with no label or provider makes toUploadInfo return null for both entries, so
        // both lists stay empty and nothing is sent.
        if (paWidgetInfos.isNotEmpty() || homeWidgetInfos.isNotEmpty()) {
            val implType =
                if (itemInfo is AppWidgetItemInfo) 1 else 2
            val payload = buildPayload(implType, type, paWidgetInfos, homeWidgetInfos)
            upload(
                "syncInfo, implType $implType, type: $type",
                implType, payload, arrayListOf(itemInfo))
        }
    }

    /**
     * An AppWidgetItemInfo gives a WidgetUploadInfo and a MaMlItemInfo gives a MamlUploadInfo; any
     * other type falls back to a plain ItemUploadInfo. A widget missing its providerInfo label or
     * provider class returns null from the whole function instead of falling back.
     */
    fun toUploadInfo(itemInfo: ItemInfo): ItemUploadInfo? {
        val uploadInfo = when (itemInfo) {
            is AppWidgetItemInfo -> WidgetUploadInfo().apply {
                appPackage = itemInfo.appPackageName
                widgetName = itemInfo.providerInfo?.label ?: return null
                widgetProviderName = itemInfo.provider?.className ?: return null
            }
            is MaMlItemInfo -> {
                MamlUploadInfo().apply {
                    tagName = itemInfo.maMlTag
                    mamlSize = itemInfo.type
                    productId = itemInfo.productId
                }
            }
            else -> null
        } ?: ItemUploadInfo()
        uploadInfo.appVersion = itemInfo.appVersionCode
        val widgetId = itemInfo.widgetId
        // A non-positive origin id falls back to widgetId, so originWidgetId 0 with widgetId 42
        // uploads 42 for both.
        val originWidgetId =
            if (itemInfo.originWidgetId > 0) itemInfo.originWidgetId else widgetId
        uploadInfo.widgetId = widgetId
        uploadInfo.originWidgetId = originWidgetId
        uploadInfo.implUniqueCode = itemInfo.implUniqueCode
        uploadInfo.addType = when (itemInfo.addSource) {
            997 -> 2
            999 -> 3
            else -> 1
        }
        return uploadInfo
    }

    /**
     * Follows the same request path as syncInfos, but with a prebuilt payload. With null
     * itemInfos, handleResponse stops after logging and nothing is written back.
     */
    fun upload(info: String, implType: Int, payload: JsonObject, itemInfos: ArrayList<ItemInfo>?) {
        try {
            Log.i(TAG, "item starts upload: $info")
            val response = if (implType == 1) {
                widgetApi.syncWidgetInfo(payload).execute()
            } else {
                widgetApi.syncMamlInfo(payload).execute()
            }
            handleResponse(response, itemInfos)
        } catch (e: Exception) {
            Log.e(TAG, "$info error: ", e)
        }
    }

    /**
     * Only successful (2xx) responses are processed; any other response is ignored without
     * logging. Each returned entry's implUniqueCode is copied onto stored rows matched by
     * appWidgetId and onto the passed ItemInfos matched by widgetId. The rows are then saved in
     * one updateMany call. When widgetIds repeat, find takes the first entry.
     */
    fun handleResponse(response: Response<JsonObject>, itemInfos: List<ItemInfo>?) {
        if (response.isSuccessful) {
            val resultType = object : TypeToken<List<WidgetUploadInfo>>() {}.type
            Log.i(TAG, "upload successful: itemInfos $itemInfos")
            if (itemInfos.isNullOrEmpty()) return
            val syncWidgetList = response.body()?.get("syncWidgetList")
            val syncWidgets = Gson().fromJson<List<WidgetUploadInfo>>(syncWidgetList, resultType)
            // A missing or empty syncWidgetList ends processing here, because fromJson returns
            // null for a null element.
            if (syncWidgets?.isNotEmpty() != true) return
            val notNullList = ArrayList(syncWidgets)
            val widgetIds = notNullList.map { it.widgetId }
            val daoProvider = WidgetInfoDaoProvider.getInstance(PAApplication.get())
            // Rows are loaded in one query by the returned ids; ids with no stored row are
            // skipped.
            val modifyInfos = daoProvider.widgetInfoDao.getManyByAppWidgetIds(widgetIds)
            modifyInfos.forEach { info ->
                notNullList.find { it.widgetId == info.appWidgetId }?.let { info.implUniqueCode = it.implUniqueCode }
            }
            // Updating the in-memory items lets later toUploadInfo calls send the server's code
            // without a reload.
            itemInfos.forEach { info ->
                notNullList.find { it.widgetId == info.widgetId }?.let { info.implUniqueCode = it.implUniqueCode }
            }
            daoProvider.widgetInfoDao.updateMany(modifyInfos)
        }
    }

    /**
     * Sends two empty payloads, both carrying implType 1 and type 7 inside. The first goes to the
     * widget endpoint; the second goes to the maml endpoint because 7 is not 1. Responses are only
     * logged, since itemInfos is null.
     */
    @WorkerThread
    @JvmStatic
    fun syncWhenReset() {
        // 小组件重新上报
        upload("syncWhenReset widget", 1, buildEmptyPayload(), null)
        // maml重新上报
        upload("syncWhenReset maml", 7, buildEmptyPayload(), null)
    }
}
