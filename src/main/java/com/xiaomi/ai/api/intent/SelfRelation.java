/*
 * Wraps a single Intention as a relation; intents() returns a fresh one-element list on each call,
 * so editing that list leaves this object unchanged.
 */
package com.xiaomi.ai.api.intent;

import java.util.ArrayList;
import java.util.List;

public class SelfRelation extends IntentsWithRelation {

    private Intention intent;

    public SelfRelation(Intention intent) {
        this.intent = intent;
    }

    public Intention getIntent() {
        return intent;
    }

    @Override
    public List<Intention> intents() {
        List<Intention> intentions = new ArrayList<>(1);
        intentions.add(intent);
        return intentions;
    }
}
