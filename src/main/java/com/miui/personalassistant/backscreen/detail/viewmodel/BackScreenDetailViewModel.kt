/*
 * Drives the detail page for one rear-screen card. It loads the card from one of four sources
 * (store preset, store cloud, my-card preset, my-card unzip directory) into LiveData, then runs
 * download, resume, pause, add and remove actions that move a single button through ButtonState.
 * load must run first, because it sets resourceId, and every later action reads resourceId and the
 * card last posted to cardInfo. Downloads share the MtzDownloadManager.tasks map keyed by
 * resourceId, and a finished MTZ is parsed into the same BackScreenCardInfo object, which is then
 * posted again. Adding and removing go through the sub-screen service and hand its result code,
 * with 0 meaning success, back to the caller.
 */
package com.miui.personalassistant.backscreen.detail.viewmodel

import app.backscreen.widget.BackScreenWidgetBuilder
import app.backscreen.widget.ResolvedPaths
import android.app.Application
import android.os.RemoteException
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.miui.maml.widget.edit.BaseConfig
import com.miui.maml.widget.edit.ParseMamlResource
import com.miui.personalassistant.backscreen.common.update.BackScreenUpdateManager
import com.miui.personalassistant.backscreen.common.update.BackScreenVersions
import com.miui.personalassistant.backscreen.detail.data.repository.BackScreenDetailRepository
import com.miui.personalassistant.backscreen.detail.model.BackScreenCardInfo
import com.miui.personalassistant.backscreen.common.update.model.BackScreenImplUpdateInfo
import com.miui.personalassistant.backscreen.detail.model.BackScreenDetailState
import com.miui.personalassistant.backscreen.detail.model.BackScreenLoadParams
import com.miui.personalassistant.backscreen.detail.model.CardSource
import com.miui.personalassistant.backscreen.store.model.BackScreenCardItem
import com.miui.personalassistant.base.viewmodel.PAViewModelLifecycleBase
import com.miui.personalassistant.utils.DebugLog
import detailparser.PresetLoader
import download.DownloadCallback
import download.MtzDownloadManager
import kotlinx.coroutines.delay
import app.privonex.task.MaMlUtilCompat
import okhttp3.Request
import app.resource.ResourceManager2
import app.backscreen.preset.PresetParser
import app.subscreen.SubScreenConnector as SubScreenServiceClient
import widgets.WidgetRepository2
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Holds one card at a time: resourceId and every posted LiveData describe the card of the last
 * load call.
 */
class BackScreenDetailViewModel(application: Application) : PAViewModelLifecycleBase(application) {

    // ==================== 依赖 ====================

    private val repository: BackScreenDetailRepository by lazy {
        BackScreenDetailRepository(application)
    }

    /**
     * Shared by the load branches, fillCardInfo, loadMultiLanguageInfo and applyDownloadedMtz to
     * read edit configs, localized names and downloaded packages.
     */
    private val presetParser: PresetLoader by lazy { PresetLoader(application) }
    /**
     * Only the my-card preset branch uses it, to read the store preset categories.
     */
    private val presetStore: PresetParser = PresetParser

    // ==================== 入口源 ====================

    /** 详情页入口来源，用于区分商店和我的卡片两种来源 */
    enum class EntrySource {
        /** 从商店进入详情页 */
        FROM_STORE,
        /** 从我的卡片进入详情页 */
        FROM_MY_CARD,
    }

    // ==================== UI 状态 ====================

    private val stateLiveData = MutableLiveData<BackScreenDetailState>()
    /**
     * Each public LiveData is the same object as its private backing field, so observers see every
     * postValue made through the private name.
     */
    val state: MutableLiveData<BackScreenDetailState> = stateLiveData

    private val cardInfoLiveData = MutableLiveData<BackScreenCardInfo>()
    val cardInfo: MutableLiveData<BackScreenCardInfo> = cardInfoLiveData

    /**
     * Drives the single action button; load, the download callbacks and add/remove all post to it.
     */
    private val buttonStateLiveData = MutableLiveData<ButtonState>()
    val buttonState: MutableLiveData<ButtonState> = buttonStateLiveData

    /**
     * Null when the card has no rearscreen path; fillCardInfo and applyDownloadedMtz post it again
     * when they load configs later.
     */
    private val editConfigsLiveData = MutableLiveData<List<BaseConfig>?>()
    val editConfigs: MutableLiveData<List<BaseConfig>?> = editConfigsLiveData

    /**
     * Download percentage; startDownload resets it to 0, and resolveButtonState posts the saved
     * percentage of a task found during load.
     */
    private val progressLiveData = MutableLiveData<Int>()
    val progress: MutableLiveData<Int> = progressLiveData

    /**
     * Set to true only by the download and resume failure callbacks; nothing here sets it back to
     * false.
     */
    val errorLiveData = MutableLiveData<Boolean>()
    val error: MutableLiveData<Boolean> = errorLiveData

    /**
     * Set at the start of every load, before any coroutine runs. All later actions and the
     * companion helpers key off it, so a null or empty value makes them return early or report -1.
     */
    var resourceId: String? = null
    /**
     * Shared timestamp: startDownload sets it for the first-progress delay, and each onSuccess
     * resets it to time the parse step, both against a 300 ms minimum.
     */
    private var downloadStartTime = 0L

    /**
     * Picks one of four loaders by entry source and preset flag. Each posts Loading, then Empty or
     * Success, to state; on success it also posts cardInfo and editConfigs, and buttonState is
     * worked out after the data is posted.
     */
    fun load(params: BackScreenLoadParams) {
        val source = params.source
        resourceId = params.resourceId
        when (source) {
            EntrySource.FROM_STORE -> {
                if (params.isPreset) {
                    stateLiveData.postValue(BackScreenDetailState.Loading)
                    launchOnIO {
                        // A preset without a rearscreen path still succeeds, with null edit
                        // configs.
                        val editConfigs = if (!params.rearscreenPath.isNullOrEmpty()) {
                            presetParser.loadEditConfigs(params.rearscreenPath)
                        } else {
                            null
                        }
                        val data = BackScreenCardInfo.from(params, editConfigs)
                        cardInfoLiveData.postValue(data)
                        editConfigsLiveData.postValue(editConfigs)
                        // resolveButtonState runs on this background coroutine and may itself post
                        // progress and mark a pending task paused.
                        buttonStateLiveData.postValue(resolveButtonState(this@BackScreenDetailViewModel, data))
                        stateLiveData.postValue(BackScreenDetailState.Success(data))
                    }
                } else {
                    val resourceId = params.resourceId
                    val appPackage = params.appPackage
                    launchOnIO {
                        // Every state the repository emits is posted as it is; only Success
                        // carries a card to fill and show.
                        repository.getCloudCardData(resourceId, appPackage).collect { cardState ->
                            stateLiveData.postValue(cardState)
                            if (cardState is BackScreenDetailState.Success) {
                                val data = cardState.data
                                // fillCardInfo changes data in place, filling paths from the
                                // public or private MaML directory before the card is posted.
                                fillCardInfo(this@BackScreenDetailViewModel, data)
                                cardInfoLiveData.postValue(data)
                                editConfigsLiveData.postValue(data.editConfigs)
                                val application = getApplication<Application>()
                                // When getLatestVersion returns more than 0, the button stays
                                // LOADING until the update check returns and the state is then
                                // worked out again; otherwise it is worked out at once.
                                if (BackScreenVersions.getLatestVersion(application, resourceId) > 0) {
                                    buttonStateLiveData.postValue(ButtonState.LOADING)
                                    launchOnIO {
                                        // The update callback refills the same data object that
                                        // cardInfo already holds.
                                        BackScreenUpdateManager.checkSingleUpdate(application, resourceId) { _ ->
                                            fillCardInfo(this@BackScreenDetailViewModel, data)
                                        }
                                        buttonStateLiveData.postValue(resolveButtonState(this@BackScreenDetailViewModel, data))
                                    }
                                } else {
                                    buttonStateLiveData.postValue(resolveButtonState(this@BackScreenDetailViewModel, data))
                                }
                            }
                        }
                    }
                }
            }
            EntrySource.FROM_MY_CARD -> {
                if (params.isPreset) {
                    val resourceId = params.resourceId
                    stateLiveData.postValue(BackScreenDetailState.Loading)
                    launchOnIO {
                        // 在商店预置分类中按 resourceId 查找卡片
                        val categories = presetStore.parsePresetJson()
                        // The first matching item across categories wins, so a resourceId repeated
                        // in a later category is ignored. A null category list and a failed search
                        // both end in Empty.
                        var item: BackScreenCardItem? = null
                        if (categories != null) {
                            for (category in categories) {
                                item = category.items.firstOrNull { it.resourceId == resourceId }
                                if (item != null) break
                            }
                            if (item == null) {
                                Log.w("BSStorePresetParser", "findItemByResourceId: not found for resourceId=$resourceId")
                            }
                        }
                        if (item == null) {
                            Log.w(TAG, "loadPresetByResourceId: not found for resourceId=$resourceId")
                            stateLiveData.postValue(BackScreenDetailState.Empty)
                            return@launchOnIO
                        }
                        val editConfigs = if (!item.rearscreenPath.isNullOrEmpty()) {
                            presetParser.loadEditConfigs(item.rearscreenPath)
                        } else {
                            null
                        }
                        // This overload builds the card from the matched store item rather than
                        // from the load params.
                        val data = BackScreenCardInfo.from(resourceId, item, editConfigs)
                        cardInfoLiveData.postValue(data)
                        editConfigsLiveData.postValue(editConfigs)
                        buttonStateLiveData.postValue(resolveButtonState(this@BackScreenDetailViewModel, data))
                        stateLiveData.postValue(BackScreenDetailState.Success(data))
                    }
                } else {
                    val resourceId = params.resourceId
                    val unzipPath = params.unzipPath
                    // An empty unzip path posts Empty straight away, with no Loading state first.
                    if (unzipPath.isNullOrEmpty()) {
                        Log.e(TAG, "loadFromLocalPath: unzipPath is null or empty for resourceId=$resourceId")
                        stateLiveData.postValue(BackScreenDetailState.Empty)
                    } else {
                        stateLiveData.postValue(BackScreenDetailState.Loading)
                        launchOnIO {
                            val parser = presetParser
                            var data: BackScreenCardInfo? = null
                            // Any failure inside (missing directory, no widgets or an exception)
                            // leaves data null and ends in Empty.
                            try {
                                val dir = File(unzipPath)
                                if (dir.exists() && dir.isDirectory) {
                                    val widgets = ParseMamlResource.generateMamlWidget(dir)
                                    if (widgets.isEmpty()) {
                                        Log.e("BSDetailPresetParser", "parseFromUnzipDir: generateMamlWidget returned empty for $unzipPath")
                                    } else {
                                        // Only the first generated widget is used, and the card is
                                        // tagged CardSource.MY_CARD.
                                        data = parser.createCardInfo(widgets[0], resourceId, unzipPath, 0L, CardSource.MY_CARD)
                                    }
                                } else {
                                    Log.e("BSDetailPresetParser", "parseFromUnzipDir: directory not found: $unzipPath")
                                }
                            } catch (e: Exception) {
                                Log.e("BSDetailPresetParser", "parseFromUnzipDir: exception for $unzipPath", e)
                            }
                            if (data == null) {
                                Log.e(TAG, "loadFromLocalPath: parse failed for unzipPath=$unzipPath")
                                stateLiveData.postValue(BackScreenDetailState.Empty)
                                return@launchOnIO
                            }
                            cardInfoLiveData.postValue(data)
                            editConfigsLiveData.postValue(data.editConfigs)
                            buttonStateLiveData.postValue(resolveButtonState(this@BackScreenDetailViewModel, data))
                            stateLiveData.postValue(BackScreenDetailState.Success(data))
                        }
                    }
                }
            }
        }
    }

    /** 开始下载 MTZ */
    fun startDownload() {
        // getValue returns the last value applied on the main thread, so a card that load posted
        // but that has not yet been dispatched is not seen, and the call returns early.
        val data = cardInfoLiveData.getValue()
        val downloadUrl = data?.downloadUrl
        if (data == null || downloadUrl.isNullOrEmpty()) {
            Log.e(TAG, "startDownload: downloadUrl is null")
            return
        }
        val resourceId = resourceId
        if (resourceId.isNullOrEmpty()) {
            Log.e(TAG, "startDownload: resourceId is null")
            return
        }
        // LOADING shows before any progress arrives; the first onProgress switches the button to
        // DOWNLOADING.
        buttonStateLiveData.postValue(ButtonState.LOADING)
        progressLiveData.postValue(0)
        downloadStartTime = SystemClock.elapsedRealtime()
        launchOnIO {
            MtzDownloadManager.startDownload(
                resourceId,
                downloadUrl,
                object : DownloadCallback {
                    // Only the first progress report goes through the delayed path below; later
                    // reports post straight through.
                    private var reportedProgressOnce = false

                    override fun onProgress(progress: Int) {
                        if (!reportedProgressOnce) {
                            reportedProgressOnce = true
                            launchOnIO {
                                // The first report holds LOADING until at least 300 ms after the
                                // start. For example, a first report at 120 ms waits 180 ms, and
                                // one at 400 ms posts at once.
                                val remaining = 300L - (SystemClock.elapsedRealtime() - downloadStartTime)
                                if (remaining > 0) delay(remaining)
                                // A download that ended meanwhile (onSuccess removed its task) keeps its state.
                                if (MtzDownloadManager.tasks.containsKey(resourceId)) {
                                    buttonStateLiveData.postValue(ButtonState.DOWNLOADING)
                                    progressLiveData.postValue(progress)
                                }
                            }
                        } else {
                            progressLiveData.postValue(progress)
                        }
                    }

                    // The button goes back to LOADING while the MTZ is parsed; ADD is posted only
                    // after parsing and at least 300 ms.
                    override fun onSuccess(mtzPath: String) {
                        Log.i(TAG, "Download success: $mtzPath")
                        MtzDownloadManager.tasks.remove(resourceId)
                        buttonStateLiveData.postValue(ButtonState.LOADING)
                        downloadStartTime = SystemClock.elapsedRealtime()
                        launchOnIO {
                            // applyDownloadedMtz fills paths and edit configs into the data
                            // captured when the download started, and that same object is then
                            // posted again.
                            applyDownloadedMtz(data, this@BackScreenDetailViewModel, mtzPath)
                            val elapsed = SystemClock.elapsedRealtime() - downloadStartTime
                            val minWait = 300L - elapsed
                            // Example: parsing took 80 ms, so the coroutine waits 220 ms; parsing
                            // that takes 300 ms or more adds no wait.
                            if (minWait > 0) delay(minWait)
                            cardInfoLiveData.postValue(data)
                            buttonStateLiveData.postValue(ButtonState.ADD)
                        }
                    }

                    // The task is dropped from the map, so a later DOWNLOAD click starts a fresh
                    // download instead of resuming.
                    override fun onFailure(e: Exception) {
                        Log.e(TAG, "Download failed: ${e.message}")
                        MtzDownloadManager.tasks.remove(resourceId)
                        buttonStateLiveData.postValue(ButtonState.DOWNLOAD)
                        errorLiveData.postValue(true)
                    }

                    // The task stays in the map, so resolveButtonState and resumeDownload can find
                    // it again.
                    override fun onPaused() {
                        buttonStateLiveData.postValue(ButtonState.PAUSED)
                    }
                })
        }
    }

    /** 从断点继续下载 */
    fun resumeDownload() {
        // Unlike startDownload, this shows DOWNLOADING at once and needs both a resourceId and a
        // posted card. It works only on a task still held in MtzDownloadManager.tasks.
        val resourceId = resourceId ?: return
        val data = cardInfoLiveData.getValue() ?: return
        buttonStateLiveData.postValue(ButtonState.DOWNLOADING)

        launchOnIO {
            // Same handling as startDownload's callback, without the first-progress delay.
            val callback = object : DownloadCallback {
                override fun onProgress(progress: Int) {
                    progressLiveData.postValue(progress)
                }

                override fun onSuccess(mtzPath: String) {
                    Log.i(TAG, "Resume download success: $mtzPath")
                    MtzDownloadManager.tasks.remove(resourceId)
                    buttonStateLiveData.postValue(ButtonState.LOADING)
                    downloadStartTime = SystemClock.elapsedRealtime()
                    launchOnIO {
                        applyDownloadedMtz(data, this@BackScreenDetailViewModel, mtzPath)
                        val elapsed = SystemClock.elapsedRealtime() - downloadStartTime
                        val minWait = 300L - elapsed
                        if (minWait > 0) delay(minWait)
                        cardInfoLiveData.postValue(data)
                        buttonStateLiveData.postValue(ButtonState.ADD)
                    }
                }

                override fun onFailure(e: Exception) {
                    Log.e(TAG, "Resume download failed: ${e.message}")
                    MtzDownloadManager.tasks.remove(resourceId)
                    buttonStateLiveData.postValue(ButtonState.DOWNLOAD)
                    errorLiveData.postValue(true)
                }

                override fun onPaused() {
                    buttonStateLiveData.postValue(ButtonState.PAUSED)
                }
            }
            // A missing task is reported through the callback, so the button returns to DOWNLOAD
            // and error is raised.
            val task = MtzDownloadManager.tasks[resourceId]
            if (task == null) {
                val e = Exception("No task found for $resourceId")
                callback.onFailure(e)
                return@launchOnIO
            }
            // Cleared before the request, so the flag set by cancelDownload or resolveButtonState
            // no longer marks the task paused.
            task.paused = false
            try {
                // The Range header asks for the bytes after those already stored; for example,
                // 40960 bytes downloaded gives bytes=40960-.
                val request = Request.Builder().url(task.url)
                    .addHeader("Range", "bytes=${task.downloaded}-").build()
                val response = MtzDownloadManager.client.newCall(request).execute()

                // Any non-2xx reply ends the task and goes to onFailure.
                if (!response.isSuccessful && response.code != 206) {
                    response.close()
                    MtzDownloadManager.tasks.remove(resourceId)
                    callback.onFailure(Exception("Resume failed, HTTP ${response.code}"))
                    return@launchOnIO
                }
                val body = response.body
                if (body == null) {
                    response.close()
                    MtzDownloadManager.tasks.remove(resourceId)
                    callback.onFailure(Exception("Response body is null on resume"))
                    return@launchOnIO
                }
                // If saveResponse throws, the response is closed here and the exception reaches
                // the outer catch, which drops the task.
                try { MtzDownloadManager.saveResponse(task, response) } catch (e: Exception) { response.close(); throw e }
                // 206 表示服务端支持断点续传，此时追加写入临时文件
                val append = response.code == 206
                // A plain 200 reply leaves append false, so the temp file is overwritten with the
                // whole body. The use blocks close the stream, the file and the response on every
                // exit.
                response.use {
                    BufferedInputStream(body.byteStream(), 8192).use { inputStream ->
                        FileOutputStream(task.tempFile, append).use { outputStream ->
                            if (!MtzDownloadManager.copyStream(task, inputStream, outputStream, callback)) {
                                // A false result returns from the whole coroutine: complete and
                                // onSuccess are skipped, and the task stays in the map.
                                return@launchOnIO
                            }
                        }
                    }
                }

                // onSuccess runs only when complete returns true; a false result calls neither
                // callback from here.
                if (MtzDownloadManager.complete(
                        task, resourceId, callback
                    )
                ) {
                    Log.i("MtzDownloadManager", "Resume download success: ${task.targetFile.absolutePath}")
                    callback.onSuccess(task.targetFile.absolutePath)
                }
            } catch (e: Exception) {
                // Any exception from the request, body, copy or complete drops the task and goes
                // to onFailure.
                MtzDownloadManager.tasks.remove(resourceId)
                Log.e("MtzDownloadManager", "Resume download error: ${e.message}")
                callback.onFailure(e)
            }
        }
    }

    /**
     * Pauses the running download: the copy loop stops at its next chunk and reports onPaused, and
     * the task keeps its bytes so resumeDownload continues from them.
     */
    fun cancelDownload() {
        val resourceId = resourceId ?: return
        // Does nothing when no task exists for the card.
        MtzDownloadManager.tasks[resourceId]?.paused = true
    }

    /** A click in the DOWNLOAD state starts the download; the other states have nothing to start. */
    fun updateSelectButtonState(state: ButtonState?) {
        if (state == ButtonState.DOWNLOAD) {
            startDownload()
        }
    }

    /** Drops a failed download: its task and the partly written file. */
    fun clearResource() {
        val resourceId = resourceId ?: return
        // remove returns the dropped task, so the temp file is deleted only when a task existed.
        MtzDownloadManager.tasks.remove(resourceId)?.tempFile?.delete()
    }

    /** 添加当前卡片到背屏 */
    fun addToBackScreen(callback: (Int) -> Unit) {
        // When the card or resourceId is missing, the callback gets -1 and the button is left
        // untouched.
        val data = cardInfoLiveData.getValue()
        if (data == null) {
            Log.e(TAG, "addToBackScreen: cardInfo is null")
            callback(-1)
            return
        }
        val resourceId = resourceId
        if (resourceId.isNullOrEmpty()) {
            Log.e(TAG, "addToBackScreen: resourceId is null")
            callback(-1)
            return
        }

        Log.i(TAG, "addToBackScreen: source=${data.source}, resourceId=$resourceId")
        buttonStateLiveData.postValue(ButtonState.LOADING)

        launchOnIO {
            Log.i("AddToBackScreenCtrl", "execute: resourceId=$resourceId, source=${data.source}")
            // PRESET and MY_CARD cards use their rearscreen path where it is. Any other source
            // needs an unzipped MTZ, which is copied to the public directory unless it already
            // lies there. Missing icon and preview paths become empty strings.
            val paths: ResolvedPaths? = if (data.source == CardSource.PRESET || data.source == CardSource.MY_CARD) {
                val rearscreenPath = data.rearscreenPath
                if (rearscreenPath.isNullOrEmpty()) {
                    Log.e("AddToBackScreenCtrl", "resolvePaths: rearscreenPath is null")
                    null
                } else {
                    val appIconPath = data.appIcon ?: ""
                    val pvLightPath = data.previewLightPath ?: ""
                    val pvDarkPath = data.previewDarkPath ?: ""
                    ResolvedPaths(
                        rearscreenPath,
                        appIconPath,
                        pvLightPath,
                        pvDarkPath
                    )
                }
            } else {
                val mtzUnzipPath = data.mtzUnzipPath
                if (mtzUnzipPath.isNullOrEmpty()) {
                    Log.e("AddToBackScreenCtrl", "resolvePaths: mtzUnzipPath is null")
                    null
                } else {
                    val publicDir = ResourceManager2.getPublicDirectory()
                    val publicCardDir = File(publicDir, resourceId).absolutePath
                    // Equal paths mean the card already sits at publicDir/resourceId, so its files
                    // are resolved where they are instead of being copied onto themselves.
                    if (mtzUnzipPath == publicCardDir) {
                        Log.i("AddToBackScreenCtrl", "resolvePaths: already in public directory, resolve local paths")
                        val localResolved = ResourceManager2.resolveResourcePaths(File(publicCardDir))
                        if (localResolved == null) {
                            Log.e("AddToBackScreenCtrl", "resolvePaths: failed to resolve paths from public directory")
                            null
                        } else {
                            val appIconPathValue = localResolved.appIconPath.orEmpty()
                            val previewLightPathValue = localResolved.previewLightPath.orEmpty()
                            val previewDarkPathValue = localResolved.previewDarkPath.orEmpty()
                            ResolvedPaths(localResolved.rearscreenPath, appIconPathValue, previewLightPathValue, previewDarkPathValue)
                        }
                    } else {
                        val resolved = ResourceManager2.copyToPublicDirectory(mtzUnzipPath, resourceId)
                        if (resolved == null) {
                            Log.e("AddToBackScreenCtrl", "resolvePaths: copyToPublicDirectory failed")
                            null
                        } else {
                            val appIconPathValue = resolved.appIconPath.orEmpty()
                            val previewLightPathValue = resolved.previewLightPath.orEmpty()
                            val previewDarkPathValue = resolved.previewDarkPath.orEmpty()
                            ResolvedPaths(resolved.rearscreenPath, appIconPathValue, previewLightPathValue, previewDarkPathValue)
                        }
                    }
                }
            }

            // The result stays -1 when paths cannot be resolved, the service is unavailable or the
            // call throws; only 0 counts as added.
            var result = -1
            if (paths != null) {
                val widget = BackScreenWidgetBuilder.createWidget(
                    data,
                    resourceId,
                    paths.rearscreenPath,
                    paths.appIconPath,
                    paths.previewLightPath,
                    paths.previewDarkPath
                )
                try {
                    // RemoteException is logged by the inner catch, and anything else, such as a
                    // failing getInstance, reaches the outer one; in both cases result keeps -1.
                    val client = SubScreenServiceClient.getInstance()
                    if (!client.isServiceUnavailable("insertAppWidget")) {
                        try {
                            Log.w("SubScreenCenter_Service", "insertAppWidget start")
                            result = client.service.addWidget(widget)
                        } catch (e: RemoteException) {
                            Log.e("SubScreenCenter_Service", "insertAppWidget failed")
                        }
                    }
                } catch (e: Exception) {
                    Log.e("BackScreenBridge", "insertAppWidget: failed", e)
                }
                if (result == 0) {
                    Log.i("AddToBackScreenCtrl", "insertAppWidget: success, resourceId=$resourceId")
                } else {
                    Log.e("AddToBackScreenCtrl", "insertAppWidget: failed, resourceId=$resourceId, result=$result")
                }
            }

            // Success shows REMOVE and any other code shows ADD; the callback then gets the raw
            // code from inside the launched block.
            buttonStateLiveData.postValue(if (result == 0) ButtonState.REMOVE else ButtonState.ADD)
            callback(result)
        }
    }

    /** 从背屏移除当前卡片 */
    fun removeFromBackScreen(callback: (Int) -> Unit) {
        // Unlike addToBackScreen, this needs only resourceId, not the card info.
        val resourceId = resourceId
        if (resourceId.isNullOrEmpty()) {
            Log.e(TAG, "removeFromBackScreen: resourceId is null")
            callback(-1)
            return
        }

        Log.i(TAG, "removeFromBackScreen: resourceId=$resourceId")
        buttonStateLiveData.postValue(ButtonState.LOADING)

        launchOnIO {
            var result = -1
            try {
                val client = SubScreenServiceClient.getInstance()
                if (!client.isServiceUnavailable("deleteAppWidget")) {
                    try {
                        Log.w("SubScreenCenter_Service", "deleteAppWidget start")
                        // The widget placed for this resourceId is looked up first; if none is
                        // found, result stays -1 and the button returns to REMOVE.
                        val placed = client.service.getWidget(resourceId)
                        if (placed != null) result = client.service.removeWidget(placed)
                    } catch (e: RemoteException) {
                        Log.e("SubScreenCenter_Service", "deleteAppWidget failed")
                    }
                }
            } catch (e: Exception) {
                Log.e("BackScreenBridge", "deleteAppWidget: failed, widgetId=$resourceId", e)
            }
            if (result == 0) {
                // Public copies are deleted only after the service confirms removal with 0.
                ResourceManager2.deleteFromPublicDirectory(resourceId)
            }
            buttonStateLiveData.postValue(if (result == 0) ButtonState.ADD else ButtonState.REMOVE)
            callback(result)
        }
    }

    /**
     * Reads localized app names and descriptions from description.xml in the given directory and
     * applies them to data. A missing file or a parse error applies two empty maps instead.
     */
    private fun loadMultiLanguageInfo(data: BackScreenCardInfo, unzipPath: String) {
        val parser = presetParser
        val descFile = File(unzipPath, "description.xml")
        val parseResult = if (descFile.exists() && descFile.isFile) {
            try {
                val document = PresetLoader.documentBuilderFactory.newDocumentBuilder().parse(descFile)
                val nameMap = parser.parseLocalizedNames(document, "appName")
                val descMap = parser.parseLocalizedNames(document, "description")
                PresetLoader.ParsedDescription(nameMap, descMap)
            } catch (e: Exception) {
                Log.e("BSDetailPresetParser", "parseMultiLanguageFromDescription: error for $unzipPath", e)
                PresetLoader.ParsedDescription(emptyMap(), emptyMap())
            }
        } else {
            Log.w("BSDetailPresetParser", "parseMultiLanguageFromDescription: description.xml not found in $unzipPath")
            PresetLoader.ParsedDescription(emptyMap(), emptyMap())
        }

        data.applyLocalized(parseResult.appNames, parseResult.descriptions)
    }

    // ==================== 按钮状态 ====================

    enum class ButtonState {
        /**
         * load and the download callbacks move through DOWNLOAD, LOADING, DOWNLOADING and PAUSED;
         * ADD and REMOVE follow from whether the card has local files and whether it is installed.
         */
        DOWNLOAD, LOADING, DOWNLOADING, PAUSED, ADD, REMOVE
    }

    companion object {
        private const val TAG = "BSDetailViewModel"

        /** A finished update check (CheckUpdateCallback): the card info is filled again. */
        @JvmStatic
        fun onUpdateChecked(model: BackScreenDetailViewModel, data: BackScreenCardInfo, info: BackScreenImplUpdateInfo?): Any {
            // The update info is ignored, and the return value is always Unit.
            fillCardInfo(model, data)
            return Unit
        }

        /**
         * Checks in this order: no resourceId gives DOWNLOAD, an installed widget gives REMOVE,
         * local files give ADD, a pending download gives PAUSED, and anything else gives DOWNLOAD.
         */
        private fun resolveButtonState(model: BackScreenDetailViewModel, data: BackScreenCardInfo): ButtonState {
            val resId = model.resourceId.orEmpty()
            if (resId.isEmpty()) return ButtonState.DOWNLOAD

            val app = model.getApplication<Application>()
            if (WidgetRepository2.findInstalled(app, resId) != null) {
                return ButtonState.REMOVE
            }

            when (data.source) {
                CardSource.PRESET, CardSource.MY_CARD -> {
                    // A preset or my-card card needs only its rearscreen path to be addable;
                    // without it the checks fall through to the download task.
                    if (!data.rearscreenPath.isNullOrEmpty()) {
                        return ButtonState.ADD
                    }
                }
                CardSource.CLOUD -> {
                    // A cloud card counts as present when local MaML info exists under the
                    // back_screen_card_ id with the card's mamlVersion.
                    val sdkId = "back_screen_card_$resId"
                    val configs = MaMlUtilCompat.findLocalMaMlInfo(
                        model.getApplication<Application>(), sdkId, 0, 0, data.mamlVersion, true
                    )
                    if (configs.isNotEmpty()) return ButtonState.ADD
                }
            }

            val tasks = MtzDownloadManager.tasks
            if (tasks.containsKey(resId)) {
                val task = tasks[resId]
                var p = 0
                // Percentage from bytes: for example, 512 of 2048 bytes gives 25. A total of 0 or
                // less leaves 0, and the result is kept within 0 to 100.
                if (task != null && task.total > 0) {
                    p = (task.downloaded * 100 / task.total).toInt().coerceIn(0, 100)
                }
                model.progressLiveData.postValue(p)
                // Either way the page shows PAUSED; a task that is still running is marked paused
                // here, so the user continues it with resumeDownload.
                if (tasks[resId]?.paused == true) {
                    return ButtonState.PAUSED
                }
                tasks[resId]?.paused = true
                return ButtonState.PAUSED
            }

            return ButtonState.DOWNLOAD
        }

        /**
         * Fills rearscreenPath and mtzUnzipPath, first from the per-user public card directory,
         * else from the first local MaML entry. Edit configs are loaded only when data has none.
         * Nothing changes when resourceId is null or neither place has the card.
         */
        private fun fillCardInfo(model: BackScreenDetailViewModel, data: BackScreenCardInfo) {
            val resId = model.resourceId ?: return

            // The directory is built from the current user handle's hash code; a card is taken
            // from here only if its rearscreen entry exists.
            val publicDir = File(
                "/data/system/theme_magic/users",
                android.os.Process.myUserHandle().hashCode().toString() + "/back_screen_card"
            )
            val cardDirPath = File(publicDir, resId).absolutePath
            val cardDir = File(cardDirPath)
            val rearscreen = File(cardDir, "rearscreen")
            val liveData = model.editConfigsLiveData

            if (rearscreen.exists()) {
                data.rearscreenPath = rearscreen.absolutePath
                data.mtzUnzipPath = cardDir.absolutePath

                Log.i(TAG, "fillFromPublicDirectory: rearscreenPath=${rearscreen.absolutePath}")
                if (data.editConfigs.isNullOrEmpty()) {
                    val configs = model.presetParser.loadEditConfigs(rearscreen.absolutePath)
                    data.editConfigs = configs
                    liveData.postValue(configs)
                }
                model.loadMultiLanguageInfo(data, cardDir.absolutePath)
            } else {
                val productId = "back_screen_card_$resId"
                val configs = MaMlUtilCompat.findLocalMaMlInfo(
                    model.getApplication<Application>(), productId, 0, 0, data.mamlVersion, true
                )

                if (configs.isEmpty()) {
                    DebugLog.logDebug(TAG, "fillFromPrivateDirectory: no local MAML info found for sdkProductId=$productId")
                } else {
                    // Only the first match is used, and an empty resPath leaves data unchanged.
                    // The unzip path is the parent of resPath, and localized names are read from
                    // that same parent.
                    val config = configs[0]
                    val resPath = config.resPath

                    if (resPath.isNotEmpty()) {
                        data.rearscreenPath = resPath
                        data.mtzUnzipPath = File(resPath).parent

                        Log.i(TAG, "fillFromPrivateDirectory: rearscreenPath=$resPath")
                        if (data.editConfigs.isNullOrEmpty()) {
                            val editConfigs = model.presetParser.loadEditConfigs(resPath)
                            data.editConfigs = editConfigs
                            liveData.postValue(editConfigs)
                        }
                        val parentDir = File(resPath).parent
                        if (parentDir != null) {
                            model.loadMultiLanguageInfo(data, parentDir)
                        }
                    }
                }
            }
        }

        /**
         * Parses the downloaded MTZ and copies its edit configs, paths and localized names into
         * data. A null parse result or an exception leaves data as it was, and the caller still
         * posts it again and shows ADD.
         */
        private fun applyDownloadedMtz(data: BackScreenCardInfo, model: BackScreenDetailViewModel, mtzPath: String) {
            val resId = model.resourceId ?: return
            try {
                val result = model.presetParser.parseDownloaded(data.mamlVersion, mtzPath, resId)
                if (result != null) {
                    data.editConfigs = result.editConfigs
                    data.mtzUnzipPath = result.mtzUnzipPath
                    data.rearscreenPath = result.rearscreenPath
                    model.editConfigsLiveData.postValue(result.editConfigs)

                    Log.i(TAG, "parseDownloadedMtz: editConfigs=${result.editConfigs?.size}, rearscreenPath=${result.rearscreenPath}")
                    data.applyLocalized(result.appNameMap, result.descMap)
                } else {
                    Log.w(TAG, "parseDownloadedMtz: parse returned null for $resId")
                }
            } catch (e: Exception) {
                Log.e(TAG, "parseDownloadedMtz: error", e)
            }
        }
    }
}
