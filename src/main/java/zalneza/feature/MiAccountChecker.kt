/*
 * Checks the account login state. initStatus queries the state once and stores it in the inherited
 * status, which keeps its false default until that query's onSuccess runs. Each process call
 * queries the state again and hands the answer to a LoginStateCallback, which compares it with the
 * stored status and moves the chain on.
 */
package zalneza.feature

import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.common.util.callback.DataCallback
import com.miui.personalassistant.service.zalneza.common.util.callback.CallbackError
import com.miui.personalassistant.utils.DebugLog

class MiAccountChecker : FeatureChecker() {
    companion object {
        const val TAG = "ZalneZa_MiAccountCheck"
    }

    override fun initStatus() {
        DebugLog.info(TAG, "initStatus")
        Utils.checkMiAccountLoginState(object : DataCallback<Any?> {
            // A failed query only logs, so status keeps whatever value it had.
            override fun onError(debugErrorInfo: CallbackError) {
                DebugLog.error(
                    TAG,
                    "initStatus checkMiAccountLoginState error errMsg = ${debugErrorInfo.debugMsg}"
                )
            }

            override fun onSuccess(result: Any?) {
                result as Boolean
                DebugLog.info(
                    TAG, "initStatus checkMiAccountLoginState success currCheckStatus = $result"
                )
                // This is the baseline that LoginStateCallback.onSuccess later compares against to
                // detect a change.
                status = result
            }

        })
    }

    override fun process(
        anniversaryCheckCallback: AnniversaryCheckCallback, checkAndRun: Boolean
    ) {
        // A fresh callback is created on each call, capturing this checker, the flag and the final
        // callback.
        Utils.checkMiAccountLoginState(LoginStateCallback(this, checkAndRun,anniversaryCheckCallback))
    }
}
