// Stand-in for the MAML engine's ViewHolderScreenElement: an element shown by an Android view.
package com.miui.maml.elements;

import android.view.View;

import com.miui.maml.ScreenElementRoot;

import org.w3c.dom.Element;

public abstract class ViewHolderScreenElement extends AnimatedScreenElement {
    public ViewHolderScreenElement(Element ele, ScreenElementRoot root) {
        super(ele, root);
    }

    public abstract View getView();
}
