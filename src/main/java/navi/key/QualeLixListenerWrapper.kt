/*
 * Wraps an optional event listener so that a null listener is skipped and any Exception it throws
 * is logged under TAG instead of reaching the worker thread that calls it.
 */
package navi.key

import androidx.annotation.WorkerThread
import com.miui.personalassistant.service.zalneza.common.ui.listener.IQualeLixEventListener
import com.miui.personalassistant.utils.AppLog

class QualeLixListenerWrapper(val listener: IQualeLixEventListener?) : IQualeLixEventListener {
    @WorkerThread
    override fun onQualeLixEvent(reason: String?) {
        try {
            listener?.onQualeLixEvent(reason)
        } catch (e: Exception) {
            AppLog.errorWithException(
                TAG,
                "onQualeLixEvent error",
                e
            )
        }
    }

    companion object {
        private const val TAG = "QualeLixEventListenerWrapper"
    }
}
