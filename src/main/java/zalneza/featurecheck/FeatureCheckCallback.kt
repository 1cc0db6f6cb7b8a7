/*
 * Receives the results a checker chain reports and only logs them. It stores nothing and starts no
 * further work.
 */
package zalneza.featurecheck

import com.miui.personalassistant.service.zalneza.common.util.callback.CallbackError
import com.miui.personalassistant.service.zalneza.common.util.callback.DataCallback
import com.miui.personalassistant.utils.AppLog

class FeatureCheckCallback(val holder: CheckHolder) : DataCallback<Any?> {

    override fun onSuccess(result: Any?) {
        // A null or non-Boolean result throws here, so every caller must pass a Boolean, as the
        // shown checkers do with true and false.
        val currCheckStatus: Boolean = result as Boolean
        AppLog.info("ZalneZa_FeatureCheckManager", "featureKey[anniversary] " +
                "checkStatus success currCheckStatus = $currCheckStatus")
        if(!currCheckStatus){
            AppLog.info("ZalneZa_FeatureCheckManager", "featureKey[anniversary]" +
                    " checkStatus do nothing currCheckStatus = $currCheckStatus")
        }
    }

    override fun onError(error: CallbackError) {
    }
}
