/*
 * Reads all text from a character stream and then closes it quietly. On FileNotFoundException or
 * IOException, readTextFromReader logs the error and returns whatever was read before the failure.
 */
package com.miui.personalassistant.service.zalneza.common.util

import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader

import logging.AiRecoLogger

object ReaderUtils {
    fun readTextFromReader(bff: InputStreamReader?): String {
        val result = StringBuilder()
        try {
            BufferedReader(bff).use { reader ->
                var line: String?
                while ((reader.readLine().also { line = it }) != null) {
                    result.append(line)
                }
            }
        } catch (e: FileNotFoundException) {
            AiRecoLogger.error("ProcessUtils", "readFileFromReader FileNotFoundException: $e")
        } catch (e: IOException) {
            AiRecoLogger.error("ProcessUtils", "readFileFromReader IOException: $e")
        } finally {
            // This closes the reader again after use has already closed it. A second close of an
            // InputStreamReader has no effect.
            closeQuietly(bff)
        }
        return result.toString()
    }

    fun closeQuietly(closeable: Reader?) {
        try {
            // A null argument makes !! throw. That NullPointerException is caught and logged like
            // any other close failure.
            closeable!!.close()
        } catch (e: java.lang.Exception) {
            AiRecoLogger.errorWithThrowable("ProcessUtils", "closeQuietly: failed", e)
        }
    }
}
