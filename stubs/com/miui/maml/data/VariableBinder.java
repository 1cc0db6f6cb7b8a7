// Stand-in for the MAML engine's VariableBinder: a theme part that fills variables from a source
// (a query, a palette ...). Its <Variable name=".." type=".."/> children are loaded as the
// variables it writes; a query's end is reported with onUpdateComplete (the root redraws).
package com.miui.maml.data;

import com.miui.maml.ScreenContext;
import com.miui.maml.ScreenElementRoot;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

public abstract class VariableBinder {
    protected ScreenElementRoot mRoot;
    protected boolean mFinished;
    protected ArrayList<Variable> mVariables = new ArrayList<>();

    /** One variable a binder writes: a number variable unless its type says "string". */
    public static class Variable {
        public String mName;
        public String mType;
        private final IndexedVariable mVar;

        public Variable(Element ele, Variables vars) {
            this(ele.getAttribute("name"), ele.getAttribute("type"), vars);
        }

        public Variable(String name, String type, Variables vars) {
            mName = name;
            mType = type;
            mVar = new IndexedVariable(name, vars, !"string".equalsIgnoreCase(type));
        }

        public void set(double value) {
            mVar.set(value);
        }

        public void set(Object value) {
            mVar.set(value);
        }
    }

    public VariableBinder(Element ele, ScreenElementRoot root) {
        mRoot = root;
    }

    public ScreenContext getContext() {
        return mRoot.getContext();
    }

    public Variables getVariables() {
        return mRoot.getVariables();
    }

    /** Loads each <Variable> child of [ele] through onLoadVariable. */
    protected void loadVariables(Element ele) {
        NodeList children = ele.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && "Variable".equals(((Element) node).getTagName())) {
                Variable variable = onLoadVariable((Element) node);
                if (variable != null) {
                    mVariables.add(variable);
                }
            }
        }
    }

    protected abstract Variable onLoadVariable(Element ele);

    public void init() {
        mFinished = false;
    }

    public void finish() {
        mFinished = true;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void refresh() {
    }

    public void startQuery() {
    }

    /** A query has written its variables: the root redraws. */
    public void onUpdateComplete() {
        mRoot.requestUpdate();
    }
}
