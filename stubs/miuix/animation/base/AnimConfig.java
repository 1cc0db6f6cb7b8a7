// Stand-in for miuix.animation.base.AnimConfig: ease, delay and listeners of a Folme transition.
package miuix.animation.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miuix.animation.listener.TransitionListener;
import miuix.animation.utils.EaseManager;

public class AnimConfig {
    public long delay;
    public EaseManager.EaseStyle ease;
    public float fromSpeed = Float.MAX_VALUE;
    public final List<TransitionListener> listeners = new ArrayList<>();
    /** Per-property settings, keyed by the property (or its name for value targets). */
    public final Map<Object, AnimSpecialConfig> specials = new HashMap<>();

    /** Back to a fresh config: no ease, delay, start speed, listeners or per-property settings. */
    public void clear() {
        delay = 0;
        ease = null;
        fromSpeed = Float.MAX_VALUE;
        listeners.clear();
        specials.clear();
    }

    public AnimConfig setEase(EaseManager.EaseStyle ease) {
        this.ease = ease;
        return this;
    }

    public AnimConfig setEase(int style, float... factors) {
        return setEase(EaseManager.getStyle(style, factors));
    }

    public AnimConfig setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public AnimConfig setFromSpeed(float fromSpeed) {
        this.fromSpeed = fromSpeed;
        return this;
    }

    /** Starts without waiting for the next frame's delay; transitions here always start at once. */
    public AnimConfig enableStartImmediately(boolean enable) {
        return this;
    }

    public AnimConfig addListeners(TransitionListener... added) {
        Collections.addAll(listeners, added);
        return this;
    }

    public AnimConfig removeListeners(TransitionListener... removed) {
        for (TransitionListener l : removed) {
            listeners.remove(l);
        }
        return this;
    }

    public AnimConfig setSpecial(Object property, EaseManager.EaseStyle ease, float... velocity) {
        AnimSpecialConfig special = new AnimSpecialConfig();
        special.setEase(ease);
        if (velocity != null && velocity.length > 0) {
            special.setFromSpeed(velocity[0]);
        }
        specials.put(property, special);
        return this;
    }

    public AnimConfig setSpecial(Object property, AnimSpecialConfig special) {
        specials.put(property, special);
        return this;
    }

    /** The setting that applies to {@code property}: its special one if set, else this one. */
    public AnimConfig forProperty(Object property, String name) {
        AnimSpecialConfig special = specials.get(property);
        if (special == null && name != null) {
            special = specials.get(name);
        }
        return special != null ? special : this;
    }
}
