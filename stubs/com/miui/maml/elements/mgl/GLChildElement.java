// Stand-in for the MAML engine's GLChildElement: an element inside a GL scene (a mesh, camera or
// texture) whose data the scene's command manager hands to the renderer.
package com.miui.maml.elements.mgl;

import com.miui.maml.ScreenElementRoot;
import com.miui.maml.elements.ScreenElement;

import org.w3c.dom.Element;

public class GLChildElement extends ScreenElement {
    public GLChildElement(Element ele, ScreenElementRoot root) {
        super(ele, root);
    }
}
