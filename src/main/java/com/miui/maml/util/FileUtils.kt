/*
 * Static file helpers: extracting a loader resource into a cached temp file, recursive and
 * age-based deletion, writing strings, and chmod. createTempFile names its file from a hash of the
 * loader ID, resource path and source modification time, so an unchanged resource reuses its
 * existing copy. It signals failure by returning an empty string.
 */
package com.miui.maml.util

import android.system.ErrnoException
import android.system.Os
import android.text.TextUtils
import com.miui.maml.ResourceLoader
import miuix.core.util.k_2
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException

class FileUtils {

    companion object {
        const val TAG = "FileUtils"
        const val SOUND_TEMP_PATH = "/data/system/theme_magic/maml_sound_temp/"
        const val VIDEO_TEMP_PATH = "/data/system/theme_magic/maml_video_temp/"
        const val PAG_TEMP_PATH = "/data/system/theme_magic/maml_pag_temp/"
        const val WEB_TEMP_PATH = "/data/system/theme_magic/maml_web_temp/"

        /**
         * Returns -1 for an empty path or a missing file and 0 otherwise, even when Os.chmod
         * fails, since that failure is only logged.
         */
        fun chmod(str: String?, i: Int): Int {
            return if (TextUtils.isEmpty(str)) -1 else chmod(File(str), i)
        }

        /**
         * Any IOException, including one for a missing source file, is silently ignored, and the
         * caller gets no result.
         */
        fun copyFile(src: String, dest: String) {
            try {
                val srcFile = File(src)
                val destFile = File(dest)
                FileInputStream(srcFile).use { stream ->
                    k_2.a(stream, destFile)
                }
            } catch (_: IOException) {
            }
        }

        /**
         * Returns the temp file's absolute path, or an empty string when the directory cannot be
         * made, the stream is null, or extraction throws.
         */
        fun createTempFile(resourceLoader: ResourceLoader, filepath: String, path: String): String {
            val file = File(filepath)
            if (!file.exists() && !file.mkdirs()) {
                MamlLog.w(TAG, "createTempFile failed: cannot create temp directory")
                return ""
            }
            // 1023 is octal 01777: everyone may add files, but only a file's owner may remove or
            // replace it.
            chmod(file.absolutePath, 1023)
            return try {
                resourceLoader.getInputStream(path).use { inputStream ->
                    if (inputStream == null) {
                        // Returning inside use still closes the stream, and use accepts the null
                        // receiver.
                        MamlLog.e(TAG, "createTempFile failed: inputStream is null for path: $path")
                        return ""
                    }

                    // The extension starts at the first dot of the file name, so "a.b.png" gives
                    // ".b.png". A dot at index 0 yields no extension, and ".tmp" is used instead.
                    val fileName = path.substring(path.lastIndexOf('/') + 1)
                    val dotIndex = fileName.indexOf('.')
                    val extension = if (dotIndex > 0) fileName.substring(dotIndex) else ""
                    // ID "x", path "a/b.png" and modification time 1700 give the key
                    // "xa/b.png1700"; its Int hash can be negative, which puts a minus sign in the
                    // name.
                    var pathForId = resourceLoader.getID() + path
                    val resourcePath = resourceLoader.getResourcePath()
                    if (!TextUtils.isEmpty(resourcePath)) {
                        val sourceFile = File(resourcePath)
                        if (sourceFile.exists()) {
                            pathForId += sourceFile.lastModified()
                        }
                    }

                    val tempFileName = "temp_${pathForId.hashCode()}${if (extension.isEmpty()) ".tmp" else extension}"
                    val tempFile = File(file, tempFileName)
                    // A non-empty copy from an earlier call is reused without reading the stream,
                    // while an empty one is overwritten.
                    if (tempFile.exists() && tempFile.length() > 0) {
                        return tempFile.absolutePath
                    }

                    try {
                        k_2.a(inputStream, tempFile)
                    } catch (e: Throwable) {
                        // A partly written file is deleted so the non-empty check above cannot
                        // later reuse it; the rethrow reaches the outer catch, which returns an
                        // empty string.
                        tempFile.delete()
                        throw e
                    }
                    // 420 is octal 0644: only the owner may write the file; everyone may read it.
                    chmod(tempFile.absolutePath, 420)
                    tempFile.absolutePath
                }
            } catch (e: OutOfMemoryError) {
                MamlLog.e(TAG, "createTempFile failed: path=$path", e)
                ""
            } catch (e: Exception) {
                MamlLog.e(TAG, "createTempFile failed: ${e.message}", e)
                ""
            }
        }

        fun removeFile(str: String?): Boolean {
            return rm(str)
        }

        /**
         * Keeps the keepCount most recently modified entries and deletes the rest; with 5 files
         * and keepCount 2 the 3 oldest go. Subdirectories are removed only if empty, and nothing
         * happens while the count is at or below keepCount.
         */
        fun removeFileForTime(path: String, keepCount: Int) {
            val file = File(path)
            if (file.exists() && file.isDirectory) {
                val listFiles = file.listFiles()
                if (listFiles != null && listFiles.size > keepCount) {
                    if (listFiles.size > 1) {
                        // Oldest files first
                        listFiles.sortBy { it.lastModified() }
                    }
                    for (i in 0 until listFiles.size - keepCount) {
                        if (listFiles[i] != null && listFiles[i].exists() && !listFiles[i].delete()) {
                            MamlLog.w(TAG, "Failed to delete temp file: ${listFiles[i].absolutePath}")
                        }
                    }
                }
            }
        }

        /**
         * Deletes children depth first and returns only whether the top path was removed; a child
         * that fails to delete leaves its directory non-empty, so that final delete fails.
         */
        fun rm(str: String?): Boolean {
            if (Utils.isEmpty(str)) {
                return false
            }
            val file = File(str)
            if (file.isDirectory) {
                val listFiles = file.listFiles()
                if (listFiles != null && listFiles.isNotEmpty()) {
                    var i = 0
                    while (true) {
                        if (i >= listFiles.size) {
                            break
                        }
                        rm(listFiles[i].path)
                        i++
                    }
                }
            }
            return file.delete()
        }

        /**
         * Replaces the file's contents, since FileWriter opens without append; nothing is written
         * when Utils.isEmpty judges str2 empty.
         */
        fun writeDataToFile(str: String?, str2: String?) {
            if (Utils.isEmpty(str2)) {
                return
            }
            try {
                FileWriter(str).use { fileWriter ->
                    fileWriter.write(str2 ?: "")
                }
            } catch (e: IOException) {
                MamlLog.e(TAG, "writeDataToFile failed: ${e.message}", e)
            }
        }

        private fun chmod(file: File, i: Int): Int {
            if (!file.exists()) {
                return -1
            }
            try {
                Os.chmod(file.path, i)
            } catch (e: ErrnoException) {
                MamlLog.w(TAG, "chmod. fail: $e")
            }
            return 0
        }
    }
}
