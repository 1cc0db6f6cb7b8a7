/*
 * Supplies the download framework with the local file for a picker preview image. The file name
 * comes from url, and the file goes in a picker_preview folder under the app's internal files
 * directory; the folder and an empty file are created before the download.
 */
package com.miui.personalassistant.picker.repository.cache

import android.content.Context
import android.text.TextUtils
import android.webkit.URLUtil
import com.miui.personalassistant.network.download.DownloadConfig
import com.miui.personalassistant.utils.AppLog2
import java.io.File

/**
 * 文件下载类的配置类
 */
internal class PreviewFileTarget(context: Context): DownloadConfig(context) {

    /**
     * Must be assigned before getSavePath is called, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var url: String

    /**
     * 生成本地存储文件
     */
    override fun getSavePath(): File? {
        var fileName: String? = null
        val url = url
        if (!TextUtils.isEmpty(url)) {
            fileName = URLUtil.guessFileName(url, null, null)
            if (TextUtils.isEmpty(fileName)) { //无法推断文件名时，取url中最后一个"/"之后的部分
                val suffix = url.lastIndexOf("/")
                if (suffix > -1) {
                    // A url ending in "/" yields an empty name here, which makes the method return
                    // null.
                    fileName = url.substring(suffix + 1)
                }
            }
        }
        if (!TextUtils.isEmpty(fileName)) { //文件名可以被获取的情况下，就开始准备生成本地文件。否则将不会由Config类产生生成路径的结果
            val context = context
            val fileDir = context.filesDir
            var filePath = fileDir?.absolutePath
            filePath = filePath?.plus("/picker_preview/")  // 预览图保存到该目录
            if (!TextUtils.isEmpty(filePath)) {
                var file: File? = null
                try {
                    val fullPath = File(filePath)
                    if (!fullPath.exists()) {
                        fullPath.mkdirs()
                    }

                    file = File(filePath, fileName)
                    AppLog2.log("c", "save file to: ${file.path}")
                    if (!file.exists()) file.createNewFile()
                    return file
                } catch (e: Exception) {
                    e.printStackTrace()
                    // file is still null if the failure came before it was built, and is the File
                    // object, possibly not on disk, if createNewFile threw.
                    return file
                }
            }
        }
        return null
    }
}
