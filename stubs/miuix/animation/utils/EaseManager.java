// Stand-in for miuix.animation.utils.EaseManager: ease styles (springs and timed curves) for Folme.
package miuix.animation.utils;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.Arrays;

public class EaseManager {

    /**
     * style -2: spring (damping, response in seconds); other negative styles: physical
     * deceleration; positive styles: a timed curve whose first factor is the duration in ms
     * (1 runs linearly).
     */
    public static EaseStyle getStyle(int style, float... factors) {
        return new EaseStyle(style, factors);
    }

    /** The same, for callers that hand the factors over as one array. */
    public static EaseStyle getStyle(long style, float[] factors) {
        return new EaseStyle((int) style, factors);
    }

    public static class EaseStyle {
        public final int style;
        public final float[] factors;

        public EaseStyle(int style, float... factors) {
            this.style = style;
            this.factors = factors == null ? new float[0] : factors;
        }

        private float factor(int i, float def) {
            return i < factors.length ? factors[i] : def;
        }

        /** How long the eased change runs, in ms. */
        public long getDuration() {
            if (style == -2) {
                return new SpringInterpolator().setDamping(factor(0, 0.95f)).setResponse(factor(1, 0.35f)).settleTime();
            }
            if (style < 0) {
                return 400;
            }
            return (long) Math.max(0f, factor(0, 300f));
        }

        public TimeInterpolator getInterpolator() {
            if (style == -2) {
                SpringInterpolator spring = new SpringInterpolator().setDamping(factor(0, 0.95f)).setResponse(factor(1, 0.35f));
                return spring.setDuration(spring.settleTime());
            }
            if (style < 0) {
                return new DecelerateInterpolator(2f);
            }
            if (style <= 1) {
                return new LinearInterpolator();
            }
            return style % 2 == 0 ? new AccelerateDecelerateInterpolator() : new DecelerateInterpolator(1.5f);
        }

        @Override
        public String toString() {
            return "EaseStyle{style=" + style + ", factors=" + Arrays.toString(factors) + "}";
        }
    }

    /** A damped spring from 0 to 1; the input fraction spans the duration. */
    public static class SpringInterpolator implements Interpolator {
        private float damping = 0.95f;
        private float response = 0.6f;
        private long duration = 300;

        public SpringInterpolator setDamping(float damping) {
            this.damping = damping;
            return this;
        }

        public SpringInterpolator setResponse(float response) {
            this.response = response;
            return this;
        }

        public SpringInterpolator setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        long settleTime() {
            double omega = 2 * Math.PI / Math.max(response, 0.01f);
            double decay = Math.max(damping, 0.05f) * omega;
            long ms = (long) (Math.log(1000) / decay * 1000);
            return Math.max(50, Math.min(ms, 3000));
        }

        @Override
        public float getInterpolation(float input) {
            if (input >= 1f) {
                return 1f;
            }
            double t = input * duration / 1000.0;
            double omega = 2 * Math.PI / Math.max(response, 0.01f);
            double zeta = Math.max(damping, 0.0001f);
            if (zeta < 1) {
                double wd = omega * Math.sqrt(1 - zeta * zeta);
                return (float) (1 - Math.exp(-zeta * omega * t) * (Math.cos(wd * t) + zeta * omega / wd * Math.sin(wd * t)));
            }
            return (float) (1 - Math.exp(-omega * t) * (1 + omega * t));
        }
    }
}
