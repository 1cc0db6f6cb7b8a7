/*
 * Downloads a file over HTTP into an app cache directory and reports progress, cancellation,
 * failure or the final path through a DownloadCallback. download registers a DownloadTask in
 * activeTasks and streams the body into a .tmp file with copyStream. finishDownload then checks
 * the byte count and renames the temp file to the name chosen by getCacheFile. The calling thread
 * blocks for the whole transfer and receives every callback.
 */
package app.download

import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.travel.util.bind.ServiceProvider
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentHashMap
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 专门下载MTZ文件的工具，带进度和错误回调
 * 支持：任务取消、保留原始文件名、临时文件重命名
 */
object MtzDownloadManager {
    private const val TAG = "MtzDownloadManager"

    //okHttpClient
    val httpClient: Lazy<Any?> = lazy(ServiceProvider(1))

    /**
     * Keyed by the caller's taskId; the entry is added before the request and removed on every way
     * out of download.
     */
    val activeTasks = ConcurrentHashMap<String, DownloadTask>()

    /**
     * 下载任务信息
     */
    class DownloadTask(
        val file: File,
        val tempFile: File,
        val url: String
    ) {
        // copyStream reads this before each write, so setting it from another thread stops the
        // copy at the next chunk.
        @Volatile
        var cancelled = false
        var downloadedBytes: Long = 0L
        // Taken from contentLength, which is -1 when the server sends no length; progress and the
        // completeness check then do nothing.
        var totalBytes: Long = 0L
    }

    /**
     * 获取缓存文件（保留原始文件名，无文件名或无后缀则生成时间戳 .mtz 文件名）
     */
    fun getCacheFile(downloadUrl: String): File {
        val dir = File(PAApplication.instance.cacheDir, "backscreen_mtz_download")
        if (!dir.exists()) dir.mkdirs()
        // 优先从 URL 保留原始文件名
        val urlFileName = downloadUrl.substringAfterLast('/')
        val fileName = if (urlFileName.isNotEmpty() && urlFileName.contains('.')) {
            urlFileName  // 已有后缀，直接用
        } else {
            "mtz_${System.currentTimeMillis()}.mtz" // 无文件名或无后缀，生成时间戳文件名
        }
        return File(dir, fileName)
    }

    /**
     * 下载mtz文件
     * @param taskId 任务ID，用于取消下载
     * @param downloadUrl 下载地址
     * @param callback ui对进度err回调
     */
    fun download(
        taskId: String,
        downloadUrl: String,
        callback: DownloadCallback
    ) {
        try {
            // 使用 URL 原始文件名作为目标文件
            val targetFile = getCacheFile(downloadUrl)

            // 临时下载文件
            val tempFile = File("${targetFile.absolutePath}.tmp")

            // 如果存在不完整的临时文件，先删除
            if (tempFile.exists()) {
                // Removes partial data from an earlier attempt, because this download always
                // starts from byte zero.
                tempFile.delete()
            }

            // 创建下载任务
            val task = DownloadTask(targetFile, tempFile, downloadUrl)
            activeTasks[taskId] = task

            // 构建请求（不设置Range头，完整下载）
            val request = Request.Builder().url(downloadUrl).build()
            val response = (httpClient.value as OkHttpClient).newCall(request).execute()

            // 检查响应
            if (!checkResponse(response, taskId, callback)) {
                // checkResponse has already removed the task and called onError2, so this only
                // releases the connection.
                response.close()
                return
            }

            // 记录文件总大小
            val responseBody = response.body!!
            task.totalBytes = responseBody.contentLength()

            // 下载文件，结束后释放流和响应资源
            response.use {
                BufferedInputStream(responseBody.byteStream(), 8192).use { inputStream ->
                    FileOutputStream(tempFile).use { outputStream ->
                        val success = copyStream(task, inputStream, outputStream, callback)
                        // copyStream returns false only after a cancellation it has already
                        // reported with onCancel. This return leaves download directly, and the
                        // enclosing use blocks still close both streams and the response.
                        if (!success) {
                            activeTasks.remove(taskId, task)
                            tempFile.delete()
                            return
                        }
                    }
                }
            }

            if (!finishDownload(task, taskId, callback)) {
                return
            }

            // Passing the task as the expected value keeps any newer task stored under the same
            // taskId.
            activeTasks.remove(taskId, task)
            Log.i(TAG, "Download success: ${targetFile.absolutePath}")
            callback.onSuccess(targetFile.absolutePath)

        } catch (e: Exception) {
            activeTasks.remove(taskId)
            Log.e(TAG, "Download error: taskId=$taskId, ${e.javaClass.simpleName}: ${e.message}")
            callback.onError2(e)
        }
    }

    /**
     * 检查HTTP响应
     */
    fun checkResponse(
        response: Response,
        taskId: String,
        callback: DownloadCallback
    ): Boolean {
        if (!response.isSuccessful) {
            activeTasks.remove(taskId)
            callback.onError2(Exception("Download failed, HTTP ${response.code}"))
            return false
        }

        val body = response.body
        if (body == null) {
            activeTasks.remove(taskId)
            callback.onError2(Exception("Response body is null"))
            return false
        }

        return true
    }

    /**
     * 根据响应更新任务的下载大小信息（处理断点续传）
     */
    fun updateRangeHeaders(task: DownloadTask, response: Response) {
        // A 200 means the whole body is coming, so the count restarts at zero and the partial temp
        // file is dropped.
        if (response.code == 200) {
            // 服务器不支持断点续传，重新下载
            task.downloadedBytes = 0L
            task.totalBytes = response.body!!.contentLength()
            if (task.tempFile.exists()) task.tempFile.delete()
        } else {
            // 支持断点续传，获取总大小
            response.headers["Content-Range"]?.let { range ->
                val total = range.substringAfterLast("/", "").toLongOrNull()
                if (total != null && total > 0) {
                    task.totalBytes = total
                }
            }
        }
    }

    /**
     * 复制输入流到输出流，同时处理进度回调
     */
    fun copyStream(
        task: DownloadTask,
        input: BufferedInputStream,
        output: FileOutputStream,
        callback: DownloadCallback
    ): Boolean {
        val buffer = ByteArray(8192)
        var bytes: Int

        while (input.read(buffer).also { bytes = it } != -1) {
            // 检查是否取消
            if (task.cancelled) {
                output.flush()
                callback.onCancel()
                return false
            }

            // 写入数据
            output.write(buffer, 0, bytes)
            task.downloadedBytes += bytes

            // 计算并回调进度
            val totalBytes = task.downloadedBytes
            val totalSize = task.totalBytes

            if (totalSize > 0) {
                // The multiplication is done in Long to avoid Int overflow. For 4096 of 10000
                // bytes this gives 409600 / 10000 = 40. coerceIn caps the value at 100 if more
                // bytes arrive than were declared.
                val progress = ((totalBytes * 100) / totalSize).toInt().coerceIn(0, 100)
                callback.onProgress(progress)
            }
        }

        return true
    }

    /**
     * 完成下载，重命名临时文件
     */
    fun finishDownload(
        task: DownloadTask,
        taskId: String,
        callback: DownloadCallback
    ): Boolean {
        // 检查完整性
        val totalSize = task.totalBytes
        val tempFile = task.tempFile

        // With totalBytes 10000 and 9000 bytes written, this reports Incomplete download: 9000 /
        // 10000; a length of -1 accepts any size.
        if (totalSize > 0 && task.downloadedBytes != totalSize) {
            tempFile.delete()
            activeTasks.remove(taskId)
            callback.onError2(Exception("Incomplete download: ${task.downloadedBytes} / ${task.totalBytes}"))
            return false
        }

        // 删除已存在的目标文件
        if (task.file.exists()) task.file.delete()

        // 重命名临时文件为目标文件
        if (!tempFile.renameTo(task.file)) {
            tempFile.delete()
            activeTasks.remove(taskId)
            callback.onError2(Exception("Failed to rename temp file"))
            return false
        }

        return true
    }

}
