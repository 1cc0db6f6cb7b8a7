/*
 * Acts as a flow collector that logs each received download state, tagging every message with the
 * URL given at construction.
 */
package com.miui.personalassistant.picker.repository.cache

import android.util.Log
import com.miui.personalassistant.network.download.DownloadState
import com.miui.personalassistant.utils.AppLog
import kotlinx.coroutines.flow.FlowCollector

class DownloadStateLogger(private val downloadUrl: String) : FlowCollector<DownloadState> {
    override suspend fun emit(value: DownloadState) {
        when (value) {
            is DownloadState.DownloadSuccess -> {
                AppLog.d("PreviewDownloadService", "下载完成： $downloadUrl")
            }

            is DownloadState.DownloadFailure -> {
                // Failures go straight to android.util.Log at error level, unlike the other
                // branches, which go through AppLog.d.
                Log.e("PreviewDownloadService", "下载失败： $downloadUrl")
            }

            is DownloadState.DownloadProgress -> {
                // Writes one line per progress emission, including the reported progress value.
                AppLog.d("PreviewDownloadService", "正在下载(${value.progress})： $downloadUrl")
            }
        }
    }
}
