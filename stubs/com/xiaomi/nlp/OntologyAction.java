// Stand-in for the SMS-understanding SDK's com.xiaomi.nlp.OntologyAction: a card kind's buttons.
package com.xiaomi.nlp;

import java.util.List;

public class OntologyAction {
    private final List<OntologyButton> buttons;

    public OntologyAction(List<OntologyButton> buttons) {
        this.buttons = buttons;
    }

    public List<OntologyButton> getButtons() {
        return buttons;
    }
}
