/*
 * Copies an HTTP response body into a file and reports progress as a cold Flow of DownloadEvents
 * on the IO dispatcher. download() awaits the caller's suspend request, opens the config's save
 * file, then copies in 8 KiB chunks, emitting cumulative Progress after each write. Copy failures
 * become Error events and a full copy ends with Complete.
 */
package com.miui.personalassistant.network.download

import android.net.Uri
import java.io.BufferedInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Throws when no save path is available, including the base class's NullPointerException;
 * download() reports either as an Error. FileOutputStream creates or truncates the file.
 */
fun DownloadConfig.createOutputTarget(mediaType: String): DownloadTarget {
    if (this.getSavePath() == null) {
        throw RuntimeException("must Specify save path !")
    }
    val file = this.getSavePath()!!
    val stream = FileOutputStream(file)
    return DownloadTarget(stream, file)
}

/**
 * A null body, which Retrofit returns for unsuccessful responses, yields only an Error; an
 * exception from the request itself propagates to the collector.
 */
fun download(downloadCall: suspend () -> Response<ResponseBody>, config: DownloadConfig): Flow<DownloadEvent> {
    return flow {
        val body = downloadCall.invoke().body()
        if (body != null) {
            val length = body.contentLength()
            val mediaType = body.contentType().toString()
            val sourceStream = body.byteStream()
            var outputStream: OutputStream? = null
            try {
                // Returning here skips the copy, yet finally still closes the source.
                val outputTarget = try {
                    config.createOutputTarget(mediaType)
                } catch (e: Exception) {
                    emit(DownloadEvent.Error(e))
                    return@flow
                }
                outputStream = outputTarget.stream
                val buffer = ByteArray(8 * 1024)
                val inputStream = BufferedInputStream(sourceStream, buffer.size)
                var byteCount = 0L
                var bytes = inputStream.read(buffer, 0, buffer.size)
                // Stop copying once the collecting coroutine is no longer active
                while (bytes != -1 && currentCoroutineContext()[Job]?.isActive != false) {
                    outputStream!!.write(buffer, 0, bytes)
                    byteCount += bytes
                    // Progress carries the running total: reads of 8192 then 3000 bytes emit 8192,
                    // then 11192.
                    emit(DownloadEvent.Progress(byteCount))
                    bytes = inputStream.read(buffer, 0, buffer.size)
                }
                outputStream!!.close()
                sourceStream.close()
                // Complete requires the source to be read to its end and, when contentLength() is
                // known, the copied total to equal it, so a cancelled or short copy reports Error.
                if (bytes != -1 || (length != -1L && byteCount != length)) {
                    emit(DownloadEvent.Error(RuntimeException("未下载完成")))
                } else {
                    Uri.fromFile(outputTarget.file)
                    emit(DownloadEvent.Complete())
                }
            } catch (connectError: Exception) {
                emit(DownloadEvent.Error(connectError))
            } finally {
                // runCatching keeps a close failure from replacing the already emitted outcome.
                runCatching { outputStream?.close() }
                runCatching { sourceStream.close() }
            }
        } else {
            emit(DownloadEvent.Error(RuntimeException("下载出错")))
        }
    }.flowOn(Dispatchers.IO)
}
