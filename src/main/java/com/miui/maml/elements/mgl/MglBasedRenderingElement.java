/*
 * Declares the GLScene screen element, which creates one command manager from itself and returns
 * that same instance on every request. Its reported view is null, and a creator interface lets
 * callers build an element from an XML element and a root.
 */
package com.miui.maml.elements.mgl;

import android.view.View;

import com.miui.maml.ScreenElementRoot;
import com.miui.maml.elements.ViewHolderScreenElement;

import org.w3c.dom.Element;

public class MglBasedRenderingElement extends ViewHolderScreenElement {
    public static final String TAG_NAME = "GLScene";
    /**
     * This runs after the superclass constructor returns and before the rest of this constructor's
     * body, passing this while the element is still being built.
     */
    private GLSceneCommandManagerBase mCommandManager = new GLSceneCommandManagerBase(this);

    public interface IMglCreator {
        MglBasedRenderingElement createRealMglElement(Element element, ScreenElementRoot screenElementRoot);
    }
    public MglBasedRenderingElement(Element ele, ScreenElementRoot root) {
        super(ele, root);
    }

    @Override
    public View getView() {
        return null;
    }

    public GLSceneCommandManagerBase getCommandManager() {
        return this.mCommandManager;
    }
}
