/*
 * Resolves the download location to the app's internal files directory, creating it first if
 * missing; getDownloadDir wraps that same path in a File.
 */
package com.xiaomi.cloudconfigsdk.util

import android.content.Context
import java.io.File

class PathUtil : PathApi {

    var context : Context

    constructor(context : Context){
        this.context = context
    }

    override fun getDownloadDir(): File {
        return File(getDownloadPath())
    }

    override fun getDownloadPath(): String {
        if(!context.filesDir.exists()){
            context.filesDir.mkdirs()
        }
        return context.filesDir.path
    }

}
