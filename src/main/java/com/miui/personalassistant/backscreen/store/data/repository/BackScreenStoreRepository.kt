/*
 * Produces the store's category list as flows of BackScreenStoreState, from either a cloud page
 * request or parsed preset JSON. Each flow first emits Loading and then exactly one outcome. Both
 * flows run their upstream work on the IO dispatcher. The cloud path builds a request from
 * compressed app and widget info plus the ad setting. It then converts the response with
 * mapCategories, and reports failures as Error instead of throwing them to the collector.
 */
package com.miui.personalassistant.backscreen.store.data.repository

import android.app.Application
import android.provider.MiuiSettings
import android.util.Log
import app.backscreen.preset.PresetParser
import app.backscreen.store.CloudStoreDataSource
import app.filter.InstalledWidgetHelper
import com.miui.personalassistant.backscreen.detail.model.CardSource
import com.miui.personalassistant.backscreen.store.model.BackScreenCardItem
import com.miui.personalassistant.backscreen.store.model.BackScreenCategory
import com.miui.personalassistant.backscreen.store.model.BackScreenStoreInfo
import com.miui.personalassistant.backscreen.store.model.BackScreenStorePageResponse
import com.miui.personalassistant.backscreen.store.model.BackScreenStoreParams
import com.miui.personalassistant.utils.AppInfoCompressor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Repository for the BackScreen store, loading categories either from the cloud or from preset
 * data.
 */
class BackScreenStoreRepository(
    @JvmField internal val application: Application,
) {

    /**
     * Created on first use, so collecting only the preset flow never constructs the cloud data
     * source.
     */
    private val cloudDataSource: CloudStoreDataSource by lazy {
        CloudStoreDataSource(application)
    }

    private val presetDataSource: PresetParser = PresetParser

    fun getCloudStoreData(): Flow<BackScreenStoreState> = flow {
        // Emitted before any I/O so the collector can show progress while the request runs.
        emit(BackScreenStoreState.Loading)
        try {
            val request = BackScreenStoreInfo(
                appInfosCompressedStr = AppInfoCompressor.compressAppInfo(),
                componentCompressedStr = InstalledWidgetHelper.fetchUniqueCodes(),
                isPersonalizedAdEnabled = MiuiSettings.Ad.isPersonalizedAdEnabled(application.contentResolver)
            )
            val response: BackScreenStorePageResponse = cloudDataSource.fetchPage(
                BackScreenStoreParams(info = request)
            )
            val categories: List<BackScreenCategory> = mapCategories(response)
            // An empty mapped result, including a null cardList, becomes Empty with its default
            // blank message rather than Success.
            if (categories.isEmpty()) {
                emit(BackScreenStoreState.Empty())
            } else {
                Log.i(TAG, "getCloudStoreData: loaded ${categories.size} categories")
                emit(BackScreenStoreState.Success(categories))
            }
        } catch (e: Exception) {
            Log.e(TAG, "getCloudStoreData failed", e)
            // Any exception from building the request, fetching or mapping ends the flow with a
            // single Error; a null exception message falls back to the fixed text.
            emit(BackScreenStoreState.Error(e.message ?: "网络请求失败"))
        }
    }.flowOn(Dispatchers.IO)

    fun getPresetStoreData(): Flow<BackScreenStoreState> = flow {
        emit(BackScreenStoreState.Loading)
        // A null result is treated as a parse failure.
        val categories: List<BackScreenCategory>? = presetDataSource.parsePresetJson()
        // An empty but non-null list still yields Success here, unlike the cloud path, which emits
        // Empty.
        if (categories != null) {
            Log.i(TAG, "getPresetStoreData: loaded ${categories.size} categories")
            emit(BackScreenStoreState.Success(categories))
        } else {
            Log.e(TAG, "getPresetStoreData: preset parse failed")
            emit(BackScreenStoreState.Error("预置数据解析失败"))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Filters at three levels: cards without a title are dropped, contents without expandContent
     * are skipped, and cards left with no items are dropped. For example, a titled card with three
     * contents, one lacking expandContent, becomes a category of two items.
     */
    private fun mapCategories(response: BackScreenStorePageResponse): List<BackScreenCategory> {
        return response.cardList?.mapNotNull { storeCard ->
            val title = storeCard.property?.title ?: return@mapNotNull null
            val cardContentList = storeCard.property.cardContentList ?: emptyList()
            val items = cardContentList.mapNotNull { storeCardContent ->
                // Contents without expand data produce no card
                val expandContent = storeCardContent.expandContent ?: return@mapNotNull null
                val implCode = expandContent.implUniqueCode
                val implInfo = expandContent.backScreenImplInfo
                BackScreenCardItem(
                    resourceId = implCode,
                    appName = implInfo?.appName ?: "",
                    previewLightPath = expandContent.lightPicture,
                    previewDarkPath = expandContent.darkPicture,
                    appIcon = implInfo?.appIcon,
                    packageName = expandContent.appInfo?.appPackage,
                    bindAppVersion = expandContent.appInfo?.appVersionCode ?: 0,
                    source = CardSource.CLOUD,
                )
            }
            if (items.isEmpty()) return@mapNotNull null
            // storeCard.property is known to be non-null here, because the title was read from it
            // above.
            BackScreenCategory(title, storeCard.property.resourceType, items)
        } ?: emptyList()
    }

    companion object {
        private const val TAG = "BSStoreRepository"
    }
}
