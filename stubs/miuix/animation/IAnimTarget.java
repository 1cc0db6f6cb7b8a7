// Stand-in for miuix.animation.IAnimTarget: what a Folme style animates (views or any objects) and its free values.
package miuix.animation;

import java.util.HashMap;
import java.util.Map;

import miuix.animation.property.FloatProperty;
import miuix.animation.property.IIntValueProperty;
import miuix.animation.property.ValueProperty;

public class IAnimTarget {
    /** The animated objects; a property change goes to each of them. */
    public final Object[] objects;
    private final Map<String, Float> mValues = new HashMap<>();
    public float minVisibleChange;
    private final Map<Object, Float> mMinChanges = new HashMap<>();

    public IAnimTarget(Object... objects) {
        this.objects = objects;
    }

    public void setDefaultMinVisibleChange(float change) {
        minVisibleChange = change;
    }

    public void setMinVisibleChange(float change, FloatProperty... properties) {
        for (FloatProperty p : properties) {
            mMinChanges.put(p, change);
        }
    }

    public void setMinVisibleChange(Object property, float change) {
        mMinChanges.put(property, change);
    }

    /** The smallest change of {@code property} that is applied while it animates. */
    public float getMinVisibleChange(FloatProperty property) {
        Float v = mMinChanges.get(property);
        if (v == null) {
            v = mMinChanges.get(property.getName());
        }
        return v != null ? v : minVisibleChange;
    }

    public float getValue(String name) {
        Float v = mValues.get(name);
        return v == null ? 0f : v;
    }

    public void putValue(String name, float value) {
        mValues.put(name, value);
    }

    @SuppressWarnings("unchecked")
    public double get(FloatProperty property) {
        if (property instanceof ValueProperty || objects.length == 0) {
            return getValue(property.getName());
        }
        Object o = objects[0];
        if (property instanceof IIntValueProperty && !(o instanceof android.view.View)) {
            return ((IIntValueProperty) property).getIntValue(o);
        }
        return property.getValue(o);
    }

    @SuppressWarnings("unchecked")
    public void set(FloatProperty property, double value) {
        if (property instanceof ValueProperty || objects.length == 0) {
            putValue(property.getName(), (float) value);
            return;
        }
        for (Object o : objects) {
            if (property instanceof IIntValueProperty && !(o instanceof android.view.View)) {
                ((IIntValueProperty) property).setIntValue(o, (int) Math.round(value));
            } else {
                property.setValue(o, (float) value);
            }
        }
    }
}
