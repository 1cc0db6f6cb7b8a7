/*
 * Animates a value that a VirtualAnimatedScreenElement exposes by name rather than a fixed element
 * attribute. Each get, set or velocity call looks up the element's PropertyWrapper under the
 * stored prefix and forwards the call to it. For elements of any other type there is no wrapper,
 * so reads yield 0 and writes and velocity updates are dropped.
 */
package com.miui.maml.folme;

import com.miui.maml.elements.AnimatedScreenElement;
import com.miui.maml.elements.VirtualAnimatedScreenElement;

public class DynamicAnimatedProperty extends AnimatedProperty {
    /**
     * Holds the valueNamePrefix argument, not the property name given to the superclass. It is the
     * key passed to getDynamicProperty and takes part in equals and hashCode.
     */
    final private String mPropertyName;

    public DynamicAnimatedProperty(String propertyName, String valueNamePrefix) {
        super(propertyName);
        this.mPropertyName = valueNamePrefix;
    }

    private PropertyWrapper getElementWrapper(AnimatedScreenElement ele) {
        if (ele instanceof VirtualAnimatedScreenElement) {
            VirtualAnimatedScreenElement ex = (VirtualAnimatedScreenElement) ele;
            return ex.getDynamicProperty(mPropertyName);
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class check keeps an instance from equalling a superclass or sibling-class
        // instance that has the same name.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        DynamicAnimatedProperty that = (DynamicAnimatedProperty) o;
        return mPropertyName != null ? mPropertyName.equals(that.mPropertyName) : that.mPropertyName == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (mPropertyName != null ? mPropertyName.hashCode() : 0);
        return result;
    }

    @Override
    public float getValue(AnimatedScreenElement ele) {
        PropertyWrapper wrapper = getElementWrapper(ele);
        return wrapper != null ? (float) wrapper.getValue() : 0f;
    }

    @Override
    public void setValue(AnimatedScreenElement ele, float value) {
        PropertyWrapper wrapper = getElementWrapper(ele);
        if (wrapper != null) {
            wrapper.setValue(value);
        }
    }

    @Override
    public void setVelocityValue(AnimatedScreenElement ele, float velocity) {
        PropertyWrapper wrapper = getElementWrapper(ele);
        if (wrapper != null) {
            wrapper.setVelocity(velocity);
        }
    }
}
