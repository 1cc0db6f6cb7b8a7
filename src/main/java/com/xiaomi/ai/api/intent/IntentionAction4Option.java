/*
 * Adds three optional entities from __2, __3 and __4 after object, in that order.
 */
package com.xiaomi.ai.api.intent;

import com.xiaomi.common.Optional;
import com.xiaomi.common.Pair;

import java.util.List;

public abstract class IntentionAction4Option<
        A extends IntentionEntity<?,?>,
        B extends IntentionEntity<?,?>,
        C extends IntentionEntity<?,?>,
        D extends IntentionEntity<?,?>
        > extends IntentionAction1<A>
{
    public abstract Pair<String, Optional<B>> __2();
    public abstract Pair<String, Optional<C>> __3();
    public abstract Pair<String, Optional<D>> __4();

    public IntentionAction4Option(A object) {
        super(object);
    }

    /**
     * Absent entities are skipped without a gap; for example, __2 and __4 present with __3 empty
     * gives three pairs: object, __2's entity and __4's entity.
     */
    @Override
    public List<Pair<String, IntentionEntity<?, ?>>> entityNames() {
        List<Pair<String, IntentionEntity<?,?>>> entities = super.entityNames();
        append(__2(), entities);
        append(__3(), entities);
        append(__4(), entities);
        return entities;
    }
}
