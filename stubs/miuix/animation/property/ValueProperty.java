// Stand-in for miuix.animation.property.ValueProperty: a free value kept by the animation target under a name.
package miuix.animation.property;

import miuix.animation.IAnimTarget;

public class ValueProperty extends FloatProperty<Object> {
    public final float minVisibleChange;

    public ValueProperty(String name) {
        this(name, 0f);
    }

    public ValueProperty(String name, float minVisibleChange) {
        super(name);
        this.minVisibleChange = minVisibleChange;
    }

    @Override
    public float getValue(Object target) {
        return target instanceof IAnimTarget ? ((IAnimTarget) target).getValue(getName()) : 0f;
    }

    @Override
    public void setValue(Object target, float value) {
        if (target instanceof IAnimTarget) {
            ((IAnimTarget) target).putValue(getName(), value);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValueProperty && ((ValueProperty) o).getName().equals(getName());
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }
}
