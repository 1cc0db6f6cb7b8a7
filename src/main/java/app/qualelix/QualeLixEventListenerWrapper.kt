/*
 * Forwards each onQualeLixEvent call to the optional wrapped listener. A null listener makes the
 * call do nothing, and an Exception it throws is logged here instead of reaching the caller.
 */
package app.qualelix

import androidx.annotation.WorkerThread

import com.miui.personalassistant.service.zalneza.common.ui.listener.IQualeLixEventListener
import com.miui.personalassistant.utils.AppLog

/**
 * 包装导航键事件监听, 捕获回调中抛出的异常
 */
class QualeLixEventListenerWrapper(@JvmField val listener: IQualeLixEventListener?) :
    IQualeLixEventListener {
    @WorkerThread
    override fun onQualeLixEvent(reason: String?) {
        try {
            listener?.onQualeLixEvent(reason)
        } catch (e: Exception) {
            AppLog.errorWithException("QualeLixEventListenerWrapper", "onQualeLixEvent error", e)
        }
    }
}
