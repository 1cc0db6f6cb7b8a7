/*
 * Holds the data behind a picker detail screen and the state of MaML downloads for its items.
 * getPickerDetailList builds a request from a Bundle, collects the repository flow and reports
 * progress through the inherited _dataLoading. A successful load fills both mDataList and
 * mPickerDetailData and hands the wrapper to the download manager. Download callbacks
 * (mamlDownloading, mamlPrepared and the error methods) update every item matching a productId and
 * emit each changed index on mNotifyDataChangePosition. They also fire the one-shot
 * mActionAfterMamlDownloadActionDone and then clear it.
 */
package com.miui.personalassistant.picker.business.detail

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import event.EventBus
import com.miui.maml.widget.edit.MamlWidget
import com.miui.maml.widget.edit.isLegal
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.base.viewmodel.PAViewModelLifecycleBase
import com.miui.personalassistant.base.viewmodel.DataLoadingState
import com.miui.personalassistant.maml.MaMlWidgetCompat
import com.miui.personalassistant.maml.update.entity.UpdateResult
import com.miui.personalassistant.maml.update.updater.LauncherMaMlUpdater
import com.miui.personalassistant.maml.update.util.MaMlUpdateLogger
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponseMaml
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponseWrapper
import com.miui.personalassistant.picker.business.detail.track.PickerDetailTrackCenter
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailDownloadManager
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailTargetWidgetUniqueCode
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.utils.AppLog2
import com.miui.personalassistant.utils.NetworkUtils2
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.widget.entity.ItemInfo
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.onStart
import miui.drm.DrmManager
import org.json.JSONArray
import org.json.JSONObject
import update.UpdateResultHolder

private const val TAG = "PickerDetailViewModel"

/**
 * _dataLoading, mDataLoading, launchOnUI and the lifecycle hooks overridden below are inherited
 * from PAViewModelLifecycleBase.
 */
class PickerDetailViewModel(application: Application) : PAViewModelLifecycleBase(application) {
    /**
     * Extends DataLoadingState.Loading so purchase-check progress travels on the same _dataLoading
     * channel as list loading, and observers tell the two apart by subtype.
     */
    sealed class LoadBoughtState : DataLoadingState.Loading() {
        companion object {
            /**
             * Result codes from mRepository.loadBoughtState. Only REQUEST_THEME_RESULT_CODE_BOUGHT
             * is acted on here; every other code is passed on unchanged in LoadBoughtStateFinish.
             */
            const val REQUEST_THEME_RESULT_CTA_NOT_ALLOW: Int = -1001
            const val REQUEST_THEME_RESULT_CODE_UN_BOUGHT: Int = 0
            const val REQUEST_THEME_RESULT_CODE_BOUGHT: Int = 1
            const val REQUEST_THEME_RESULT_CODE_FAIL: Int = -1100
            const val REQUEST_THEME_RESULT_CODE_NEED_LOGIN: Int = -1004
        }

        /**
         * A singleton, so checkIsBought can detect a check already in flight by comparing with ==.
         */
        object LoadBoughtStateLoading : LoadBoughtState()
        class LoadBoughtStateFinish(val productId: String, val requestCode: Int) : LoadBoughtState()
    }

    /**
     * A callback bound to one pager position. Each download outcome method invokes it once with
     * one of the codes below and then nulls the field, so one assignment fires at most once.
     */
    class ActionAfterMamlDownloadActionDone(
        private val selectPosition: Int,
        private val action: (Int, Int) -> Unit
    ) {
        companion object {
            const val MAML_DOWNLOAD_SUCCESS: Int = 0
            const val MAML_DOWNLOAD_FAIL_ERROR: Int = -1
            const val MAML_DOWNLOAD_FAIL_NEED_LOGIN_THEME: Int = -2
            const val MAML_DOWNLOAD_FAIL_TOO_MANY_DEVICE: Int = -3
        }

        /**
         * Passes the stored position as the first argument and the outcome code as the second.
         */
        fun apply(result: Int) {
            action.invoke(selectPosition, result)
        }
    }

    private val mRepository: PickerDetailRepository = PickerDetailRepository(application)
    /**
     * Kept so a new getPickerDetailList call can cancel the previous load, and so
     * cancelViewRequest can stop it.
     */
    private var pickerDetailRequestJob: Job? = null
    /**
     * Holds the loaded responses in pager order; most position-based methods index into this list.
     * The same list instance is passed to PickerDetailTrackCenter in init.
     */
    internal val mDataList: ArrayList<PickerDetailResponse> = ArrayList()
    /**
     * Emits the index of an item whose MaML state changed, so the UI can refresh just that
     * position.
     */
    private val _mNotifyDataChangePosition = MutableLiveData<Int>()
    val mNotifyDataChangePosition: LiveData<Int> = _mNotifyDataChangePosition
    /**
     * A weak reference, so the ViewModel does not keep the listener alive. Once the listener is
     * collected, onMamlDownloadAndParseCompleted is simply not called.
     */
    var mMamlDownloadCallback: WeakReference<MamlDownloadCallback>? = null
    var mActionAfterMamlDownloadActionDone: ActionAfterMamlDownloadActionDone? = null
    /**
     * Run just before startMaMlDownload starts a download. It is cleared at the end of that method
     * whether or not it ran.
     */
    var mActionBeforeDownloadMaml: (() -> Unit)? = null
    val mTrackCenter: PickerDetailTrackCenter
    /**
     * Null until a load succeeds, and null again after clearData. While it is set,
     * getPickerDetailList replays it instead of fetching.
     */
    var mPickerDetailData: PickerDetailResponseWrapper? = null
    val mDownloadManager: PickerDetailDownloadManager

    init {
        mTrackCenter = PickerDetailTrackCenter(mDataList, getApplication())
        mDownloadManager = PickerDetailDownloadManager()
        // observeForever is not tied to any lifecycle, so onDestroy must remove this observer.
        mDataLoading.observeForever(mTrackCenter)
    }

    /**
     * Resetting both copies makes the next getPickerDetailList do a real request instead of
     * replaying cached data.
     */
    fun clearData() {
        mDataList.clear()
        mPickerDetailData = null
    }

    /**
     * Reads mPickerDetailData rather than mDataList. Returns false when there is no data, the list
     * is empty, the position is out of range or the item has no widgetImplInfo; for example,
     * position 3 with 3 items fails because the last index is 2.
     */
    fun checkIsIndependentProcessWidgetForPosition(position: Int): Boolean {
        val pickerDetailResponse = mPickerDetailData
        if (pickerDetailResponse == null) {
            return false
        }
        val pickerDetailData = pickerDetailResponse.pickerDetailResponses ?: return false
        if (pickerDetailData.isEmpty()) {
            return false
        }
        if (position < 0 || position > pickerDetailData.size - 1) {
            return false
        }
        val widgetInfo = pickerDetailData[position].widgetImplInfo
        return widgetInfo?.isIndependentProcessWidget ?: false
    }

    /**
     * With no network it only shows a toast. Otherwise the request runs on the UI scope, and a
     * call made while LoadBoughtStateLoading is the current state returns without sending a second
     * request.
     */
    fun checkIsBought(productId: String) {
        if (!NetworkUtils2.isNetworkAvailable(getApplication())) {
            ToastUtils.showToastById(R.string.pa_net_unavailable, getApplication())
            return
        }
        launchOnUI {
            if (_dataLoading.value == LoadBoughtState.LoadBoughtStateLoading) {
                return@launchOnUI
            }

            _dataLoading.value = LoadBoughtState.LoadBoughtStateLoading
            AppLog2.i(TAG, "start loadBoughtState")

            val checkIsBought = mRepository.loadBoughtState(productId)

            AppLog2.i(TAG, "boughtState $checkIsBought")
            // The local bought flags are set before Finish is published, so observers reacting to
            // Finish already see them.
            if (checkIsBought == LoadBoughtState.REQUEST_THEME_RESULT_CODE_BOUGHT) {
                setMamlAlreadyBought()
            }

            _dataLoading.value = LoadBoughtState.LoadBoughtStateFinish(productId, checkIsBought)
        }
    }

    /**
     * Marks the wrapper as bought, but only responses carrying mamlImplInfo; widget-only items
     * keep their own flag. Does nothing when no data is loaded.
     */
    fun setMamlAlreadyBought() {
        mPickerDetailData?.let {
            it.isBought = true
            it.pickerDetailResponses.forEach { pickerDetail ->
                pickerDetail.mamlImplInfo?.let { _ -> pickerDetail.isBought = true }
            }
        }
    }

    /**
     * Steps run in order: replace the list, store the wrapper, init the download manager, then
     * publish Success, so observers of Success find the data ready. loading is true only when
     * getPickerDetailList replays cached data.
     */
    private fun requestPickerDetailDataSuccess(pickerDetailDataWrapper: PickerDetailResponseWrapper, loading: Boolean = false) {
        mDataList.clear()
        mDataList.addAll(pickerDetailDataWrapper.pickerDetailResponses)
        mPickerDetailData = pickerDetailDataWrapper
        mDownloadManager.initData(pickerDetailDataWrapper)
        _dataLoading.value = DataLoadingState.Success(loading)
    }

    /**
     * Detaches only the observers bound to this owner. The track center's forever observer stays
     * until onDestroy.
     */
    fun removeLiveDataObservers(lifecycle: LifecycleOwner) {
        _mNotifyDataChangePosition.removeObservers(lifecycle)
        _dataLoading.removeObservers(lifecycle)
    }

    /**
     * Only the upper bound is checked against the list size before indexing.
     */
    fun getDragItemInfo(position: Int): ItemInfo? {
        return if (mDataList.size > position) {
            PickerDetailUtil.getAddTargetItemInfo(mDataList[position])
        } else {
            AppLog2.e(TAG, "getDragItemInfo failed: position = $position, dataListSize = ${mDataList.size}")
            null
        }
    }

    /**
     * Returns on the first match. Type 2 items read mamlImplInfo and count if isRealEditable is
     * set, or if mamlFileStatus is non-zero and isMamlEditable allows it. Type 1 items read
     * widgetImplInfo. Any other implType is ignored.
     */
    fun containsEditableWidgets(): Boolean {
        if (mDataList.isEmpty()) {
            return false
        }
        for (item in mDataList.iterator()) {
            when(item.implType) {
                2 -> {
                    val mamlImplItem = item.mamlImplInfo
                    if (mamlImplItem?.isRealEditable == true) {
                        AppLog2.i(TAG, "containsEditableWidgets: editable-maml: " +
                                "productId = ${mamlImplItem.productId}, title = ${mamlImplItem.mamlTitle}")
                        return true
                    } else if (mamlImplItem != null && mamlImplItem.mamlFileStatus != 0 && isMamlEditable(item, mamlImplItem)) {
                        AppLog2.i(TAG, "containsEditableWidgets: maml is editable but not downloaded. " +
                                "productId = ${mamlImplItem.productId}, title = ${mamlImplItem.mamlTitle}")
                        return true
                    }
                }
                1 -> {
                    if (item.widgetImplInfo?.isRealEditable == true) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * canEdit must equal 1, and a paid item must also be bought; for example, isPay=true with
     * isBought=false gives false.
     */
    private fun isMamlEditable(pickerItem: PickerDetailResponse, mamlImplItem: PickerDetailResponseMaml): Boolean {
        return 1 == mamlImplItem.canEdit && (!pickerItem.isPay || pickerItem.isBought)
    }

    /**
     * A download starts only if the manager reports none running at this position, and the
     * before-download action runs first. For a paid MaML still downloading, a toast is shown.
     */
    fun startMaMlDownload(adapterPosition: Int, context: Context) {
        if (!mDownloadManager.isTargetPositionMamlDownloading(adapterPosition)) {
            mActionBeforeDownloadMaml?.invoke()
            mPickerDetailData?.pickerDetailResponses?.let {
                PickerDetailDownloadManager.startMaMlDownload(
                    it[adapterPosition]
                )
            }
        }
        if (isTargetPositionMamlPayAndDownloading(adapterPosition)) {
            ToastUtils.showToastById(R.string.pa_picker_detail_maml_downloading, context)
        }
        mActionBeforeDownloadMaml = null
    }

    /**
     * True only for a paid item that has mamlImplInfo and whose position the download manager
     * reports as downloading.
     */
    private fun isTargetPositionMamlPayAndDownloading(position: Int): Boolean {
        val responseWrapper = mPickerDetailData
        if (responseWrapper != null) {
            val dataList = responseWrapper.pickerDetailResponses
            if (dataList != null) {
                val item = dataList[position]
                if (item != null) {
                    val mamlImplItem = item.isPay
                    if (mamlImplItem) {
                        if (mPickerDetailData?.pickerDetailResponses?.get(position)?.mamlImplInfo != null) {
                            if (mDownloadManager.isTargetPositionMamlDownloading(position)) {
                                return true
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Returns false for an out-of-range position or an item without MaML. A free item qualifies
     * when auto-download is allowed or its status is 2 (the value mamlDownloading writes). A paid
     * item needs status 0 and isAuthorityPass; for example, paid, status 0 and not yet authorised
     * gives false.
     */
    fun isCanDirectAddMaMl(position: Int): Boolean {
        val responseItem = if (position < mDataList.size) mDataList[position] else null
        val mamlImplItem = responseItem?.mamlImplInfo ?: return false

        val isPay = mDataList[position].isPay
        val mamlFileStateFail = PickerDetailUtil.isCanAutoDownloadMaMl() ||
                mamlImplItem.mamlFileStatus == 2

        val canDownload = !isPay && mamlFileStateFail
        val payAndDownloadSuccess = isPay && mamlImplItem.mamlFileStatus == 0 &&
                mDataList[position].isAuthorityPass
        return canDownload || payAndDownloadSuccess
    }

    /**
     * With null data, `!= false` is true and `isBought != true` is true, so the result is false. A
     * free wrapper returns true for any position. A paid wrapper needs isBought plus the per-item
     * authority check.
     */
    fun isWidgetAddable(position: Int): Boolean {
        if (mPickerDetailData?.isPay != false) {
            if (mPickerDetailData?.isBought != true || !isAuthorityPass(position)) {
                return false
            }
        }
        return true
    }

    /**
     * Scans mDataList on Dispatchers.Default. The first non-empty criterion decides the search:
     * impl code first, then name, then MaML size. If the chosen criterion finds nothing, the
     * result is 0 and later criteria are not tried; for example, a non-empty mImplUnicodeId with
     * no match returns 0 even if the name would match.
     */
    suspend fun findFirstSetUpVpIndex(targetWidget: PickerDetailTargetWidgetUniqueCode?): Int = withContext(Dispatchers.Default) {
        if (targetWidget == null) {
            return@withContext 0
        }
        if (targetWidget.mImplUnicodeId.isNotEmpty()) {
            mDataList.forEachIndexed { index, pickerDetailResponse ->
                if (pickerDetailResponse.implUniqueCode == targetWidget.mImplUnicodeId) {
                    return@withContext index
                }
            }
            return@withContext 0
        }
        // Items with widgetImplInfo are compared by provider name. Only items without it fall back
        // to comparing the MaML title.
        if (targetWidget.mTargetWidgetName.isNotEmpty()) {
            mDataList.forEachIndexed { index, pickerDetailResponse ->
                val widgetImplItem = pickerDetailResponse.widgetImplInfo
                if (widgetImplItem != null) {
                    if (widgetImplItem.widgetProviderName == targetWidget.mTargetWidgetName) {
                        return@withContext index
                    }
                } else {
                    val mamlImplItem = pickerDetailResponse.mamlImplInfo
                    if (mamlImplItem != null) {
                        if (mamlImplItem.mamlTitle == targetWidget.mTargetWidgetName) {
                            return@withContext index
                        }
                    }
                }
            }
            return@withContext 0
        }
        if (targetWidget.mTargetMaMlSize.isNotEmpty()) {
            mDataList.forEachIndexed { index, pickerDetailResponse ->
                val mamlImplItem = pickerDetailResponse.mamlImplInfo
                if (mamlImplItem == null) {
                    return@forEachIndexed
                }
                // A non-empty mProductId narrows the size match; an empty one lets any productId
                // through.
                val matchSize = mamlImplItem.mamlSize == targetWidget.mTargetMaMlSize
                var productIdMatch = true
                if (!TextUtils.isEmpty(targetWidget.mProductId)) {
                    productIdMatch = mamlImplItem.productId == targetWidget.mProductId
                }
                if (matchSize && productIdMatch) {
                    return@withContext index
                }
            }
        }
        return@withContext 0
    }

    /**
     * Free items always pass. Paid items pass only once isAuthorityPass is set, which mamlPrepared
     * does after a successful rights check.
     */
    private fun isAuthorityPass(position: Int): Boolean {
        if (mDataList.isEmpty()) return false
        return if (position >= 0 && position < mDataList.size) {
            !mDataList[position].isPay || mDataList[position].isAuthorityPass
        } else false
    }

    /**
     * Wraps a single UpdateResult for this product and version in a holder and posts it through
     * the EventBus registry.
     */
    private fun tryPostToUpdateMaMlsForAssistant(productId: String, version: Int, results: List<MamlWidget>) {
        MaMlUpdateLogger.info(TAG, "postToUpdate in detail, productId: $productId, version: $version")
        val updateHolder = UpdateResultHolder().apply {
            count = 2
            this.results = arrayListOf(UpdateResult(productId, version, results))
        }
        EventBus.ContLimitRegistry.instance.post(1, 3, updateHolder, true)
    }

    /**
     * Builds a one-element JSON array. With org.json, a null title removes the maml_title key
     * rather than storing null.
     */
    private fun tryPostToUpdateMaMlsForHome(productId: String, version: Int = 0, title: String?) {
        val obj = JSONObject()
        obj.put("maml_product_id", productId)
        obj.put("maml_version", version)
        obj.put("maml_title", title)
        LauncherMaMlUpdater.postMaMlUpdateNotifyToHome(JSONArray().put(obj).toString())
    }

    /**
     * A free wrapper returns success without any check. With null data or a paid wrapper, the DRM
     * check runs on Dispatchers.IO against the resource directory for that version, and an empty
     * productId yields DRM_ERROR_UNKNOWN.
     */
    private suspend fun checkMamlRights(productId: String, version: Int): DrmManager.DrmResult {
        // Free materials skip the DRM check
        mPickerDetailData?.let {
            if (!it.isPay) {
                return DrmManager.DrmResult.DRM_SUCCESS
            }
        }
        return withContext(Dispatchers.IO) {
            if (!productId.isNullOrEmpty()) {
                val context = PAApplication.get()
                isLegal(context, productId, MaMlWidgetCompat.getVersionResDir(PAApplication.get(), productId, version))
            } else {
                DrmManager.DrmResult.DRM_ERROR_UNKNOWN
            }
        }
    }

    /**
     * Returns an empty string when no data is loaded or the icon is null.
     */
    fun appIconPreviewUrl(): String {
        return mPickerDetailData?.appIcon ?: ""
    }

    /**
     * A null bundle is ignored. Cached data is replayed with loading=true and no request is made.
     * Otherwise any earlier request job is cancelled before the new one starts.
     */
    fun getPickerDetailList(bundle: Bundle?) {
        if (bundle == null) {
            return
        }
        if (mPickerDetailData != null) {
            requestPickerDetailDataSuccess(mPickerDetailData as PickerDetailResponseWrapper, true)
            return
        }

        pickerDetailRequestJob?.cancel()
        pickerDetailRequestJob = launchOnUI {
            val type = bundle.getString("type")
            val appPackageName = bundle.getString("appPackage") ?: ""
            val abilityCode = bundle.getInt("abilityCode", 0)
            val abilityVersion = bundle.getInt("abilityVersion", 0)
            val implUniqueCode = bundle.getString("implUniqueCode") ?: ""
            val productId = bundle.getString("productId") ?: ""
            val mamlSize = bundle.getString("mamlSize") ?: ""
            val groupId = bundle.getString("groupId") ?: ""
            // The source is 1 when the bundle says 1; otherwise it is 2 while
            // StackState.isStackEdit is set, else 0.
            val pickerTipSource = if (bundle.getInt("picker_tip_source") == 1) {
                1
            } else {
                if (StackState.isStackEdit) 2 else 0
            }
            // A missing or non-numeric type falls back to 3.
            mRepository.getPickerData(type?.toIntOrNull() ?: 3, appPackageName, abilityCode, abilityVersion,
                implUniqueCode, productId, mamlSize,groupId, pickerTipSource)
                .onStart {
                    // Loading is published when collection starts, before the first emission.
                    _dataLoading.value = DataLoadingState.Loading()
                }
                .collect {
                AppLog2.i(TAG, "getPickerDetailList: responseCode ${it?.responseCode}, isEmpty = ${it?.pickerDetailResponses?.isEmpty()}")
                // A null response maps to Error(-1). Code 0 with no items maps to Empty, and code
                // 0 with items stores the data. Any other code is passed on as Error(code).
                if (it == null) {
                    _dataLoading.value = DataLoadingState.Error(-1)
                } else if (it.responseCode == 0){
                    if (it.pickerDetailResponses.isEmpty()) {
                        _dataLoading.value = DataLoadingState.Empty
                    } else {
                        requestPickerDetailDataSuccess(it)
                    }
                } else {
                    _dataLoading.value = DataLoadingState.Error(it.responseCode)
                }
            }
        }
    }

    /**
     * Clearing the reference after cancelling makes a repeated call a no-op.
     */
    fun cancelViewRequest() {
        pickerDetailRequestJob?.cancel()
        pickerDetailRequestJob = null
    }

    /**
     * True only for an in-range item that has MaML, is paid and is not yet bought.
     */
    fun shouldCheckMamlBoughtState(position: Int): Boolean {
        if (mDataList.isEmpty()) {
            return false
        }
        return position in 0..<mDataList.size &&
                mDataList[position].mamlImplInfo != null &&
                mDataList[position].isPay &&
                !mDataList[position].isBought
    }

    override fun onLifecycleResume() {
        super.onLifecycleResume()
        // Each resume gives the manager a chance to retry downloading the selected MaML.
        mDownloadManager.tryDownloadSelectedMaml()
    }

    override fun onDestroy() {
        super.onDestroy()
        mDataLoading.removeObserver(mTrackCenter)
    }

    /**
     * Tells the download manager first, then writes the state into every item with this productId.
     * Each match emits its own index, so several items sharing a product each get refreshed.
     */
    private fun updateMamlDownloadState(productId: String, state: Int) {
        mDownloadManager.onStateChange(productId, state)
        for ((index, item) in mDataList.withIndex()) {
            if (item.mamlImplInfo?.productId == productId) {
                item.mamlImplInfo!!.mamlFileStatus = state
                _mNotifyDataChangePosition.value = index
            }
        }
    }

    fun createLimitCountDown(): CountDownLatch {
        return mRepository.createLimitCountDown()
    }

    /**
     * The manager gets state 0 at once. The coroutine then copies the resources, sizes them and
     * checks rights. Matching items are switched to local resources and authorised on success; on
     * failure they get status 1 and lose authorisation. Either way the DRM result and the index
     * are recorded.
     */
    fun mamlPrepared(productId: String, version: Int) {
        mDownloadManager.onStateChange(productId, 0)
        launchOnUI {
            val localMamlList = mRepository.copyMaMlResource(productId, version)
            AppLog2.i(TAG, "mm product $productId prepared copy ${localMamlList.size} files")

            val collectMaMlSize = PickerDetailUtil.collectMaMlSize(localMamlList)
            val result = checkMamlRights(productId, version)
            AppLog2.i(TAG, "mm right $result")
            val authorityPass = result == DrmManager.DrmResult.DRM_SUCCESS
            var title: String? = null
            // If the copy produced no files, no item is touched and no update is posted, but the
            // after-action below still fires based on the rights result.
            if (localMamlList.isNotEmpty()) {
                for ((index, item) in mDataList.withIndex()) {
                    if (item.mamlImplInfo?.productId == productId) {
                        if (authorityPass) {
                            // With several matching items, title ends up as the last match's
                            // title, which is then sent to home.
                            title = item.mamlImplInfo!!.mamlTitle
                            // 更换为本地的路径
                            PickerDetailUtil.resetLocalMamlResToResponsMaml(item.mamlImplInfo!!, collectMaMlSize[item.originStyle])
                            item.isAuthorityPass = true
                            mMamlDownloadCallback?.get()?.onMamlDownloadAndParseCompleted(item)
                        } else {
                            item.mamlImplInfo!!.mamlFileStatus = 1
                            item.isAuthorityPass = false
                        }
                        item.authorityResult = result
                        _mNotifyDataChangePosition.value = index
                    }
                }
                if (authorityPass) {
                    tryPostToUpdateMaMlsForAssistant(productId, version, localMamlList)
                    tryPostToUpdateMaMlsForHome(productId, version, title)
                }
            }
            // Fires the one-shot action with SUCCESS or FAIL_ERROR and clears it so later
            // callbacks cannot fire it again.
            mActionAfterMamlDownloadActionDone?.let {
                it.apply(if (authorityPass) ActionAfterMamlDownloadActionDone.MAML_DOWNLOAD_SUCCESS else ActionAfterMamlDownloadActionDone.MAML_DOWNLOAD_FAIL_ERROR)
                mActionAfterMamlDownloadActionDone = null
            }
        }
    }

    /**
     * Emits an index only when an item's status actually changes to 2, so repeated downloading
     * reports do not refresh the UI again.
     */
    fun mamlDownloading(productId: String) {
        mDownloadManager.onStateChange(productId, 2)
        for ((index, item) in mDataList.withIndex()) {
            if (item.mamlImplInfo?.productId == productId) {
                val isUpdated = item.mamlImplInfo!!.mamlFileStatus != 2
                item.mamlImplInfo!!.mamlFileStatus = 2
                if (isUpdated) {
                    _mNotifyDataChangePosition.value = index
                }
            }
        }
    }

    /**
     * Sets status 3, shows an error toast and reports FAIL_ERROR to any pending action.
     */
    fun mamlDownloadError(productId: String) {
        updateMamlDownloadState(productId, 3)
        ToastUtils.showToastText(getApplication(),
            getApplication<Application>().resources.getString(R.string.pa_picker_detail_maml_download_error))
        mActionAfterMamlDownloadActionDone?.let {
            it.apply(ActionAfterMamlDownloadActionDone.MAML_DOWNLOAD_FAIL_ERROR)
            mActionAfterMamlDownloadActionDone = null
        }
    }

    /**
     * Sets the same status 3 as a general error but shows no toast, and reports the
     * too-many-devices code instead.
     */
    fun mamlDownloadErrorTooManyDevice(productId: String) {
        updateMamlDownloadState(productId, 3)
        mActionAfterMamlDownloadActionDone?.let {
            it.apply(ActionAfterMamlDownloadActionDone.MAML_DOWNLOAD_FAIL_TOO_MANY_DEVICE)
            mActionAfterMamlDownloadActionDone = null
        }
    }

    /**
     * Leaves download state untouched and only reports the need-login code to any pending action.
     */
    fun mamlDownloadErrorNeedLoginTheme() {
        mActionAfterMamlDownloadActionDone?.let {
            it.apply(ActionAfterMamlDownloadActionDone.MAML_DOWNLOAD_FAIL_NEED_LOGIN_THEME)
            mActionAfterMamlDownloadActionDone = null
        }
    }
}
