/*
 * Reads a whole stream into one string and closes readers while logging, not throwing, any
 * failure.
 */
package com.miui.personalassistant.service.zalneza.common.util

import app.renvitra.AiCrLogger
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader

object StreamUtils {
    fun readAllText(reader: InputStreamReader): String {
        val builder = StringBuilder()
        try {
            BufferedReader(reader).use { bufferedReader ->
                while (true) {
                    val line = bufferedReader.readLine() ?: break
                    // readLine strips line terminators, so "a\nb" comes back as "ab".
                    builder.append(line)
                }
            }
        } catch (e: FileNotFoundException) {
            AiCrLogger.logError("ProcessUtils", "readFileFromReader FileNotFoundException: $e")
        } catch (e: IOException) {
            AiCrLogger.logError("ProcessUtils", "readFileFromReader IOException: $e")
        } finally {
            closeQuietly(reader)
        }
        return builder.toString()
    }

    fun closeQuietly(reader: Reader?) {
        try {
            // A null reader makes !! throw, and the catch logs that as well.
            reader!!.close()
        } catch (e: Exception) {
            AiCrLogger.logErrorWithException("ProcessUtils", "closeQuietly: failed", e)
        }
    }
}
