/*
 * Holds a list of SelfRelation alternatives and flattens them: intents() builds a new list with
 * each member's intentions appended in member order.
 */
package com.xiaomi.ai.api.intent;

import java.util.ArrayList;
import java.util.List;

public class OrRelation extends IntentsWithRelation {

    private List<SelfRelation> selfRelations;

    public OrRelation(List<SelfRelation> selfRelations) {
        this.selfRelations = selfRelations;
    }

    public List<SelfRelation> getSelfRelations() {
        return selfRelations;
    }

    @Override
    public List<Intention> intents() {
        List<Intention> intentions = new ArrayList<>();
        // A null member list throws NullPointerException here.
        for (SelfRelation selfRelation: selfRelations) {
            intentions.addAll(selfRelation.intents());
        }
        return intentions;
    }
}
