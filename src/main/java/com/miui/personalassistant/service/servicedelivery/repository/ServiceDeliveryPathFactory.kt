/*
 * Maps an image URL to a file path named by the URL's hash under cacheDir/serviceDelivery/img, and
 * creates that directory first if it does not exist.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.UrlHashUtils
import java.io.File

class ServiceDeliveryPathFactory : DownloadPathFactory {
    override fun createDownloadPath(url: String): String {
        val fileName = UrlHashUtils.getUrlHash(url)
        val destFile = File(
            PAApplication.get().cacheDir, "/serviceDelivery/img"
        )
        if (!destFile.exists()) {
            destFile.mkdirs()
        }
        val dirPath = destFile.absolutePath
        return dirPath + File.separator + fileName
    }
}
