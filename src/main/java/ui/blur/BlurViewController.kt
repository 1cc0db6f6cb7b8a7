/*
 * Blurs a view supplied by the activity, which must implement BlurViewProvider. setBlurEnabled has
 * to turn blur on before setBlurRatio has any effect. The ratio then scales the blur radius and,
 * where m_2.d() holds, a scale ratio set through a reflected View method.
 */
package ui.blur

import android.view.View
import com.miui.personalassistant.service.base.BlurViewProvider
import kotlin.math.max
import kotlin.math.min
import miuix.core.util.m_2
import miuix.core.util.r_2

/**
 * 高斯模糊
 */
class BlurViewController : BlurController() {
    var isBlurred = false

    override fun setBlurRatio(alpha: Float) {
        if (!isBlurred) return
        // The cast throws if the activity does not implement BlurViewProvider; a null activity or
        // view just returns.
        val blurView = (getActivity() as BlurViewProvider?)?.getBlurView() ?: return
        // The radius is MAX_RADIUS times alpha, e.g. alpha 0.5 gives 96.
        r_2.k((MAX_RADIUS * alpha).toInt(), blurView)
        val scaleRatio = 0.1f * alpha
        if (m_2.d()) {
            // Clamped to 0..1, e.g. alpha 1 gives 0.1.
            val mFinalRatio = max(0f, min(1f, scaleRatio))
            try {
                // The Method is looked up once and cached in r_2.q; on failure it is cleared so
                // the next call looks it up again.
                if (r_2.q == null) {
                    r_2.q = View::class.java.getMethod(
                        "setMiBackgroundBlurScaleRatio",
                        Float::class.javaPrimitiveType
                    )
                }
                r_2.q.invoke(
                    blurView,
                    mFinalRatio
                )
            } catch (e: Exception) {
                r_2.q = null
            }
        }
    }

    override fun setBlurEnabled(enabled: Boolean) {
        // A repeated call with the current state does nothing.
        if (isBlurred == enabled) return
        val blurView = (getActivity() as BlurViewProvider?)?.getBlurView() ?: return
        if (enabled) {
            r_2.v(blurView, true)
            r_2.j(1, blurView)
            r_2.k(0, blurView)
            r_2.d(blurView)
            r_2.y(1, blurView)
        } else {
            r_2.j(0, blurView)
        }
        // Recorded only once the view was found, so a missing view leaves the state unchanged and
        // a later call tries again.
        isBlurred = enabled
    }

    companion object {
        private const val MAX_RADIUS = 192
    }
}
