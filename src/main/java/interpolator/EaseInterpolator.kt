package interpolator

import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat

/** The common ease curve: a gentle start, a quick middle and a long, soft settle. */
class EaseInterpolator : Interpolator by PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f)
