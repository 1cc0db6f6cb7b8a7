/*
 * Stand-in for com.xiaomi.ai.api.intent.IntentionAction2 of the AI engine's API library (not served
 * by any registry): an action with two required entities, the second named by __2().
 */
package com.xiaomi.ai.api.intent;

import com.xiaomi.common.Pair;

import java.util.List;

public abstract class IntentionAction2<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction1<A> {

    public IntentionAction2(A object) {
        super(object);
    }

    public abstract Pair<String, B> __2();

    @Override
    public List<Pair<String, IntentionEntity<?, ?>>> entityNames() {
        List<Pair<String, IntentionEntity<?, ?>>> entities = super.entityNames();
        Pair<String, B> second = __2();
        entities.add(Pair.of(second.getKey(), second.getValue()));
        return entities;
    }
}
