/*
 * A screen element that draws nothing and owns one command manager, built in the constructor with
 * this element and handed out by the getter.
 */
package com.miui.maml.miclaw;

import android.graphics.Canvas;

import com.miui.maml.ScreenElementRoot;
import com.miui.maml.elements.AnimatedScreenElement;

import org.w3c.dom.Element;

public class ChatAgentBaseElement extends AnimatedScreenElement {
    private ChatAgentCommandManagerBase mCommandManager;
    public static final String TAG_NAME = "ChatAgentController";

    public ChatAgentBaseElement(Element ele, ScreenElementRoot root) {
        super(ele, root);
        this.mCommandManager = new ChatAgentCommandManagerBase(this);
    }

    /**
     * Empty body, so nothing is drawn for this element.
     */
    @Override
    public void doRender(Canvas c) {
    }

    public ChatAgentCommandManagerBase getCommandManager() {
        return this.mCommandManager;
    }
}
