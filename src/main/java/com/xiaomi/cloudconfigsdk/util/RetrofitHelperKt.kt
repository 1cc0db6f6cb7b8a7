/*
 * Names dispatcher threads with a counter shared by every pool using this factory: downloadFile
 * Dispatcher1, then 2, and so on.
 */
@file:JvmName("RetrofitHelperKt")

package com.xiaomi.cloudconfigsdk.util

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

    internal val downloadThreadFactory = object : ThreadFactory {
        private val mCount = AtomicInteger(1)
        override fun newThread(runnable: Runnable?): Thread {
            return Thread(runnable, "downloadFile Dispatcher" + mCount.getAndIncrement())
        }
    }
