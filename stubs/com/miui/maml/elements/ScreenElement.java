// Stand-in for the MAML engine's ScreenElement (one element of a parsed widget theme; the engine
// library is not served by a registry): its name, root, attributes and visibility, kept on the
// root under its name; the lifecycle steps do nothing here (the stand-in draws no theme).
package com.miui.maml.elements;

import android.graphics.Canvas;

import com.miui.maml.ScreenContext;
import com.miui.maml.ScreenElementRoot;
import com.miui.maml.data.Variables;

import org.w3c.dom.Element;

public abstract class ScreenElement {
    protected ScreenElementRoot mRoot;
    protected String mName;
    private boolean mVisible = true;

    public ScreenElement(Element ele, ScreenElementRoot root) {
        mRoot = root;
        if (ele != null) {
            mName = ele.getAttribute("name");
            mVisible = !"false".equalsIgnoreCase(ele.getAttribute("visibility"));
        }
        if (root != null) {
            root.addElement(mName, this);
        }
    }

    public String getName() {
        return mName;
    }

    public ScreenElementRoot getRoot() {
        return mRoot;
    }

    public ScreenContext getContext() {
        return mRoot.getContext();
    }

    public Variables getVariables() {
        return mRoot.getVariables();
    }

    /** The attribute [name] of [ele] ("" when it has none). */
    public String getAttr(Element ele, String name) {
        return ele != null ? ele.getAttribute(name) : "";
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void onVisibilityChange(boolean visible) {
    }

    public void requestUpdate() {
        if (mRoot != null) {
            mRoot.requestUpdate();
        }
    }

    public void init() {
    }

    public void finish() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void doTick(long currentTime) {
    }

    public void doRender(Canvas c) {
    }
}
