// Stand-in for the SMS-understanding SDK's com.xiaomi.nlp.OntologyButton: one card button, its
// attributes by name (label, action, link ...).
package com.xiaomi.nlp;

import java.util.HashMap;

public class OntologyButton {
    private final HashMap<String, String> attrs;

    public OntologyButton(HashMap<String, String> attrs) {
        this.attrs = attrs;
    }

    public HashMap<String, String> getAttrs2Type() {
        return attrs;
    }
}
