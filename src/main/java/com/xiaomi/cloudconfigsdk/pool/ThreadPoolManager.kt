/*
 * Holds one five-thread fixed pool, created on first access and replaceable within the module.
 */
package com.xiaomi.cloudconfigsdk.pool

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * <pre>
 *     desc   : 线程池管理类
 * </pre>
 */
object ThreadPoolManager {
    internal var threadPool: ExecutorService =
        Executors.newFixedThreadPool(5)
    
}
