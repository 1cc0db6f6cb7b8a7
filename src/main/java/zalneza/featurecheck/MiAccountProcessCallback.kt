/*
 * Compares a fresh login result with the checker's stored status, stores any change, and then
 * always hands off to the next checker with a shouldRun flag.
 */
package zalneza.featurecheck

import com.miui.personalassistant.service.zalneza.common.util.callback.CallbackError
import com.miui.personalassistant.service.zalneza.common.util.callback.DataCallback
import com.miui.personalassistant.utils.AppLog

class MiAccountProcessCallback(val checker: MiAccountCheck,
                                val shouldRun: Boolean,
                                val callback: FeatureCheckCallback,
) : DataCallback<Any?> {

    override fun onSuccess(result: Any?) {
        val currCheckStatus: Boolean = result as Boolean
        AppLog.info("ZalneZa_MiAccountCheck", "process checkMiAccountLoginState success currCheckStatus = " + currCheckStatus)
        val lastCheckStatus = checker.status
        var isRun = shouldRun
        // Example: stored false, result true, shouldRun true. Status becomes true, onSuccess(true)
        // fires, then proceed passes false so later links run with shouldRun false; at the chain's
        // end proceed still calls onSuccess(false).
        if (lastCheckStatus != currCheckStatus){
            AppLog.info("ZalneZa_MiAccountCheck", "process checkStatus is changed")
            checker.status = currCheckStatus
            if(currCheckStatus){
                AppLog.info("ZalneZa_MiAccountCheck", "process checkStatus = true, isRun = " + isRun)
                if (isRun) {
                    callback.onSuccess(true)
                }
                checker.proceed(callback, false)
            }else{
                AppLog.info("ZalneZa_MiAccountCheck", "process checkStatus = false, isRun = " + isRun)
                // A change to false, or no change, passes shouldRun on unchanged.
                checker.proceed(callback, isRun)
            }
        }else{
            AppLog.info("ZalneZa_MiAccountCheck", "process checkStatus not changed and processNext isRun = " + isRun)
            checker.proceed(callback, isRun)
        }
    }

    override fun onError(error: CallbackError) {
        AppLog.error("ZalneZa_MiAccountCheck", "process checkMiAccountLoginState error errMsg = ${error.debugMsg}")
        // On error the status stays as it was and the chain still advances.
        checker.proceed(callback, shouldRun)
    }
}
