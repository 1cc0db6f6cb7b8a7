package com.xiaomi.cloudconfigsdk.okdownload

import android.text.TextUtils
import com.liulishuo.okdownload.a_2
import java.io.File
import java.util.ArrayList
import java.util.HashMap

class OkDownloadUtil {

    companion object {
        private const val MIN_INTERVAL_MILLIS_CALL_BACK_PROCESS = 100
        private const val DOWNLOAD_PRIORITY = 1000

    }

    /**
     * Builds a download task for url; map entries with an empty key or value are dropped.
     */
    fun getDownLoadTask(url: String, parentFile: File, fileName: String, map: Map<String, String>?): a_2 {

        val builder = a_2.a_3(parentFile, url)

        builder.f = fileName
        builder.i = false
        builder.h = 1
        // Any scheme other than "file" aborts with IllegalArgumentException before headers are
        // added.
        if (!builder.b.scheme.equals("file")) {
            throw IllegalArgumentException("Uri isn't file scheme we can't let filename from response")
        }
        builder.g = false

        builder.e = MIN_INTERVAL_MILLIS_CALL_BACK_PROCESS
        builder.d = DOWNLOAD_PRIORITY

        // A null or empty map leaves builder.c untouched; it is created lazily, only once a usable
        // key and value arrive.
        if (map != null && !map.isEmpty()) {
            for ((k, v) in map) {
                if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
                    synchronized(builder) {
                        if (builder.c == null) {
                            builder.c = HashMap()
                        }

                        var list: MutableList<String>? = builder.c!![k]
                        if (list == null) {
                            list = ArrayList()
                            builder.c!![k] = list
                        }

                        list.add(v)
                    }
                }
            }
        }
        return a_2(builder.a, builder.b, builder.d, builder.e, builder.c, builder.f, builder.g, builder.h, builder.i)
    }
}
