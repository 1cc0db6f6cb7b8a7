// Stand-in for the SMS-understanding SDK's com.xiaomi.smsunderstand.OntologyResults: one reading
// of a message (its kind's action and card ids, the ontology's name and the fields found).
package com.xiaomi.smsunderstand;

import java.util.List;

public class OntologyResults {
    private final int actionID;
    private final int cardID;
    private final String ontologyName;
    private final List<AttrInfo> attrInfos;

    public OntologyResults(int actionID, int cardID, String ontologyName, List<AttrInfo> attrInfos) {
        this.actionID = actionID;
        this.cardID = cardID;
        this.ontologyName = ontologyName;
        this.attrInfos = attrInfos;
    }

    public int getActionID() {
        return actionID;
    }

    public int getCardID() {
        return cardID;
    }

    public String getOntologyName() {
        return ontologyName;
    }

    public List<AttrInfo> getAttrInfos() {
        return attrInfos;
    }
}
