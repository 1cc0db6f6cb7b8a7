package zalneza.featurecheck

import android.support.v4.media.session.g_2
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.common.util.callback.CallbackError
import com.miui.personalassistant.service.zalneza.common.util.callback.DataCallback
import com.miui.personalassistant.utils.AppLog

class MiAccountCheck : StatusChecker() {

    /**
     * Queries the login state again. MiAccountProcessCallback compares it with status and moves
     * the chain on.
     */
    override fun check(callback: FeatureCheckCallback, shouldRun: Boolean) {
        Utils.checkMiAccountLoginState(MiAccountProcessCallback(this, shouldRun,callback))
    }

    override fun initStatus() {
        AppLog.info("ZalneZa_MiAccountCheck", "initStatus")
        // Seeds status with the current login state, so a later check can see a change. On error,
        // status keeps its false default.
        Utils.checkMiAccountLoginState(object : DataCallback<Any?> {
            override fun onSuccess(result: Any?) {
                val currCheckStatus: Boolean = result as Boolean
                g_2.c("initStatus checkMiAccountLoginState success currCheckStatus = ",
                        "ZalneZa_MiAccountCheck", currCheckStatus)
                status = currCheckStatus
            }

            override fun onError(error: CallbackError) {
                AppLog.error("ZalneZa_MiAccountCheck", "initStatus checkMiAccountLoginState error errMsg = " +
                        "${error.debugMsg}")
            }

        })
    }
}
