// Stand-in for the MAML engine's ActionCommand: a command of a theme element (run by perform());
// a TargetCommand acts on the element its target attribute names.
package com.miui.maml;

import android.content.Context;

import com.miui.maml.data.Variables;
import com.miui.maml.elements.ScreenElement;

import org.w3c.dom.Element;

public abstract class ActionCommand {
    protected final ScreenElement mScreenElement;

    public ActionCommand(ScreenElement screenElement) {
        mScreenElement = screenElement;
    }

    public ScreenElementRoot getRoot() {
        return mScreenElement.getRoot();
    }

    public Context getContext() {
        return mScreenElement.getContext().mContext;
    }

    public Variables getVariables() {
        return mScreenElement.getVariables();
    }

    public void perform() {
        doPerform();
    }

    protected abstract void doPerform();

    public abstract static class TargetCommand extends ActionCommand {
        private final String mTargetName;

        public TargetCommand(ScreenElement screenElement, Element ele) {
            super(screenElement);
            mTargetName = ele.getAttribute("target");
        }

        /** The element named by the target attribute, or null. */
        public ScreenElement getTarget() {
            return getRoot().findElement(mTargetName);
        }
    }
}
