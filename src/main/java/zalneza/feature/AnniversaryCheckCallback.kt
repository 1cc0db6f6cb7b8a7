package zalneza.feature

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation
import com.miui.personalassistant.service.zalneza.common.util.callback.DataCallback
import com.miui.personalassistant.service.zalneza.common.util.callback.CallbackError
import com.miui.personalassistant.utils.DebugLog
import f2.a_2
import w1.h_2
import w1.i_2
import z1.l_2

class AnniversaryCheckCallback(val value: Any) : DataCallback<Any?>, l_2 {
    /**
     * Errors are dropped, with nothing logged or reported.
     */
    override fun onError(errorInfo: CallbackError) {
    }

    override fun onSuccess(result: Any?) {
        // A null or non-Boolean result throws here.
        val currCheckStatus = result as Boolean
        DebugLog.info("ZalneZa_FeatureCheckManager", "featureKey[anniversary] checkStatus success currCheckStatus = $currCheckStatus")
        if (!currCheckStatus) {
            DebugLog.info("ZalneZa_FeatureCheckManager", "featureKey[anniversary] checkStatus do nothing currCheckStatus = $currCheckStatus")
        }
    }

    override fun b(): BaseKeyframeAnimation<out Any?, out Any?> {
        // value must be an ArrayList of a_2, and it must not be empty, because frames[0] is read.
        val frames = value as ArrayList<a_2>
        return if (frames[0].c()) i_2(frames) else h_2(frames)
    }

    override fun c(): Boolean {
        val frames = value as ArrayList<a_2>
        return frames.size == 1 && (frames[0] as a_2).c()
    }

    override fun getKeyframes(): MutableList<out Any?> {
        return value as ArrayList<a_2>
    }
}
