/*
 * Extends IntentionAction1 with one optional entity from __2. entityNames lists object first, then
 * __2's entity only when present, so an absent one leaves a single pair.
 */
package com.xiaomi.ai.api.intent;

import com.xiaomi.common.Optional;
import com.xiaomi.common.Pair;

import java.util.List;

public abstract class IntentionAction2Option<
        A extends IntentionEntity<?,?>,
        B extends IntentionEntity<?,?>
        > extends IntentionAction1<A>
{
    public abstract Pair<String, Optional<B>> __2();

    public IntentionAction2Option(A object) {
        super(object);
    }

    @Override
    public List<Pair<String, IntentionEntity<?, ?>>> entityNames() {
        List<Pair<String, IntentionEntity<?,?>>> entities = super.entityNames();
        append(__2(), entities);
        return entities;
    }
}
