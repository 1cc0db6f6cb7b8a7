// Stand-in for the MAML engine's AnimatedProperty: a named property of an element that the
// animation library reads and writes; properties are equal when their names are.
package com.miui.maml.folme;

import com.miui.maml.elements.AnimatedScreenElement;

public abstract class AnimatedProperty {
    private final String mName;

    public AnimatedProperty(String name) {
        mName = name;
    }

    public abstract float getValue(AnimatedScreenElement ele);

    public abstract void setValue(AnimatedScreenElement ele, float value);

    public abstract void setVelocityValue(AnimatedScreenElement ele, float velocity);

    @Override
    public boolean equals(Object o) {
        return o instanceof AnimatedProperty && java.util.Objects.equals(mName, ((AnimatedProperty) o).mName);
    }

    @Override
    public int hashCode() {
        return mName != null ? mName.hashCode() : 0;
    }
}
