package com.miui.personalassistant.maml.expand.cloud.download

import android.util.Log

import androidx.core.content.FileProvider

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoImgBean
import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoInfo
import com.miui.personalassistant.network.download.DownloadResult
import com.miui.personalassistant.network.download.DownloadService
import com.miui.personalassistant.network.download.downloadAsFlow
import com.miui.personalassistant.travelservice.focusnotification.TravelNotificationStatusParser
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.utils.UrlHashUtils

import java.io.File

import kotlin.jvm.internal.l_2

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import maml.ImageDownloadListener

import network.ServiceLocator

class MaMlImgDownload(val context: PAApplication, val downloadInfo: DownloadInfo) {
    private val scope = CoroutineScope(Dispatchers.IO + CoroutineName("MaMlImgDownload"))
    private var callback: ImageDownloadListener? = null

    fun startDownload(callback: ImageDownloadListener) {
        val imgList = downloadInfo.imgList
        if(imgList.isNullOrEmpty()){
            Log.e("MaMlExpand:DownloadInfo", "download is null or size==0")
            return
        }
        AppLogger.logDebug("MaMlExpand:DownloadInfo","${downloadInfo.key}download size"+imgList.size)
        // Must be set before any download starts, because completion reads it with !!.
        this.callback = callback

        val cloudImgBeans = downloadInfo.imgList
        if (cloudImgBeans == null || cloudImgBeans.size < 1) {
            Log.e(TAG,"size error")
            return
        }
        val size: Int = cloudImgBeans.size

        val cloud = File(PAApplication.instance.cacheDir, "/maml/cloud/")
        if (cloud.exists().not()) {
            cloud.mkdirs()
        }

        val path = cloud.absolutePath
        val maxIndex = size-1

        for (i in 0..maxIndex) {
            val imgBean = cloudImgBeans[i]
            val urlHash = UrlHashUtils.hash(imgBean.url)
            // Name plus URL hash keys the cache, so a new URL under the same name gets a fresh
            // file.
            imgBean.filePath = "${path}${File.separator}${imgBean.name}_${urlHash}"
            // The timestamp gives each attempt its own temp file; the final name appears only
            // after a successful rename.
            imgBean.tempFilePath = "${path}${File.separator}${imgBean.name}_${urlHash}_temp_${System.currentTimeMillis()}"
            scope.launch { singleDownload(imgBean) }

        }
    }

    private suspend fun singleDownload(imgBean: TorveVoImgBean) {
        val file = File(imgBean.filePath)
        // A non-empty file at the final path counts as cached and is reported as success with no
        // network call.
        if (file.exists() && file.length() > 0) {
            Log.i(TAG, " file name ${imgBean.name} exists")
            val result: DownloadResult = DownloadResult.Success()
            onDownloadResult(result, imgBean)
            return
        }
        // 获取DownloadService实例
        val downloadService = ServiceLocator.getInstance(context).get(DownloadService::class.java)
        try {
            downloadAsFlow({ downloadService.download(imgBean.url) }, ImgDownloadConfig(context, imgBean.tempFilePath)).collect { result ->
                if(result is DownloadResult.Failed) {
                    // The partial temp file is removed on failure so it is never renamed later.
                    val tempFile = File(imgBean.tempFilePath)
                    if (tempFile.exists() && tempFile.isFile) {
                        tempFile.delete()
                    }
                    Log.e(TAG, "downloadError:" + l_2.a + "fail: ${result.exception}")
                }
                onDownloadResult(result, imgBean)
            }
        } catch (e: Exception) {
            // An exception here is only logged; it adds to neither count.
            Log.e(TAG, "singleDownload", e)
        }
    }

    private fun onDownloadResult(result: DownloadResult, imgBean: TorveVoImgBean) {
        // Results other than Success and Failed are ignored.
        if (result is DownloadResult.Success) onDownloadSuccess(imgBean) else if (result is DownloadResult.Failed) onDownloadResult(false)
    }

    /**
     * Downloads run in parallel on Dispatchers.IO, so success handling, which renames files and
     * bumps the counters, runs one call at a time.
     */
    @Synchronized
    private fun onDownloadSuccess(imgBean: TorveVoImgBean) {
        var downloadResult = true
        val file = File(imgBean.filePath)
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
        val uri = FileProvider.getUriForFile(PAApplication.instance,"com.miui.personalassistant.fileprovider",file)
        imgBean.fileUri = uri.toString()
        AppLogger.logDebug(TAG, "downloadSuccess,file path" + imgBean.fileUri)
        onDownloadResult(downloadResult)
    }


    private fun onDownloadResult(result: Boolean) {
        if (result.not()) ++downloadInfo.failCount else downloadInfo.successCount++
        val size = downloadInfo.imgList.size
        Log.i(
            TAG, "result count:" + size + " successCount:" + downloadInfo.successCount + " fail:" + downloadInfo.failCount
        )
        // Fires once every image is counted. With 3 images, 2 successes and 1 failure, notifyError
        // gets "1fail count" and no content is built.
        if (downloadInfo.successCount + downloadInfo.failCount == size) {
            if (downloadInfo.failCount > 0) {
                val listener = callback!!
                val exception = Exception("${downloadInfo.failCount}fail count")
                listener.loader.notifyError(-100, exception, listener.resultCallback)
                return
            }
            val listener = callback!!
            val cloudInfo: TorveVoInfo = listener.cloudInfo
            // Only on full success: attach the list carrying the file URIs, rebuild the content,
            // cache it by key, then notify.
            cloudInfo.torveVoImgList = downloadInfo.imgList
            cloudInfo.maMlContent = cloudInfo.toConvertMaMlContent()
            TravelNotificationStatusParser.putCache(cloudInfo.key, cloudInfo)
            listener.loader.notifySuccess(cloudInfo, listener.resultCallback)
        }
    }

    companion object {
        private const val TAG = "MaMlExpand:MaMlImgDownload"
    }
}
