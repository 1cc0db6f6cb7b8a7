/*
 * Downloads every image of an image group concurrently into the app cache and reports a single
 * result for the group once every image has reported back. startDownload sets the callback and
 * gives each image a final path and a timestamped temp path built from its name and URL hash, then
 * launches one coroutine per image. A download writes to the temp path; on completion the temp
 * file is renamed to the final path and a FileProvider URI is recorded. Success and failure
 * counters are shared across coroutines and updated under @Synchronized; when their sum reaches
 * the list size, an error or success notification is sent through CloudCallbacks.
 */
package com.miui.personalassistant.maml.expand.cloud.download

import android.util.Log

import androidx.core.content.FileProvider

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoImgBean
import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoInfo
import com.miui.personalassistant.network.download.DownloadEvent
import com.miui.personalassistant.network.download.DownloadService
import com.miui.personalassistant.network.download.download
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.utils.UrlHashUtils

import java.io.File

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.widget.api.TorveVoStoreHelper
import maml.cloud.CloudCallbacks
import maml.cloud.ImgDownloadCallback

import network.ServiceLocator

class MaMlImgDownload(val context: PAApplication, val downloadInfo: TorveVoImgGroup) {
    /**
     * Each image download runs as its own coroutine on this IO-backed scope, so results arrive in
     * any order and from different threads.
     */
    private val scope = CoroutineScope(Dispatchers.IO + CoroutineName("MaMlImgDownload"))
    private var callback: ImgDownloadCallback? = null
    /**
     * These counters are only changed inside the synchronized onDownloadResult(Boolean), and
     * together they decide when the group is finished.
     */
    private var successCount = 0
    private var failCount = 0

    fun startDownload(callback: ImgDownloadCallback) {
        val imgList = downloadInfo.imgBeans
        if(imgList.isNullOrEmpty()){
            Log.e("MaMlExpand:DownloadInfo", "download is null or size==0")
            return
        }
        AppLogger.logDebug("MaMlExpand:DownloadInfo","${downloadInfo.name}download size"+imgList.size)
        this.callback = callback

        val cloudImgBeans = downloadInfo.imgBeans
        if (cloudImgBeans == null || cloudImgBeans.size < 1) {
            Log.e(TAG,"size error")
            return
        }
        val size: Int = cloudImgBeans.size

        // Images are cached under the app cache dir in maml/cloud, and the folder is created on
        // first use.
        val cloud = File(PAApplication.instance.cacheDir, "/maml/cloud/")
        if (cloud.exists().not()) {
            cloud.mkdirs()
        }

        val path = cloud.absolutePath
        val maxIndex = size-1

        for (i in 0..maxIndex) {
            val imgBean = cloudImgBeans[i]
            val urlHash = UrlHashUtils.hash(imgBean.url)
            // Example: name "bg" with URL hash h gives ".../maml/cloud/bg_h"; the temp path adds
            // "_temp_" plus the current millis, so a partial file never sits at the final path.
            imgBean.filePath = "${path}${File.separator}${imgBean.name}_${urlHash}"
            imgBean.tempFilePath = "${path}${File.separator}${imgBean.name}_${urlHash}_temp_${System.currentTimeMillis()}"
            scope.launch { singleDownload(imgBean) }

        }
    }

    private suspend fun singleDownload(imgBean: TorveVoImgBean) {
        val file = File(imgBean.filePath)
        // A non-empty file already at the final path is treated as a finished download, and no
        // network call is made.
        if (file.exists() && file.length() > 0) {
            Log.i(TAG, " file name ${imgBean.name} exists")
            val result: DownloadEvent = DownloadEvent.Complete()
            onDownloadResult(result, imgBean)
            return
        }
        // 获取DownloadService实例
        val downloadService = ServiceLocator.get(context).create(DownloadService::class.java)
        try {
            // Progress events pass through unused; on Error the partial temp file is deleted
            // before the failure is counted.
            download({ downloadService.downloadFile(imgBean.url) }, ImgDownloadConfig(context, imgBean.tempFilePath)).collect { result ->
                if(result is DownloadEvent.Error) {
                    val tempFile = File(imgBean.tempFilePath)
                    if (tempFile.exists() && tempFile.isFile) {
                        tempFile.delete()
                    }
                    Log.e(TAG, "downloadError:" + imgBean.name + "fail: ${result.exception}")
                }
                onDownloadResult(result, imgBean)
            }
        } catch (e: Exception) {
            // An exception here is logged and counted as a failure.
            Log.e(TAG, "singleDownload", e)
            // An exception thrown while collecting still counts toward the total, so the group can
            // still finish.
            onDownloadResult(false)
        }
    }

    private fun onDownloadResult(result: DownloadEvent, imgBean: TorveVoImgBean) {
        // Results other than Complete and Error (progress) are ignored.
        if (result is DownloadEvent.Complete) onDownloadSuccess(imgBean) else if (result is DownloadEvent.Error) onDownloadResult(false)
    }

    @Synchronized
    private fun onDownloadSuccess(imgBean: TorveVoImgBean) {
        var downloadResult = true
        val file = File(imgBean.filePath)
        // The temp file is renamed only when the final file is missing or empty; an empty temp
        // file marks the image as failed.
        if (!file.exists() || file.length() == 0L) {
            val tempFile = File(imgBean.tempFilePath)
            if (tempFile.exists() && tempFile.length() > 0) {
                Log.i(TAG,  "tempFile:" + tempFile.name + " rename to " + file.name)
                tempFile.renameTo(file)
            } else {
                Log.e(TAG, "downloadSuccess but tempFile no exist")
                downloadResult = false
            }
        }
        // The URI is built even when downloadResult is false, because the failure is counted
        // afterwards.
        val uri = FileProvider.getUriForFile(PAApplication.instance,"com.miui.personalassistant.fileprovider",file)
        imgBean.fileUri = uri.toString()
        AppLogger.logDebug(TAG, "downloadSuccess,file path" + imgBean.fileUri)
        onDownloadResult(downloadResult)
    }


    @Synchronized
    private fun onDownloadResult(result: Boolean) {
        if (result.not()) ++failCount else successCount++
        val size = downloadInfo.imgBeans.size
        Log.i(
            TAG, "result count:" + size + " successCount:" + successCount + " fail:" + failCount
        )
        // Example: with 3 images, 2 successes and 1 failure reach 3, so an error with code -100
        // and message "1fail count" is sent.
        if (successCount + failCount == size) {
            if (failCount > 0) {
                val listener = callback!!
                val exception = Exception("${failCount}fail count")
                CloudCallbacks.notifyError(-100, exception, listener.callback)
                return
            }
            val listener = callback!!
            val cloudInfo: TorveVoInfo = listener.cloudInfo
            // The downloaded list and its converted content are stored under the info key before
            // success is notified.
            cloudInfo.torveVoImgList = downloadInfo.imgBeans
            cloudInfo.maMlContent = cloudInfo.toConvertMaMlContent()
            TorveVoStoreHelper.storeMaMlInfo(cloudInfo.key, cloudInfo)
            CloudCallbacks.notifySuccess(cloudInfo, listener.callback)
        }
    }

    companion object {
        private const val TAG = "MaMlExpand:MaMlImgDownload"
    }
}
