/*
 * Background task that prefetches picker previews. It reads a "download_urls" string array from
 * its extras. For each non-null URL it launches a coroutine on its own main-dispatcher scope,
 * which streams the file into a PreviewDownloadTarget and logs every event. doWork returns an
 * empty TaskResult right after launching, so it neither waits for nor reports download outcomes.
 */
package com.miui.personalassistant.picker.repository.cache

import android.content.Context
import android.util.Log
import com.miui.personalassistant.network.download.DownloadEvent
import com.miui.personalassistant.network.download.DownloadService
import com.miui.personalassistant.network.download.download
import network.ServiceLocator
import com.miui.personalassistant.utils.DebugLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import task.BaseTask
import task.BaseTask.TaskResult

class PreviewDownloadWorker(context: Context) : BaseTask(context) {

    private val downloader: DownloadService by lazy {
        ServiceLocator.get(context).create(DownloadService::class.java)
    }

    /**
     * SupervisorJob keeps one failed download from cancelling the others. Nothing here cancels the
     * scope, so downloads keep running after doWork returns.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)  // 结构化并发作用域

    override fun doWork(): TaskResult {
        val data = extras
        // Null or empty extras, or a missing or empty URL array, end the task with a default
        // result and start no downloads.
        if (data == null || data.isEmpty) return TaskResult()
        val downloadUrls = data.getStringArray("download_urls")
        if (downloadUrls.isNullOrEmpty()) return TaskResult()

        downloadUrls.forEach { url ->
            url ?: return@forEach
            scope.launch {
                DebugLog.logDebug("PreviewDownloadService", "start download: $url")
                try {
                    // Each URL gets its own target, so every file is named from its own URL.
                    val target = PreviewDownloadTarget(context.applicationContext).apply { downloadUrl = url }
                    download(
                        { downloader.downloadFile(url) },
                        target
                    ).collect { s ->
                        when (s) {
                            is DownloadEvent.Complete -> DebugLog.logDebug(
                                "PreviewDownloadService",
                                "下载完成： $url"
                            )
                            is DownloadEvent.Error -> {
                                val message = "下载失败： $url"
                                Log.e("PreviewDownloadService", message)
                            }
                            is DownloadEvent.Progress -> DebugLog.logDebug(
                                "PreviewDownloadService",
                                "正在下载(${s.bytes})： $url"
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions thrown while collecting are only printed and end just this URL's
                    // download.
                    e.printStackTrace()
                }
            }
        }

        return TaskResult()
    }

}
