package download

import android.util.Log
import com.miui.personalassistant.PAApplication
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentHashMap

/**
 * Downloads MTZ files with progress, pause and resume: a task is kept per resource id while it
 * is unfinished, with the bytes written to its temp file, so a paused download continues with a
 * Range request (see the detail page's resumeDownload).
 */
object MtzDownloadManager {
    private const val TAG = "MtzDownloadManager"

    val client: OkHttpClient by lazy { OkHttpClient() }

    /** Unfinished downloads by resource id. */
    val tasks = ConcurrentHashMap<String, Task>()

    class Task(val url: String, val targetFile: File, val tempFile: File) {
        @Volatile
        var paused = false
        var downloaded = 0L
        var total = 0L
    }

    /** The file a URL downloads to: its last path segment, or a time-stamped .mtz name. */
    fun targetFileFor(url: String): File {
        val dir = File(PAApplication.instance.cacheDir, "backscreen_mtz_download")
        dir.mkdirs()
        val name = url.substringAfterLast('/').substringBefore('?')
        return File(dir, if (name.contains('.')) name else "mtz_${System.currentTimeMillis()}.mtz")
    }

    /** Starts [resourceId]'s download from the first byte; blocks the calling thread until it ends or pauses. */
    fun startDownload(resourceId: String, url: String, callback: DownloadCallback) {
        try {
            val target = targetFileFor(url)
            val task = Task(url, target, File(target.absolutePath + ".tmp"))
            if (task.tempFile.exists()) task.tempFile.delete()
            tasks[resourceId] = task
            val response = client.newCall(Request.Builder().url(url).build()).execute()
            val body = response.body
            if (!response.isSuccessful || body == null) {
                response.close()
                tasks.remove(resourceId)
                callback.onFailure(Exception("Download failed, HTTP ${response.code}"))
                return
            }
            try { saveResponse(task, response) } catch (e: Exception) { response.close(); throw e }
            response.use {
                BufferedInputStream(body.byteStream(), 8192).use { input ->
                    FileOutputStream(task.tempFile).use { output ->
                        if (!copyStream(task, input, output, callback)) return
                    }
                }
            }
            if (complete(task, resourceId, callback)) {
                Log.i(TAG, "Download success: ${task.targetFile.absolutePath}")
                callback.onSuccess(task.targetFile.absolutePath)
            }
        } catch (e: Exception) {
            tasks.remove(resourceId)
            Log.e(TAG, "Download error: $resourceId, ${e.message}")
            callback.onFailure(e)
        }
    }

    /**
     * Takes the sizes from a reply: a 200 carries the whole file (the count restarts and the temp
     * file is dropped); a 206 names the total after the slash of its Content-Range.
     */
    fun saveResponse(task: Task, response: Response) {
        if (response.code == 200) {
            task.downloaded = 0L
            task.total = response.body?.contentLength() ?: -1L
            if (task.tempFile.exists()) task.tempFile.delete()
        } else {
            response.headers["Content-Range"]?.substringAfterLast('/', "")?.toLongOrNull()?.let {
                if (it > 0) task.total = it
            }
        }
    }

    /**
     * Copies the reply into the temp file and reports progress; false when the task was paused
     * (the bytes so far stay for a resume).
     */
    fun copyStream(task: Task, input: BufferedInputStream, output: FileOutputStream, callback: DownloadCallback): Boolean {
        val buffer = ByteArray(8192)
        while (true) {
            if (task.paused) {
                output.flush()
                callback.onPaused()
                return false
            }
            val n = input.read(buffer)
            if (n == -1) return true
            output.write(buffer, 0, n)
            task.downloaded += n
            if (task.total > 0) {
                callback.onProgress(((task.downloaded * 100) / task.total).toInt().coerceIn(0, 100))
            }
        }
    }

    /** Checks the size and moves the temp file into place; on failure reports it and drops the task. */
    fun complete(task: Task, resourceId: String, callback: DownloadCallback): Boolean {
        if (task.total > 0 && task.downloaded != task.total) {
            task.tempFile.delete()
            tasks.remove(resourceId)
            callback.onFailure(Exception("Incomplete download: ${task.downloaded} / ${task.total}"))
            return false
        }
        if (task.targetFile.exists()) task.targetFile.delete()
        if (!task.tempFile.renameTo(task.targetFile)) {
            task.tempFile.delete()
            tasks.remove(resourceId)
            callback.onFailure(Exception("Failed to rename temp file"))
            return false
        }
        return true
    }
}
