/*
 * Works out where a downloaded picker preview is stored: the name comes from the URL, the folder
 * is picker_preview under the app's files directory, and an empty file is created up front.
 * downloadUrl must be set before getSavePath runs, or reading the lateinit property throws.
 */
package com.miui.personalassistant.picker.repository.cache

import android.content.Context
import android.text.TextUtils
import android.webkit.URLUtil
import com.miui.personalassistant.network.download.DownloadConfig
import com.miui.personalassistant.utils.DebugLog
import java.io.File

class PreviewDownloadTarget(context: Context) : DownloadConfig(context) {
    lateinit var downloadUrl: String

    override fun getSavePath(): File? {
        // 获取文件名
        var fileName: String? = null
        if (!TextUtils.isEmpty(downloadUrl)) {
            fileName = URLUtil.guessFileName(downloadUrl, null, null)
            if (TextUtils.isEmpty(fileName)) {
                val index: Int = downloadUrl.lastIndexOf("/")
                if (index > -1) {
                    fileName = downloadUrl.substring(index + 1)
                }
            }
        }

        // 将数据存入到自定义目录
        if (!TextUtils.isEmpty(fileName)) {
            // 目标文件夹
            val filePath = context.filesDir?.absolutePath?.plus("/picker_preview/")

            if (filePath.isNullOrEmpty()) {
                return null
            }

            var destFile: File? = null
            try {
                val sFolder = File(filePath)
                if (!sFolder.exists()) {
                    sFolder.mkdirs()
                }

                // 目的文件，在目标文件夹下面
                destFile = File(filePath, fileName)
                DebugLog.logDebug("c", "save file to: ${destFile.path}")
                if (!destFile.exists()) {
                    destFile.createNewFile()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // destFile is assigned before createNewFile, so a File is returned even when creating
            // it threw and only a stack trace was printed.
            return destFile
        }
        return null
    }
}
