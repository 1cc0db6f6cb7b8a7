// Stand-in for miuix.animation.controller.AnimState: a tagged set of property target values.
package miuix.animation.controller;

import java.util.LinkedHashMap;
import java.util.Map;

import miuix.animation.base.AnimConfig;
import miuix.animation.property.FloatProperty;
import miuix.animation.property.ValueProperty;

public class AnimState {
    private static int sCount;
    private final Object mTag;
    private final AnimConfig mConfig = new AnimConfig();
    /** Target values keyed by property (FloatProperty) in insertion order. */
    public final Map<FloatProperty, Double> values = new LinkedHashMap<>();

    public AnimState() {
        this("anim_state_" + (++sCount));
    }

    public AnimState(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public AnimConfig getConfig() {
        return mConfig;
    }

    public AnimState add(FloatProperty property, double value) {
        values.put(property, value);
        return this;
    }

    public AnimState add(FloatProperty property, float value) {
        return add(property, (double) value);
    }

    public AnimState add(FloatProperty property, int value) {
        return add(property, (double) value);
    }

    /** With per-value option flags; the callers pass none, so the value is set as is. */
    public AnimState add(FloatProperty property, float value, long... flags) {
        return add(property, (double) value);
    }

    public AnimState add(FloatProperty property, int value, long... flags) {
        return add(property, (double) value);
    }




    /** A free value of the target, by name. */
    public AnimState add(String name, double value) {
        return add(new ValueProperty(name), value);
    }

    public AnimState add(String name, float value) {
        return add(name, (double) value);
    }

    public AnimState add(String name, int value) {
        return add(name, (double) value);
    }

    @Override
    public String toString() {
        return "AnimState{" + mTag + ", " + values + "}";
    }
}
