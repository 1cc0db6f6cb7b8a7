/*
 * Tracks the download state of every MaMl on the detail pages and starts downloads when a page is
 * selected. initData must run first: it stores the response list and seeds a map from productId to
 * status, and onPageSelected returns early while the data is null. Every state change goes through
 * setState, which recomputes mIsNeedRegister as true while any product is in state 2. Downloads
 * are posted as MamlDownloadTask by the companion's startMaMlDownload, which
 * PickerDetailActionController also calls directly.
 */
package com.miui.personalassistant.picker.business.detail.utils

import androidx.lifecycle.MutableLiveData
import android.util.Log

import androidx.viewpager2.widget.ViewPager2

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponseMaml
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponseWrapper

import app.task2.TaskScheduler

import com.miui.personalassistant.utils.FeatureFlags

import app.privonex.task.MamlDownloadTask

class PickerDetailDownloadManager : ViewPager2.OnPageChangeCallback() {
    private var mDetailData: PickerDetailResponseWrapper? = null
    /**
     * Stays -1 until a valid page is selected; tryDownloadSelectedMaml replays this value, and -1
     * fails the range check, so nothing happens.
     */
    private var lastSelectPosition = -1
    var mIsNeedRegister: MutableLiveData<Boolean> = MutableLiveData()
    private val mDownloadStateMap: HashMap<String, Int> = HashMap()

    // State 2 means the maml is being downloaded
    private fun hasDownloadingProduct(): Boolean {
        // For a map {a=2, b=1} this is true; once a changes to 1 it becomes false.
        return mDownloadStateMap.entries.stream().filter { it.value == 2 }
            .count() > 0
    }

    /**
     * Each write recomputes mIsNeedRegister, so the LiveData follows the map.
     */
    private fun setState(productId: String, i: Int) {
        mDownloadStateMap[productId] = i
        syncRegisterMamlDownReceiver()
    }

    private fun startDownloadTargetResponseMaml(
        response: PickerDetailResponse,
        maml: PickerDetailResponseMaml
    ) {
        if (!isCanDownload(response)) {
            return
        }
        // State 2 is written before the task is posted, so later page selections and
        // isTargetPositionMamlDownloading treat the item as downloading. The isCanDownload check
        // in startMaMlDownload reads the bean's status, not this map.
        setState(maml.productId, 2)
        startMaMlDownload(response)
    }

    private fun syncRegisterMamlDownReceiver() {
        mIsNeedRegister.setValue(hasDownloadingProduct())
    }

    fun directStartDownloadTargetPositionMaml(position: Int) {
        val response = mDetailData!!
            .pickerDetailResponses.get(position)
        val mamlImplInfo = response.mamlImplInfo
        if (mamlImplInfo != null) {
            val integer = mDownloadStateMap[mamlImplInfo.productId]
            // Only products already in state 2 are skipped; products missing from the map are
            // started.
            if (integer == null || integer != 2) {
                startDownloadTargetResponseMaml(response, mamlImplInfo)
            }
        }
    }

    fun initData(sDetailData: PickerDetailResponseWrapper) {
        mDetailData = sDetailData
        for (detailBean in sDetailData.pickerDetailResponses) {
            val mamlImplInfo = detailBean.mamlImplInfo
            if (mamlImplInfo != null) {
                // The map is seeded from the bean statuses; when responses share a productId, the
                // last one's status is kept.
                mDownloadStateMap[mamlImplInfo.productId] = mamlImplInfo.mamlFileStatus
            }
        }
    }

    fun isTargetPositionMamlDownloading(position: Int): Boolean {
        val productId: String =
            mDetailData?.pickerDetailResponses?.get(position)?.mamlImplInfo?.productId
                ?: ""
        if (productId.length > 0) {
            val integer = mDownloadStateMap[productId]
            if (integer != null && integer == 2) {
                return true
            }
        }
        return false
    }

    override fun onPageSelected(position: Int) {
        val curDetailData: PickerDetailResponseWrapper? = mDetailData
        if (curDetailData == null) {
            Log.i("PickerDetailDownloadManager", "onPageSelected position $position but detail data is null")
            return
        }
        // The range is checked before lastSelectPosition is stored, so an invalid position never
        // replaces the last valid one.
        if (curDetailData.pickerDetailResponses.size <= position || position < 0) {
            Log.i("PickerDetailDownloadManager", "onPageSelected position $position but position is out of range")
            return
        }
        lastSelectPosition = position
        val response: PickerDetailResponse = curDetailData.pickerDetailResponses.get(position)
        val mamlImplInfo = response.mamlImplInfo
        if (mamlImplInfo == null) {
            Log.i("PickerDetailDownloadManager", "onPageSelected position $position but response is not maml")
            return
        }
        val integer: Int? = mDownloadStateMap.get(mamlImplInfo.productId)
        if (integer != null && integer == 2) {
            Log.i("PickerDetailDownloadManager", "onPageSelected position $position but state is downloading")
            return
        }
        // Auto download needs both the config check and the theme CTA flag, and the wrapper must
        // be free or bought. isCanDownload then also checks the item's own pay and bought flags.
        val isConfigMatchAutoDownload: Boolean = PickerDetailUtil.isCanAutoDownloadMaMl()
        val isThemeCtaAllowed: Boolean = FeatureFlags.isThemeCtaAllowed
        if (isConfigMatchAutoDownload && isThemeCtaAllowed) {
            if (!curDetailData.isPay || curDetailData.isBought) {
                startDownloadTargetResponseMaml(response, mamlImplInfo)
            } else {
                Log.i(
                    "PickerDetailDownloadManager",
                    "onPageSelected position $position but isPay ${curDetailData.isPay} isBought ${curDetailData.isBought}"
                )
            }
        } else {
            Log.i(
                "PickerDetailDownloadManager",
                "onPageSelected position $position but isConfigMatchAutoDownload $isConfigMatchAutoDownload isThemeCtaAllowed $isThemeCtaAllowed"
            )
        }
    }

    /**
     * Receives status updates for a product's download; each one refreshes mIsNeedRegister.
     */
    fun onStateChange(productId: String, state: Int) {
        setState(productId, state)
    }

    fun tryDownloadSelectedMaml() {
        onPageSelected(lastSelectPosition)
    }

    companion object {
        private fun isCanDownload(response: PickerDetailResponse): Boolean {
            val mamlInfo: PickerDetailResponseMaml? = response.mamlImplInfo
            if (mamlInfo == null) {
                Log.i("PickerDetailDownloadManager", "isCanDownload mamlInfo is null")
                return false
            }
            val downloadUrl = mamlInfo.mamlDownloadUrl
            val fileStatus = mamlInfo.mamlFileStatus
            val pay = response.isPay
            val buy = response.isBought
            Log.i(
                "PickerDetailDownloadManager",
                "isCanDownload mamlInfo downloadUrl $downloadUrl fileStatus $fileStatus isPay $pay isBought $buy"
            )
            // Items whose bean status is 2 or 0 are refused, and paid items must also be bought.
            return mamlInfo.mamlFileStatus != 2 &&
                    mamlInfo.mamlFileStatus != 0 &&
                    (!response.isPay || response.isBought)
        }

        /**
         * As a companion function it can be called without a manager instance. It does nothing
         * when the product id or download URL is null or empty.
         */
        fun startMaMlDownload(maMlItem: PickerDetailResponse) {
            val maMlInfo = maMlItem.mamlImplInfo
            if (maMlInfo == null || !isCanDownload(maMlItem)) {
                return
            }
            val context = PAApplication.get()
            val productId: String? = maMlInfo.productId
            val mamlName: String? = maMlInfo.mamlTitle
            val downloadUrl: String? = maMlInfo.mamlDownloadUrl
            val mamlVersion: Int = maMlInfo.mamlVersion
            val mtzSizeInKb: Int = maMlInfo.mtzSizeInKb.toInt()
            if (productId == null || productId.length == 0) {
                return
            }
            if (downloadUrl == null || downloadUrl.length == 0) {
                return
            }
            TaskScheduler.post(MamlDownloadTask(context, productId, mamlName, mamlVersion, mtzSizeInKb, downloadUrl))
        }
    }
}
