package com.miui.personalassistant.picker.repository.cache

import android.content.Context
import android.util.Log
import com.miui.personalassistant.network.download.DownloadResult
import com.miui.personalassistant.network.download.DownloadService
import com.miui.personalassistant.network.download.downloadAsFlow
import com.miui.personalassistant.utils.DebugLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import worker.BaseWorker
import worker.BaseWorker.WorkResult

class PreviewDownloadWorker(context: Context) : BaseWorker(context) {

    private val downloader: DownloadService by lazy {
        DownloadService.create(context)
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)  // 结构化并发作用域

    /**
     * Only launches downloads and returns at once; it never waits for them to finish, so the
     * result says nothing about download success.
     */
    override fun doWork(): WorkResult {
        val data = inputData
        // Missing or empty input data yields an empty result and no downloads.
        if (data == null || data.isEmpty) return WorkResult()
        val downloadUrls = data.getStringArray("download_urls")
        if (downloadUrls.isNullOrEmpty()) return WorkResult()

        downloadUrls.forEach { url ->
            url ?: return@forEach
            // One coroutine per URL. SupervisorJob keeps a failing download from cancelling its
            // siblings.
            scope.launch {
                DebugLog.logDebug("PreviewDownloadService", "start download: $url")
                try {
                    // Each URL gets its own target because the destination file is derived from
                    // that target's downloadUrl.
                    val target = PreviewDownloadTarget(context.applicationContext).apply { downloadUrl = url }
                    downloadAsFlow(
                        { downloader.download(url) },
                        target
                    ).collect { s ->
                        when (s) {
                            is DownloadResult.Completed -> DebugLog.logDebug(
                                "PreviewDownloadService",
                                "下载完成： $url"
                            )
                            is DownloadResult.Failed -> {
                                val message = "下载失败： $url"
                                Log.e("PreviewDownloadService", message)
                            }
                            is DownloadResult.Downloading -> DebugLog.logDebug(
                                "PreviewDownloadService",
                                "正在下载(${s.progress})： $url"
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions end only this URL's coroutine; other downloads keep running.
                    e.printStackTrace()
                }
            }
        }

        return WorkResult()
    }

}
