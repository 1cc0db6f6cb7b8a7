/*
 * Serves two roles over one constructor argument: it is the result callback at the end of the
 * feature-checker chain, and it is a Lottie point value whose `value` must be a list of PointF
 * keyframes. onSuccess only logs the Boolean it receives, and onError does nothing.
 */
package zalneza.feature

import android.graphics.PointF
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation
import com.airbnb.lottie.animation.keyframe.PathKeyframeAnimation
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation
import com.airbnb.lottie.model.animatable.AnimatableValue
import com.airbnb.lottie.value.Keyframe
import com.miui.personalassistant.service.zalneza.common.util.callback.DataCallback
import com.miui.personalassistant.service.zalneza.common.util.callback.CallbackError
import com.miui.personalassistant.utils.DebugLog

class AnniversaryCheckCallback(val value: Any) : DataCallback<Any?>, AnimatableValue<PointF, PointF> {
    override fun onError(errorInfo: CallbackError) {
    }

    override fun onSuccess(result: Any?) {
        // The cast throws if result is null or not a Boolean.
        val currCheckStatus = result as Boolean
        DebugLog.info("ZalneZa_FeatureCheckManager", "featureKey[anniversary] checkStatus success currCheckStatus = $currCheckStatus")
        // A false result only adds a second log line, and true adds nothing after the first.
        if (!currCheckStatus) {
            DebugLog.info("ZalneZa_FeatureCheckManager", "featureKey[anniversary] checkStatus do nothing currCheckStatus = $currCheckStatus")
        }
    }

    override fun createAnimation(): BaseKeyframeAnimation<PointF, PointF> {
        // value must be an ArrayList of Keyframe, and it must not be empty, because frames[0] is read.
        val frames = value as ArrayList<Keyframe<PointF>>
        // A static first keyframe selects PointKeyframeAnimation, and otherwise the frames are
        // treated as a path.
        return if (frames[0].isStatic) PointKeyframeAnimation(frames) else PathKeyframeAnimation(frames)
    }

    override fun isStatic(): Boolean {
        val frames = value as ArrayList<Keyframe<PointF>>
        // Static only with exactly one keyframe that is itself static; an empty list
        // short-circuits to false without reading index 0.
        return frames.size == 1 && (frames[0] as Keyframe<PointF>).isStatic
    }

    override fun getKeyframes(): MutableList<Keyframe<PointF>> {
        // The cast hands back the same list object as `value`, so changes made by a caller show up
        // in `value`.
        return value as ArrayList<Keyframe<PointF>>
    }
}
