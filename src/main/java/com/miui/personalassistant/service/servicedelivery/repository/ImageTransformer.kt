/*
 * Runs a batch of image download tasks, waits until all have reported, then turns each downloaded
 * file into a content Uri. transform() gets the tasks from the subclass, gives each the shared
 * path factory and this object as callback, starts them, and waits on a latch sized to the task
 * count. Each finish callback handles its response and then counts the latch down, so the waiting
 * thread resumes only after every task has reported.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import com.miui.personalassistant.PAApplication
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

abstract class ImageTransformer : ImageDownloadTask.ImageDownloadCallback {
    /**
     * Set by the first transform() call and never cleared in this class, so each instance
     * transforms at most once and later calls only log.
     */
    private val isTransforming = AtomicBoolean(false)

    private var countDownLatch: CountDownLatch? = null

    private val downloadPathFactory = ServiceDeliveryPathFactory()

    abstract fun createDownloadTask(): ArrayList<ImageDownloadTask>?

    abstract fun getLocalSaveList(): ArrayList<Uri>

    /**
     * 获取下载路径的工厂类
     */
    fun getDownloadPathFactory(): DownloadPathFactory {
        return downloadPathFactory
    }

    /**
     * Counting down in finally releases the latch even when handling the response throws, so
     * transform() does not wait forever on that task.
     */
    override fun onDownloadFinishCallback(imageDownloadResponse: ImageDownloadTask.ImageDownloadResponse) {
        try {
            handlerDownloadResponse(imageDownloadResponse)
        } finally {
            countDownLatch?.let {
                it.countDown()
                Log.i(
                    TAG,
                    "count down latch count:" + it.count
                )
            }
        }
    }

    private fun handlerDownloadResponse(imageDownloadResponse: ImageDownloadTask.ImageDownloadResponse) {
        val total = imageDownloadResponse.downloadCount
        val successCount = imageDownloadResponse.successCount
        val failCount = imageDownloadResponse.failCount
        Log.i(
            TAG,
            "handlerDownloadResponse total:" + total + " success:" + successCount + " fail:" + failCount
        )
        for ((key, value) in imageDownloadResponse.urlMap) {
            val downloadParams = imageDownloadResponse.downloadParams
            if (downloadParams != null) {
                // Only ServiceDeliveryDownloadParams carries the card map and type; for any other
                // params type each entry is just logged.
                if (downloadParams is ServiceDeliveryDownloadParams) {
                    val file = File(value)
                    // The map key is the source URL: it picks which card receives the content Uri
                    // built under the app's FileProvider authority, and the same Uri is added to
                    // the subclass's save list.
                    val fileUri = FileProvider.getUriForFile(
                        PAApplication.instance,
                        "com.miui.personalassistant.fileprovider",
                        file
                    )
                    downloadParams.targetIntentCardMap[key]
                        ?.onDownloadFinish(downloadParams.type, fileUri!!)
                    getLocalSaveList().add(fileUri)
                } else {
                    Log.w(TAG, "it  is not HashMap<*, *>")
                }
            }
        }
    }

    /**
     * 转换
     */
    fun transform() {
        if (isTransforming.compareAndSet(false, true)) {
            val taskList = createDownloadTask()
            if (taskList == null || taskList.size == 0) {
                Log.i(TAG, "no task")
                return
            }
            countDownLatch = CountDownLatch(taskList.size)
            for (downloadTask in taskList) {
                downloadTask.setDownloadPathFactory(getDownloadPathFactory())
                downloadTask.setImageDownloadCallback(this)
                downloadTask.download()
            }
            // Blocks the calling thread until each task has called back once; tasks whose files
            // all exist may already have called back during download().
            countDownLatch!!.await()
            Log.i(TAG, "transform finish")
            return
        } else {
            Log.e(TAG, "service delivery converted ")
        }
    }

    class ServiceDeliveryDownloadParams(
        var type: Int,
        imgUrl: List<String>,
        var targetIntentCardMap: HashMap<String, IImageDownload>
    ) : ImageDownloadParams(imgUrl)

    companion object {
        const val TAG: String = "ImageTransformer"
    }
}
