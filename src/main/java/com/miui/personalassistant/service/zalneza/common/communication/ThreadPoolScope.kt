/*
 * Shares one thread pool and a coroutine scope that dispatches onto it.
 */
package com.miui.personalassistant.service.zalneza.common.communication

import com.miui.personalassistant.service.zalneza.common.util.CoroutineErrorHandler
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ThreadPoolScope {

    /**
     * Extra threads start only when the queue refuses a task; this unbounded queue never does, so
     * at most four threads run.
     */
    val threadPool = ThreadPoolExecutor(
        4,
        10,
        3L, TimeUnit.MILLISECONDS,
        LinkedBlockingQueue<Runnable>(),
        AppMsgThreadFactory()
    )

    /**
     * SupervisorJob stops one failed coroutine from cancelling its siblings.
     */
    val ThreadPoolScope: CoroutineScope = CoroutineScope(threadPool.asCoroutineDispatcher() + SupervisorJob() + CoroutineErrorHandler(CoroutineExceptionHandler))
}
