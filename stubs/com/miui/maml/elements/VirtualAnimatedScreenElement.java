// Stand-in for the MAML engine's VirtualAnimatedScreenElement: an element with no view whose
// named properties are animated (each kept in a PropertyWrapper made on first use).
package com.miui.maml.elements;

import com.miui.maml.ScreenElementRoot;
import com.miui.maml.folme.PropertyWrapper;

import org.w3c.dom.Element;

import java.util.HashMap;

public class VirtualAnimatedScreenElement extends AnimatedScreenElement {
    private final HashMap<String, PropertyWrapper> mDynamicProperties = new HashMap<>();

    public VirtualAnimatedScreenElement(Element ele, ScreenElementRoot root) {
        super(ele, root);
    }

    public PropertyWrapper getDynamicProperty(String name) {
        PropertyWrapper wrapper = mDynamicProperties.get(name);
        if (wrapper == null) {
            wrapper = new PropertyWrapper();
            mDynamicProperties.put(name, wrapper);
        }
        return wrapper;
    }
}
