/*
 * Logs the outcome of an asynchronous config load under the owning worker's tag.
 */
package cloud.torranor

import android.util.Log

import com.miui.personalassistant.service.zalneza.common.util.callback.CallbackError
import com.miui.personalassistant.service.zalneza.common.util.callback.DataCallback
import com.miui.personalassistant.service.zalneza.setting.cloud.CloudConfigUpdateWorker

class CloudConfigLoadCallback(val worker: CloudConfigUpdateWorker) : DataCallback {

    override fun onSuccess(result: Any?) {
        // Expects a String result. Any other type makes the cast throw, and so does null.
        val config = result as String
        Log.i(worker.tag, "asyncLoadConfig success config=\n$config")
    }

    override fun onError(error: CallbackError?) {
        Log.e(worker.tag, "asyncLoadConfig error=${error?.debugMsg}")
    }

}
