/*
 * Maps a download URL to a local file path under the app's external download/img folder, with the
 * file named by Util.getFileNameByUrl.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.Util

import java.io.File

open class DefaultDownloadPathFactory : DownloadPathFactory {
    override fun createDownloadPath(url: String): String {
        val fileName = Util.getFileNameByUrl(url)
        return imgPath + File.separator + fileName
    }

    /**
     * Computed on every access, so each createDownloadPath call rechecks the folder and creates
     * it, with its parents, if it is missing.
     */
    val imgPath: String
        get() {
            val imgPathFile = File(
                PAApplication.instance.getExternalFilesDir(DOWNLOAD_DIR),
                IMG_DIR
            )
            if (!imgPathFile.exists()) {
                imgPathFile.mkdirs()
            }
            return imgPathFile.absolutePath
        }

    companion object {
        private const val DOWNLOAD_DIR = "/download"
        private const val IMG_DIR = "/img"
    }
}
