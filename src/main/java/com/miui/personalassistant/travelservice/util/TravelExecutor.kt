/*
 * Lazily creates one shared TravelExecutor; without a supplied executor, it builds a fixed thread
 * pool sized from the processor count.
 */
package com.miui.personalassistant.travelservice.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

class TravelExecutor(executorService: ScheduledExecutorService?) {

    var executor: ExecutorService? = executorService

    companion object {
        @Volatile
        internal var instance: TravelExecutor? = null

        fun getInstance(): TravelExecutor {
            // Double-checked locking on the volatile instance: the outer check skips the lock once
            // created, the inner one stops two threads both constructing.
            if (instance == null) {
                synchronized(TravelExecutor::class.java) {
                    if (instance == null) {
                        instance = TravelExecutor(null)
                    }
                }
            }
            return instance!!
        }
    }

    init {
        if (executor == null) {
            // Twice the processor count, e.g. 4 processors gives 8 threads.
            val coreNum = Runtime.getRuntime().availableProcessors() * 2
            executor = Executors.newFixedThreadPool(coreNum)
        }
    }
}
