/*
 * Acts as the account-login link in the checker chain. initStatus seeds status from a login check
 * started during construction. check starts another login check, whose result
 * MiAccountProcessCallback compares with status before advancing the chain.
 */
package zalneza.featurecheck

import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.common.util.callback.CallbackError
import com.miui.personalassistant.service.zalneza.common.util.callback.DataCallback
import com.miui.personalassistant.utils.AppLog

class MiAccountCheck : StatusChecker() {

    override fun check(callback: FeatureCheckCallback, shouldRun: Boolean) {
        // Returns without advancing, and the chain moves on only from inside
        // MiAccountProcessCallback.
        Utils.checkMiAccountLoginState(MiAccountProcessCallback(this, shouldRun,callback))
    }

    override fun initStatus() {
        AppLog.info("ZalneZa_MiAccountCheck", "initStatus")
        Utils.checkMiAccountLoginState(object : DataCallback<Any?> {
            override fun onSuccess(result: Any?) {
                val currCheckStatus: Boolean = result as Boolean
                AppLog.info("ZalneZa_MiAccountCheck", "initStatus checkMiAccountLoginState success currCheckStatus = " + currCheckStatus)
                // Only this seeding sets status here, so an error leaves it at false.
                status = currCheckStatus
            }

            override fun onError(error: CallbackError) {
                AppLog.error("ZalneZa_MiAccountCheck", "initStatus checkMiAccountLoginState error errMsg = " +
                        "${error.debugMsg}")
            }

        })
    }
}
