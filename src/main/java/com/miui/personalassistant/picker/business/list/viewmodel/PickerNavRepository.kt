/*
 * Builds the picker navigation list. loadData requests it from the remote service with compressed
 * app info and the service-delivery capability, then turns the response into a flat list of
 * PickerNavContent with fixed marker entries. The raw response is also stored as JSON under one
 * key. loadCachedData reads that JSON back and sends it through the same processData, so cached
 * and fresh results have the same layout.
 */
package com.miui.personalassistant.picker.business.list.viewmodel

import android.content.Context
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.list.bean.Info
import com.miui.personalassistant.picker.business.list.bean.PickerNavContent
import com.miui.personalassistant.picker.business.list.bean.PickerNavExpandContent
import com.miui.personalassistant.picker.business.list.bean.PickerNavRequestParams
import com.miui.personalassistant.picker.business.list.bean.PickerNavResp
import com.miui.personalassistant.picker.util.AppIconCache
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCapability
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.PreferenceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.ServiceLocator
import prefs.DataStoreWriter
import com.miui.personalassistant.utils.AppInfoCompressor

private const val TAG = "PickerNavRepository"
private const val PICKER_NAV_CACHE = "picker_nav_cache"
const val PICKER_RECOMMEND_LOCATION_IN_MODULE = 1
const val PICKER_ITEM_LOCATION_STEP = 1

class PickerNavRepository(val applicationContext: Context) {
    private val mService: PickerNavService =
        ServiceLocator.getInstance(applicationContext).createRequest(PickerNavService::class.java)

    /**
     * Runs on the IO dispatcher because it calls AppInfoCompressor.compress and the
     * service-delivery capability check.
     */
    private suspend fun getRequestParams() = withContext(Dispatchers.IO) {
        PickerNavRequestParams(
            info = Info(
                appInfosCompressedStr = AppInfoCompressor.compress()
            ),
            supportIntentService = ServiceDeliveryCapability.isSupportServiceDelivery()
        )
    }

    private suspend fun processData(
        resp: PickerNavResp,
        openSource: Int
    ): ArrayList<PickerNavContent> {
        // The list always starts with a contentType -2 entry at location 1. On foldables a -4
        // shortcut entry follows it, with no icon.
        val finalList = ArrayList<PickerNavContent>()
        finalList.add(PickerNavContent(contentType = -2, locationInModule = PICKER_RECOMMEND_LOCATION_IN_MODULE))
        if (DeviceUtils.isFoldableDevice()) {
            finalList.add(
                PickerNavContent(
                    contentType = -4, expandContent = PickerNavExpandContent(
                        title = applicationContext.getString(
                            R.string.pa_shortcut_widget_label
                        ),
                        appIconFromLocal = null
                    )
                )
            )
        }
        if (resp.cardList.isNotEmpty()) {
            for (cardList in resp.cardList) {
                // Example: on a non-foldable, cards holding 3 items and then 0 items give [-2, -3,
                // a, b, c], with a, b and c at locations 1, 2 and 3. The empty card adds no -3
                // marker.
                val recommendData = cardList.property.cardContentList
                if (recommendData.isNotEmpty()) {
                    finalList.add(PickerNavContent(contentType = -3))
                    // Positions within a module start at 1
                    recommendData.forEachIndexed { index, item ->
                        item.locationInModule = PICKER_RECOMMEND_LOCATION_IN_MODULE + index
                    }
                    finalList.addAll(recommendData)
                }
            }
        }

        // Each entry with an appPackage gets its icon from AppIconCache. An entry without one has
        // appIconFromLocal reset to null.
        withContext(Dispatchers.IO) {
            for (item in finalList) {
                item.expandContent?.let {
                    it.appIconFromLocal = it.appPackage?.let { pkg -> AppIconCache.getAppIcon(pkg) }
                }
            }
            // Added after the icon loop, so its bundled drawable is never replaced. It is added
            // only on foldables when openSource is 2.
            if (DeviceUtils.isFoldableDevice() && openSource == 2) {
                val item = PickerNavContent(
                    contentType = 4, expandContent = PickerNavExpandContent(
                        title = applicationContext.getString(R.string.pa_picker_classic_widget),
                        appPackage = "classic_widget_entry",
                        appIconFromLocal = ContextCompat.getDrawable(
                            applicationContext, R.drawable.classic_widget_icon
                        )
                    )
                )
                finalList.add(item)
            }
        }
        return finalList

    }

    /**
     * Write failures are logged and dropped, so a failed cache write never fails loadData.
     */
    private suspend fun saveCacheJson(json: String) {
        withContext(Dispatchers.IO) {
            runCatching {
                DataStoreWriter.putString(PICKER_NAV_CACHE, json)
            }.onFailure { throwable ->
                Log.w(TAG, "save nav cache failed: ${throwable.message}")
            }
        }
    }

    /**
     * Returns null when no JSON is stored, when the JSON is empty, when Gson yields null, or when
     * parsing or processing throws. Otherwise the result matches loadData's layout for the same
     * openSource.
     */
    suspend fun loadCachedData(openSource: Int): ArrayList<PickerNavContent>? {
        return withContext(Dispatchers.IO) {
            runCatching {
                val json = PreferenceUtils.instance.getString(PICKER_NAV_CACHE)
                if (json.isNullOrEmpty()) return@withContext null
                val resp = Gson().fromJson(json, PickerNavResp::class.java) ?: return@withContext null
                processData(resp, openSource)
            }.onFailure { throwable ->
                Log.w(TAG, "load nav cache failed: ${throwable.message}")
            }.getOrNull()
        }
    }

    suspend fun loadData(openSource: Int): ArrayList<PickerNavContent> {
        val requestParams = getRequestParams()
        // Network errors are not caught here and reach the caller.
        val resp = mService.loadNavListData(requestParams)
        // Serialized before processData because processData writes locationInModule and icons into
        // the response's own item objects. A serialization failure gives null, which only skips
        // caching.
        val cacheJson = withContext(Dispatchers.IO) {
            runCatching {
                Gson().toJson(resp)
            }.onFailure { throwable ->
                Log.w(TAG, "serialize nav cache failed: ${throwable.message}")
            }.getOrNull()
        }
        val result = processData(resp, openSource)
        // The cache is written only after processData returns. If processing throws, the earlier
        // cache stays in place.
        if (!cacheJson.isNullOrEmpty()) {
            saveCacheJson(cacheJson)
        }
        return result

    }
}
