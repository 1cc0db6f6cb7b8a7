package com.miui.personalassistant.service.zalneza.common.util

import java.io.File
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.IOException

object FileUtils2 {

    @JvmStatic
    fun readFileToString(path: String?): String? {
        // Returns null for a null path, when no file is at the path, or on IOException. An empty
        // file gives "".
        if (path == null || !File(path).exists()) {
            return null
        }

        var content: String? = null
        try {
            FileInputStream(path).use { fis ->
                val buffer = ByteArray(1024)
                val bos = ByteArrayOutputStream()
                while (true) {
                    val len = fis.read(buffer)
                    if (len == -1) {
                        // Decodes as UTF-8 only after all bytes are read, so a character split
                        // across 1 KB chunks still decodes correctly.
                        content = bos.toString("utf-8")
                        break
                    }
                    bos.write(buffer, 0, len)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return content
    }
}
