/*
 * Pairs an opened output stream with the file it writes.
 */
package com.miui.personalassistant.network.download

import java.io.File
import java.io.FileOutputStream

class DownloadTarget(
    val stream: FileOutputStream?,
    val file: File?
)
