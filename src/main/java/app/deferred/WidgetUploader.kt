/*
 * Reports app-widget and maml items to a sync service and copies the implUniqueCode values it
 * returns onto the items. syncInfo, syncInfos and syncWhenReset each build a JSON body with
 * buildRequest and send it synchronously through syncApi. The endpoint depends on implType.
 * handleUploadResponse then writes the returned codes onto the in-memory ItemInfo objects and onto
 * the stored WidgetStore entities. Each call blocks on the network, and exceptions are logged and
 * swallowed rather than thrown.
 */
package app.deferred

import android.util.Log
import androidx.annotation.WorkerThread
import app.network.retrofit.AccountClientFactory
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.base.report.entity.ItemUploadInfo
import com.miui.personalassistant.base.report.entity.MamlUploadInfo
import com.miui.personalassistant.base.report.entity.WidgetUploadInfo
import com.miui.personalassistant.utils.IdentifierHelper
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import retrofit2.Response
import widget.WidgetStore

object WidgetUploader {
    private val TAG = WidgetUploader::class.java.simpleName
    private val syncApi =
        AccountClientFactory.getInstance(PAApplication.instance)
            .getService(WidgetSyncApi::class.java)

    /**
     * Sends two requests with empty pa and home lists. implType 1 selects syncWidgetInfo, and 7
     * selects syncMamlInfo because uploadItem sends every value except 1 there. Both bodies come
     * from buildEmptyRequest. No items are passed, so a successful response is only logged.
     */
    @JvmStatic
    @WorkerThread
    fun syncWhenReset() {

        uploadItem(
            "syncWhenReset widget",
            1,
            buildEmptyRequest(),
            null
        )
        uploadItem(
            "syncWhenReset maml",
            7,
            buildEmptyRequest(),
            null
        )
    }

    /**
     * Uploads one item. The pa list holds its converted form. When the item has a movement, the
     * home list holds a second copy carrying the home-side id. Items whose widgetId is not
     * positive return before anything is built.
     */
    @JvmStatic
    fun syncInfo(itemInfo: ItemInfo, type: Int) {
        if (itemInfo.widgetId <= 0) return
        var reportType = type

        val itemUploadInfo = itemInfo.toUploadInfo()
        val itemUploadInfoList = arrayListOf<ItemUploadInfo>()
        val homeItemUploadInfoList = arrayListOf<ItemUploadInfo>()

        itemUploadInfo?.run {
            itemUploadInfoList.add(this)
        }

        // toUploadInfo runs again so the home copy is a separate object, and setting its widgetId
        // leaves the pa entry unchanged.
        itemInfo.movement?.let { movement ->
            val homeItemUploadInfo = itemInfo.toUploadInfo()

            // The movement direction rewrites the report type: type 1 with direction 2 becomes 3,
            // and type 6 with direction 1 becomes 4. Any other pair keeps the caller's type.
            if (reportType == 1 && movement.direction == 2) {
                reportType = 3
            }

            if (reportType == 6 && movement.direction == 1) {
                reportType = 4
            }

            itemUploadInfo?.run {
                if (widgetId <= 0) {
                    widgetId = movement.paWidgetId
                }
            }

            homeItemUploadInfo?.run {
                widgetId = movement.homeWidgetId
                homeItemUploadInfoList.add(this)
            }
        }

        // Both lists are empty only when toUploadInfo returned null, which happens for an
        // AppWidgetItemInfo without providerInfo or provider.
        if (itemUploadInfoList.isEmpty() && homeItemUploadInfoList.isEmpty()) {
            return
        }

        // AppWidgetItemInfo goes to the widget endpoint as 1. Every other item type, plain
        // ItemInfo included, goes to the maml endpoint as 2.
        var implType = 2

        if (itemInfo is AppWidgetItemInfo) {
            implType = 1
        }

        val request = buildRequest(implType, reportType, itemUploadInfoList, homeItemUploadInfoList)

        val itemInfos = ArrayList<ItemInfo>(1).apply {
            add(itemInfo)
        }

        uploadItem(
            "syncInfo, implType $implType, type: $reportType",
            implType,
            request,
            itemInfos
        )
    }

    /**
     * Batch form of syncInfo. The caller supplies converted lists and the items to update, and the
     * report type is fixed at 9. Failures while building the request are caught here too.
     */
    fun syncInfos(
        implType: Int,
        itemUploadInfoList: ArrayList<ItemUploadInfo>,
        homeItemUploadInfoList: List<ItemUploadInfo>,
        itemInfoList: List<ItemInfo>
    ) {
        try {
            val request =
                buildRequest(implType, 9, itemUploadInfoList, homeItemUploadInfoList)

            uploadItems(
                implType,
                request,
                itemInfoList
            )
        } catch (exception: Exception) {
            Log.e(TAG, "syncInfos implType $implType error: ", exception)
        }
    }

    /**
     * Executes the call on the current thread. Only implType 1 uses syncWidgetInfo; every other
     * value uses syncMamlInfo. Any exception is logged with the description and swallowed, so
     * callers get no failure signal.
     */
    private fun uploadItem(
        description: String,
        implType: Int,
        request: JsonObject,
        itemInfos: List<ItemInfo>?
    ) {
        try {
            Log.i(TAG, "item starts upload: $description")

            val itemInfosResponse = if (implType == 1) {
                syncApi.syncWidgetInfo(request).execute()
            } else {
                syncApi.syncMamlInfo(request).execute()
            }

            handleUploadResponse(itemInfosResponse, itemInfos)
        } catch (exception: Exception) {
            Log.e(TAG, "$description error: ", exception)
        }
    }

    private fun uploadItems(
        implType: Int,
        request: JsonObject,
        itemInfos: List<ItemInfo>?
    ) {
        try {
            Log.i(TAG, "many items start upload: implType $implType type: 9")

            val itemInfosResponse = if (implType == 1) {
                syncApi.syncWidgetInfo(request).execute()
            } else {
                syncApi.syncMamlInfo(request).execute()
            }

            handleUploadResponse(itemInfosResponse, itemInfos)
        } catch (exception: Exception) {
            Log.e(TAG, "syncInfos implType $implType error: ", exception)
        }
    }

    /**
     * Produces {"info": {pa, home, type, rowKey, implType}, "appversion": 1}. Gson serializes both
     * lists as given, so an empty list becomes an empty JSON array.
     */
    private fun buildRequest(
        implType: Int,
        type: Int,
        paItemInfoList: ArrayList<ItemUploadInfo>,
        homeItemInfoList: List<ItemUploadInfo>
    ): JsonObject {
        val gson = Gson()

        val data = JsonObject()
        data.add("pa", gson.toJsonTree(paItemInfoList))
        data.add("home", gson.toJsonTree(homeItemInfoList))
        data.addProperty("type", type)
        // rowKey comes from IdentifierHelper only when both its provider class and instance are
        // present; otherwise it is sent blank.
        data.addProperty(
            "rowKey",
            if (IdentifierHelper.idProviderClass != null && IdentifierHelper.idProviderInstance != null) {
                IdentifierHelper.invokeIdMethod(PAApplication.instance, IdentifierHelper.getVaidMethod)
            } else {
                ""
            }
        )
        data.addProperty("implType", implType)

        val body = JsonObject()
        body.add("info", data)
        body.addProperty("appversion", 1)

        return body
    }

    private fun buildEmptyRequest(): JsonObject {
        return buildRequest(
            1,
            7,
            arrayListOf(),
            arrayListOf()
        )
    }

    /**
     * Unsuccessful responses fall through with no log and no update. On success, syncWidgetList
     * entries are matched by widgetId. For example, an entry with widgetId 12 updates the stored
     * entity whose appWidgetId is 12 and any passed item whose widgetId is 12.
     */
    private fun handleUploadResponse(
        itemInfosResponse: Response<JsonObject>,
        itemInfos: List<ItemInfo>?
    ) {
        if (itemInfosResponse.isSuccessful) {
            Log.i(TAG, "upload successful: itemInfos $itemInfos")

            // When no items are passed the body is never read, so syncWhenReset ends here.
            if (itemInfos.isNullOrEmpty()) {
                return
            }

            val itemUploadInfoList =
                itemInfosResponse.body()?.let {
                    Gson().fromJson<List<WidgetUploadInfo>>(
                        it["syncWidgetList"],
                        object : TypeToken<List<WidgetUploadInfo?>?>() {}.type
                    )
                }

            // A missing body, a missing syncWidgetList or an empty list all stop here with nothing
            // written.
            if (itemUploadInfoList.isNullOrEmpty()) return

            val appWidgetIdList =
                itemUploadInfoList.map { itemUploadInfo -> itemUploadInfo.widgetId }

            val widgetStore = WidgetStore.getInstance(PAApplication.instance)

            val manyByAppWidgetIds = widgetStore.repository.getManyByAppWidgetIds(appWidgetIdList)

            // find takes the first matching entry, so if the response repeats an id, only its
            // first implUniqueCode is applied.
            manyByAppWidgetIds.forEach { widgetInfoEntity ->
                itemUploadInfoList.find { itemUploadInfo -> itemUploadInfo.widgetId == widgetInfoEntity.appWidgetId }
                    ?.let { itemUploadInfo ->
                        widgetInfoEntity.implUniqueCode = itemUploadInfo.implUniqueCode
                    }
            }

            itemInfos.forEach { itemInfo ->
                itemUploadInfoList.find { itemUploadInfo -> itemUploadInfo.widgetId == itemInfo.widgetId }
                    ?.let { itemUploadInfo ->
                        itemInfo.implUniqueCode = itemUploadInfo.implUniqueCode
                    }
            }

            // Only the stored entities are saved. The itemInfos were changed in memory only.
            widgetStore.repository.updateMany(manyByAppWidgetIds)
        }
    }
}

/**
 * Builds the upload form of an item. App widgets carry package, label and provider class. Maml
 * items carry tag, size and product id. Any other type gets a plain ItemUploadInfo with only the
 * shared fields. Returns null only for an app widget lacking providerInfo or provider, because the
 * return inside apply exits the whole function.
 */
internal fun ItemInfo.toUploadInfo(): ItemUploadInfo? {
    val uploadInfo: ItemUploadInfo? = when (this) {
        is AppWidgetItemInfo -> {
            WidgetUploadInfo().apply {
                appPackage = appPackageName
                widgetName = (providerInfo ?: return null).label
                widgetProviderName = provider?.className ?: return null
            }
        }
        is MaMlItemInfo -> {
            MamlUploadInfo().apply {
                tagName = maMlTag
                mamlSize = this@toUploadInfo.type
                productId = this@toUploadInfo.productId
            }
        }
        else -> {
            null
        }
    }

    val resultUploadInfo: ItemUploadInfo =
        uploadInfo ?: ItemUploadInfo()

    return resultUploadInfo.apply {
        appVersion = appVersionCode
        val local = this@toUploadInfo.widgetId
        val temp = this@toUploadInfo.originWidgetId
        widgetId = local
        // originWidgetId falls back to widgetId when it is not positive. With widgetId 15 and
        // originWidgetId 0, both are sent as 15; an originWidgetId of 8 is kept as 8.
        this.originWidgetId = if (temp > 0) temp else local
        implUniqueCode = this@toUploadInfo.implUniqueCode
        // addSource 997 maps to 2 and 999 maps to 3; every other value maps to 1.
        addType = when (addSource) {
            997 -> 2
            999 -> 3
            else -> 1
        }
    }
}
