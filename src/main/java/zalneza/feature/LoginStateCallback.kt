/*
 * Handles the login-state result that MiAccountChecker.process requests. It compares the result
 * with the checker's stored status, stores any change, and then always passes control down the
 * chain through proceed. The callback gets onSuccess(true) only when the state turns true while
 * checkAndRun is set.
 */
package zalneza.feature

import com.miui.personalassistant.service.zalneza.common.util.callback.DataCallback
import com.miui.personalassistant.service.zalneza.common.util.callback.CallbackError
import com.miui.personalassistant.utils.DebugLog

class LoginStateCallback(
    val miAccountChecker: MiAccountChecker,
    val checkAndRun: Boolean,
    val anniversaryCheckCallback: AnniversaryCheckCallback,
) :
    DataCallback<Any?> {

    override fun onError(errorInfo: CallbackError) {
        DebugLog.error(
            MiAccountChecker.TAG,
            "process checkMiAccountLoginState error errMsg = ${errorInfo.debugMsg}"
        )
        // An error leaves status untouched, and the chain carries on with the same flag.
        miAccountChecker.proceed(anniversaryCheckCallback, checkAndRun)
    }

    override fun onSuccess(result: Any?) {
        // This throws if result is not a Boolean; after it, result is smart-cast to Boolean for
        // the code below.
        result as Boolean
        DebugLog.info(
            MiAccountChecker.TAG,
            "process checkMiAccountLoginState success currCheckStatus = $result"
        )
        // An unchanged state passes the flag along unchanged.
        if (miAccountChecker.status == result) {
            DebugLog.info(
                MiAccountChecker.TAG,
                "process checkStatus not changed and processNext isRun = $checkAndRun"
            )
            miAccountChecker.proceed(anniversaryCheckCallback, checkAndRun)
            return
        }
        DebugLog.info(MiAccountChecker.TAG, "process checkStatus is changed")
        miAccountChecker.status = result
        if (result) {
            DebugLog.info(
                MiAccountChecker.TAG,
                "process checkStatus = true, isRun = $checkAndRun"
            )
            if (checkAndRun) {
                anniversaryCheckCallback.onSuccess(true)
            }
            // Passing false keeps later checkers from running again. For example, going from false
            // to true with checkAndRun true calls onSuccess(true), and with no next link the chain
            // end then also calls onSuccess(false).
            miAccountChecker.proceed(anniversaryCheckCallback, false)
        } else {
            DebugLog.info(
                MiAccountChecker.TAG,
                "process checkStatus = false, isRun = $checkAndRun"
            )
            // A change to false stores the new status but reports nothing here, only forwarding to
            // the next link.
            miAccountChecker.proceed(anniversaryCheckCallback, checkAndRun)
        }
    }
}
