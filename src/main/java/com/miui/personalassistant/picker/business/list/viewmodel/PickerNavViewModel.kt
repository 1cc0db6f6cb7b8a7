/*
 * Drives the picker's navigation list. It reports progress through _dataLoading, checking the
 * network first and then loading picker resources concurrently when a context is given. A cached
 * list is shown before the network request, which waits for the resources to finish loading.
 * mItemList is the single shared list that cached and network results overwrite in place.
 * cacheShown and mFirstSelectUnicode decide whether a network result may be skipped, whether a
 * failure keeps cached items on screen, and which index mFirstSelectPosition gets. onDestroy
 * empties the list and releases the loaded resources.
 */
package com.miui.personalassistant.picker.business.list.viewmodel

import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.util.Log

import androidx.lifecycle.viewModelScope

import com.miui.personalassistant.R
import com.miui.personalassistant.base.viewmodel.PAViewModelCoroutineBase
import com.miui.personalassistant.base.viewmodel.DataLoadingState
import com.miui.personalassistant.network.response.exception.ApiException
import com.miui.personalassistant.picker.business.list.bean.PickerNavContent
import com.miui.personalassistant.picker.business.list.bean.PickerNavExpandContent
import com.miui.personalassistant.picker.business.list.utils.PickerNavResources
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.NetworkUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class PickerNavViewModel(application: Application) : PAViewModelCoroutineBase(application) {

    private val mNavRepository: PickerNavRepository = PickerNavRepository(application)
    /**
     * True only after a non-empty cache has been shown during the current loadData call. It is
     * cleared once the network result is applied or judged unchanged, and while true, a network
     * failure leaves the cached items in place instead of reporting Error.
     */
    private var cacheShown = false
    /**
     * Never reassigned, only cleared and refilled, so anyone holding this reference sees each new
     * result.
     */
    val mItemList: ArrayList<PickerNavContent> = ArrayList()
    //第一个选中unicode
    var mFirstSelectUnicode: String = ""
    //第一个选中位置
    var mFirstSelectPosition = 0
        /**
         * Recomputed only inside loadData through findPosition, so it becomes -1 when the selected
         * id is not in the new list.
         */
        private set

    val pickerNavResources = PickerNavResources()

    /**
     * Compares the lists pairwise by index, so the same items in a different order count as
     * changed. If one side has a null expandContent and the other has one whose six listed fields
     * are all null, the safe calls yield null on both sides and the items still compare equal.
     */
    private fun isSameNavList(
        oldList: List<PickerNavContent>,
        newList: List<PickerNavContent>
    ): Boolean {
        if (oldList.size != newList.size) {
            return false
        }

        oldList.indices.forEach { index ->
            val oldContent = oldList[index]
            val newContent = newList[index]
            if (oldContent.contentUuid != newContent.contentUuid ||
                oldContent.contentType != newContent.contentType ||
                oldContent.baseContent != newContent.baseContent ||
                oldContent.locationInModule != newContent.locationInModule
            ) {
                return false
            }

            if (oldContent.expandContent?.title != newContent.expandContent?.title ||
                oldContent.expandContent?.icon != newContent.expandContent?.icon ||
                oldContent.expandContent?.deeplink != newContent.expandContent?.deeplink ||
                oldContent.expandContent?.appPackage != newContent.expandContent?.appPackage ||
                oldContent.expandContent?.appVersionName != newContent.expandContent?.appVersionName ||
                oldContent.expandContent?.appVersionCode != newContent.expandContent?.appVersionCode
            ) {
                return false
            }
        }
        return true
    }

    /**
     * 根据查询条件获取下标位置
     * @param uniqueId 查询条件，可为包名/baseContent/contentUuid
     */
    fun findPosition(uniqueId: String): Int {
        if (mItemList.isEmpty()) {
            return -1
        }
        // Returns the first index matching any of the three fields, so if one item's package
        // equals a later item's contentUuid, the earlier item wins.
        for (i in mItemList.indices) {
            if (mItemList[i].expandContent?.appPackage == uniqueId ||
                mItemList[i].baseContent == uniqueId ||
                mItemList[i].contentUuid == uniqueId
            ) {
                return i
            }
        }
        return -1
    }

    fun loadData(context: Context?, openSource: Int = -1) {
        // Resets the flag so a cache shown by a previous call cannot make this call skip a refresh
        // or hide an error.
        cacheShown = false
        // Without a network the call stops at Failed, and the cache is not shown either.
        if (!NetworkUtils.isNetworkAvailable(getApplication<Application>())) {
            Log.e(TAG, "net unavailable")
            _dataLoading.value = DataLoadingState.Failed
            ToastUtils.showToastRes(R.string.pa_picker_home_request_failed, getApplication<Application>())
            return
        } else {
            _dataLoading.value = DataLoadingState.Loading()
        }
        // Stays null when context is null, so the await below is skipped and the request proceeds
        // without loading resources.
        val resourceJob = context?.let { nonNullContext ->
            viewModelScope.async(Dispatchers.Main) {
                val start = SystemClock.elapsedRealtime()
                Log.i(TAG, "loadData: resource loading start, context=${nonNullContext::class.java.simpleName}")
                try {
                    pickerNavResources.loadResources(nonNullContext)
                } finally {
                    Log.i(
                        TAG,
                        "loadData: resource loading end, cost=${SystemClock.elapsedRealtime() - start}ms"
                    )
                }
            }
        }
        var stage = "network"
        launchOnUI {
            // 先展示缓存，再等待资源加载完成后请求网络数据
            val cachedItems = runCatching {
                mNavRepository.loadCachedData(openSource)
            }.getOrNull()
            if (!cachedItems.isNullOrEmpty()) {
                mItemList.clear()
                mItemList.addAll(cachedItems)
                cacheShown = true
                if (mFirstSelectUnicode.isNotEmpty()) {
                    mFirstSelectPosition = findPosition(mFirstSelectUnicode)
                }
                // Success(true) marks cached data, while the network path below reports
                // Success(false).
                _dataLoading.value = DataLoadingState.Success(true)
                Log.i(TAG, "loadData: show cached nav, itemCount=${mItemList.size}")
            }

            try {
                stage = "resource"
                resourceJob?.await()
                stage = "network"
                val startTime = SystemClock.elapsedRealtime()
                Log.i(TAG, "loadData: nav request start, openSource=$openSource")
                val list = mNavRepository.loadData(openSource)
                Log.i(
                    TAG,
                    "loadData: nav request success, openSource=$openSource, itemCount=${list.size}, cost=${SystemClock.elapsedRealtime() - startTime}ms"
                )
                // Skipped only when nothing has to be selected, because a selection target always
                // needs its position recomputed. The state then stays Success(true) from the
                // cache.
                if (cacheShown && mFirstSelectUnicode.isEmpty() && isSameNavList(mItemList, list)) {
                    cacheShown = false
                    Log.i(TAG, "loadData: nav unchanged, skip refresh")
                    return@launchOnUI
                }
                mItemList.clear()
                mItemList.addAll(list)
                cacheShown = false
                if (mFirstSelectUnicode.isNotEmpty()) {
                    mFirstSelectPosition = findPosition(mFirstSelectUnicode)
                }
                // An empty network result reports Empty even if cached items were shown a moment
                // ago, since the list has just been cleared.
                if (mItemList.isEmpty()) {
                    _dataLoading.value = DataLoadingState.Empty
                } else {
                    _dataLoading.value = DataLoadingState.Success(false)
                }
            } catch (e: Exception) {
                val errorMsg = e.message ?: "unKnow error msg"
                Log.e("PickerListViewModel", "loadData failed at $stage: $errorMsg")
                // A failure after a cache was shown keeps the Success(true) state. Otherwise an
                // ApiException's code is reported, and -1 for any other exception.
                if (cacheShown && mItemList.isNotEmpty()) {
                    Log.w(TAG, "loadData failed but keep cached nav: ${e.message}")
                } else {
                    if (e is ApiException) {
                        _dataLoading.value = DataLoadingState.Error(e.code)
                    } else {
                        _dataLoading.value = DataLoadingState.Error(-1)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        Log.i(TAG, "onDestroy: clear nav resources, itemCount=${mItemList.size}")
        mItemList.clear()
        // Clears the list before the resources, so nothing is left in the list that refers to
        // resources just released.
        pickerNavResources.clearResources()
    }

    companion object {
        private const val TAG = "PickerNavViewModel"
    }
}
