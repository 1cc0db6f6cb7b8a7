// Stand-in for the MAML engine's BlurContainerScreenElement: the layer whose view other layers
// blur behind.
package com.miui.maml.elements;

import com.miui.maml.ScreenElementRoot;

import org.w3c.dom.Element;

public class BlurContainerScreenElement extends LayerScreenElement {
    public BlurContainerScreenElement(Element ele, ScreenElementRoot root) {
        super(ele, root);
    }
}
