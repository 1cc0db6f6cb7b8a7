// Stand-in for the flight SDK's code-sentry bean TargetClassNode (outside code bundled with the app, not
// served by a registry): written from the callers that build, merge and write a scanned class's node as JSON.
package com.norsabex.check.bean;

import java.util.List;

/** One scanned class: its name, super class, interfaces, fields and methods (serialised with Gson). */
public class TargetClassNode {
    private String className;
    private String superClass;
    private String[] interfaceNames;
    private List<TargetFieldNode> fields;
    private List<TargetMethod> methods;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSuperClass() {
        return superClass;
    }

    public void setSuperClass(String superClass) {
        this.superClass = superClass;
    }

    public String[] getInterfaceNames() {
        return interfaceNames;
    }

    public void setInterfaceNames(String[] interfaceNames) {
        this.interfaceNames = interfaceNames;
    }

    public List<TargetFieldNode> getFields() {
        return fields;
    }

    public void setFields(List<TargetFieldNode> fields) {
        this.fields = fields;
    }

    public List<TargetMethod> getMethods() {
        return methods;
    }

    public void setMethods(List<TargetMethod> methods) {
        this.methods = methods;
    }
}
