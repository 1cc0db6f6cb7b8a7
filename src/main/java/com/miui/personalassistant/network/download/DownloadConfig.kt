package com.miui.personalassistant.network.download

import android.content.Context
import java.io.File

/**
 * Subclasses must override getSavePath(). The base version throws instead of returning null.
 */
open class DownloadConfig(cxt: Context) {

    val context: Context = cxt

    /** The file the download is written to; supplied by subclasses. */
    open fun getSavePath(): File? = throw NullPointerException()
}
