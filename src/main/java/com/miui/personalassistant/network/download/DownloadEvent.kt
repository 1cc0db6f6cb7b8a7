/*
 * Download results emitted in sequence: failure, cumulative bytes copied, or completion.
 */
package com.miui.personalassistant.network.download

sealed class DownloadEvent {
    class Error(val exception: Exception) : DownloadEvent()
    class Progress(val bytes: Long) : DownloadEvent()
    class Complete() : DownloadEvent()
}
