/*
 * Contract for the download directory, as a File and as a path string.
 */
package com.xiaomi.cloudconfigsdk.util

import java.io.File

interface PathApi {
    fun getDownloadDir(): File
    fun getDownloadPath(): String
    
}
