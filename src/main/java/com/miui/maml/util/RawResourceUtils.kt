package com.miui.maml.util

import android.content.Context
import java.io.ByteArrayOutputStream
import java.nio.charset.StandardCharsets

object RawResourceUtils {
    private const val LOG_TAG = "RawResourceUtils"

    /**
     * Reads the source of a custom shader from a raw resource file.
     *
     * @param context The context to access resources.
     * @param shaderResId The resource ID of the shader file in /res/raw directory.
     * @return The shader source, or an empty string if an error occurs.
     */
    fun createCustomShader(context: Context, shaderResId: Int): String {
        // Any failure, including a missing resource ID, is logged and returns an empty string, so
        // callers must treat an empty result as failure.
        return try {
            // Open the raw resource file and read its contents
            context.resources.openRawResource(shaderResId).use { inputStream ->
                ByteArrayOutputStream().use { byteArrayOutputStream ->
                    val buffer = ByteArray(8192) // 8KB buffer for efficient reading
                    var bytesRead: Int
                    // read returns -1 only at end of stream. A short read writes just bytesRead
                    // bytes, never the whole buffer.
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        byteArrayOutputStream.write(buffer, 0, bytesRead)
                    }
                    // Convert the byte array to a string
                    String(byteArrayOutputStream.toByteArray(), StandardCharsets.UTF_8)
                }
            }
        } catch (e: Exception) {
            MamlLog.e(LOG_TAG, "Unexpected error loading shader: $shaderResId", e)
            ""
        }
    }
}
