/*
 * Downloads a list of image URLs to local files and reports one combined result. download() asks
 * the path factory for a target path per URL. singleDownload then either counts an existing
 * non-empty file at once, or launches an IO coroutine that writes a temporary file and renames it
 * on completion. Every outcome goes through the synchronized handleResult, which bumps the success
 * or fail counter and records URL-to-path pairs. Once success plus fail equals the URL count, the
 * callback fires with the totals, so the callback and any custom path factory must be set before
 * download() is called.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import android.os.Bundle
import android.os.Message
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.network.download.DownloadConfig
import com.miui.personalassistant.network.download.DownloadEvent
import com.miui.personalassistant.network.download.DownloadService
import com.miui.personalassistant.network.download.download
import com.miui.personalassistant.utils.AppLogger
import java.io.File
import java.io.Serializable
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.ServiceLocator

/**
 * 内容返回需要下载的图片列表，返回图片文件路径
 *
 */
class ImageDownloadTask(downloadParams: ImageDownloadParams) {
    /**
     * Taken from the params at construction; its size fixes mDownloadCount, the number of outcomes
     * needed before the finish callback fires.
     */
    private var mDownloadUrlList: List<String>?
    private var mDownloadCount: Int = 0
    private var mDownloadSuccessCount: Int = 0
    private var mDownloadFailCount: Int = 0
    private var mDownloadPathFactory: DownloadPathFactory? = null
    private val mScope = CoroutineScope(Dispatchers.IO.plus(CoroutineName(TAG)))
    /**
     * Maps each successfully downloaded URL to its final local path; only successes add entries,
     * so it can hold fewer entries than there are URLs.
     */
    private var mResultMap: HashMap<String, String> = hashMapOf()
    private var mImageDownloadCallback: ImageDownloadCallback? = null
    private var downloadParams: ImageDownloadParams? = null

    init {
        this.downloadParams = downloadParams
        this.mDownloadUrlList = downloadParams.imgUrlList
        this.mDownloadCount = mDownloadUrlList?.size ?: 0
    }

    /**
     * Moves a finished temporary file to its final name. It is synchronized on this task, so
     * renames from parallel coroutines of the same task run one at a time; a missing temp file is
     * only logged.
     */
    @Synchronized
    internal fun fileRenameLock(
        tempPath: String,
        fileName: String
    ) {
        val file = File(tempPath)
        if (!file.exists()) {
            Log.e(TAG, "$tempPath ==null || !file.exists()")
            return
        }
        try {
            file.renameTo(File(fileName))
        } catch (e: Exception) {
            Log.e(TAG, "fileRenameLock", e)
        }
    }

    /**
     * Falls back to DefaultDownloadPathFactory when no factory was injected through
     * setDownloadPathFactory before download().
     */
    private fun getDownloadPathFactory(): DownloadPathFactory {
        if (mDownloadPathFactory == null) {
            mDownloadPathFactory = DefaultDownloadPathFactory()
        }
        return mDownloadPathFactory!!
    }

    private fun handlerResult() {
        // Fires once every URL has reported an outcome, e.g. with 3 URLs after 2 successes and 1
        // failure, since 3 == 2 + 1. It is called under handleResult's lock, so the counters
        // cannot change during the check.
        if (mDownloadCount == mDownloadFailCount + mDownloadSuccessCount) {
            mImageDownloadCallback?.onDownloadFinishCallback(
                ImageDownloadResponse(
                    mDownloadCount,
                    mDownloadSuccessCount,
                    mDownloadFailCount,
                    mResultMap,
                    downloadParams
                )
            )
        }
    }

    private fun singleDownload(info: DownloadTaskInfo) {
        AppLogger.logDebug(TAG, "singleDownload url${info.url} file name ${info.fileName}")
        val file = File(info.fileName)
        // A non-empty file already at the target path counts as a success synchronously, on the
        // caller's thread, with no network request.
        if (file.exists() && file.length() > 0) {
            Log.i(TAG, "file:" + file.name + " exist")
            handleResult(DOWNLOAD_SUCCESS_WHAT, info)
        } else {
            // Makes sure each task is counted only once
            val ab = AtomicBoolean(false)
            // Only the first outcome gets through. Otherwise a Complete followed by an Error or a
            // cancellation would count the same URL twice, and the sum could pass the URL count so
            // the equality check never matches.
            val countOnce: (Int) -> Unit = { resultCode ->
                if (ab.compareAndSet(false, true)) {
                    handleResult(resultCode, info)
                }
            }

            mScope.launch {
                try {
                    val appContext = PAApplication.instance
                    val downloadService =
                        ServiceLocator.get(appContext).create(DownloadService::class.java)

                    // Data goes to the final name plus "_temp" and is renamed only on Complete, so
                    // a partial download does not sit at the final path where the existence check
                    // above would accept it.
                    val tempFileName = info.fileName + DOWNLOAD_PATH_SUFFIX

                    download(
                        { downloadService.downloadFile(info.url) },
                        object : DownloadConfig(appContext) {
                            override fun getSavePath() = File(tempFileName)
                        }
                    ).collect { result ->
                        val bundle = Bundle()
                        bundle.putSerializable(DOWNLOAD_DATA_KEY, info)
                        val message = Message()
                        message.setData(bundle)

                        when (result) {
                            is DownloadEvent.Complete -> {
                                // The rename runs before counting, so the path stored in the
                                // result map already names the finished file when the callback
                                // runs.
                                fileRenameLock(tempFileName, info.fileName)
                                countOnce(DOWNLOAD_SUCCESS_WHAT)
                            }
                            is DownloadEvent.Error -> {
                                countOnce(DOWNLOAD_FAIL_WHAT)
                            }
                            is DownloadEvent.Progress -> {
                                AppLogger.logDebug(TAG, "singleDownload DownloadProcess$result")
                            }
                            else -> {
                                Log.e(TAG, "singleDownload other$result")
                            }
                        }
                    }
                } catch (e: CancellationException) {
                    // Cancellation counts as a failure so the total can still be reached, then is
                    // rethrown so coroutine cancellation propagates normally.
                    Log.w(TAG, "singleDownload cancelled url:" + info.url)
                    countOnce(DOWNLOAD_FAIL_WHAT)
                    throw e
                } catch (e: Exception) {
                    Log.e("MaMlExpand:MaMlImgDownload", "singleDownload", e)
                    countOnce(DOWNLOAD_FAIL_WHAT)
                }
            }
        }
    }


    /**
     * Entry point. With no URLs the callback fires at once with zero counts and an empty map.
     * Otherwise each URL gets a path from the factory and its download starts. Downloads run
     * concurrently on the IO scope, so this usually returns before they finish, unless every file
     * already exists.
     */
    fun download() {
        if (mDownloadCount == 0) {
            mImageDownloadCallback?.onDownloadFinishCallback(ImageDownloadResponse(
                    mDownloadCount,
                    mDownloadSuccessCount,
                    mDownloadFailCount,
                    hashMapOf(),
                    downloadParams
                ))
        } else {
            val downloadPathFactory: DownloadPathFactory = getDownloadPathFactory()
            mDownloadUrlList?.let {
                for (downloadUrl in it) {
                    val localPath: String = downloadPathFactory.createDownloadPath(downloadUrl)
                    singleDownload(DownloadTaskInfo(downloadUrl, localPath))
                }
            }
        }
    }

    companion object {
        private const val TAG = "ImageDownloadTask"

        private const val DOWNLOAD_SUCCESS_WHAT = 1
        private const val DOWNLOAD_FAIL_WHAT = 2

        private const val DOWNLOAD_DATA_KEY = "download_data_key"

        private const val DOWNLOAD_PATH_SUFFIX = "_temp"
    }

    /**
     * Shared by the synchronous existing-file path and the IO coroutines; it is synchronized so
     * concurrent counter updates are not lost. Result codes other than the two constants change
     * nothing.
     */
    @Synchronized
    fun handleResult(
        resultCode: Int,
        info: DownloadTaskInfo
    ) {
        when (resultCode) {
            DOWNLOAD_SUCCESS_WHAT -> {
                mDownloadSuccessCount++
                mResultMap[info.url] = info.fileName
                Log.i(
                    TAG,
                    "success download count$mDownloadCount success count: $mDownloadSuccessCount  fail count:$mDownloadFailCount"
                )
                handlerResult()
            }
            DOWNLOAD_FAIL_WHAT -> {
                mDownloadFailCount++
                handlerResult()
            }
        }
    }

    fun setImageDownloadCallback(imageDownloadCallback: ImageDownloadCallback) {
        mImageDownloadCallback = imageDownloadCallback
    }

    fun setDownloadPathFactory(downloadPathFactory: DownloadPathFactory) {
        mDownloadPathFactory = downloadPathFactory
    }

    interface ImageDownloadCallback {
        fun onDownloadFinishCallback(imageDownloadResponse: ImageDownloadResponse)
    }

    /**
     * Serializable so it can be put into a Bundle.
     */
    class DownloadTaskInfo(
        var url: String,
        var fileName: String
    ) :
        Serializable {
    }

    /**
     * urlMap holds only successful URLs mapped to local paths, and downloadParams hands the
     * original request back to the callback.
     */
    class ImageDownloadResponse(
        var downloadCount: Int,
        var successCount: Int,
        var failCount: Int,
        var urlMap: HashMap<String, String>,
        var downloadParams: ImageDownloadParams?
    )
}
