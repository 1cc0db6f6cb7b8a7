/*
 * Base for actions whose first entity is stored under the role "object"; subclasses add further
 * optional entities by overriding entityNames. actionName builds an ActionName from the concrete
 * class's simple name and the ordered list of role and EntityName pairs.
 */
package com.xiaomi.ai.api.intent;

import com.xiaomi.common.Optional;
import com.xiaomi.common.Pair;

import java.util.ArrayList;
import java.util.List;

public abstract class IntentionAction1<A extends IntentionEntity<?,?>> implements IntentionAction {
    public Pair<String, A> __1() {
        return Pair.of("object", object);
    }

    public IntentionAction1(A object) {
        this.object = object;
    }

    private A object;

    @Override
    public action.ActionName actionName() {
        // getClass() returns the concrete subclass, so each subclass gets its own action name.
        String simpleName = this.getClass().getSimpleName();
        ArrayList<Pair<String, action.EntityName>> entities =
                new ArrayList<Pair<String, action.EntityName>>();
        for (Pair<String, IntentionEntity<?, ?>> p: entityNames()) {
            entities.add(Pair.of(p.left, p.right.entityName()));
        }
        return action.ActionName.newInstance(simpleName, entities);
    }

    /**
     * Adds the entity only when the pair's Optional is present, and returns the same list it was
     * given, now changed.
     */
    public <T extends IntentionEntity<?, ?>> List<Pair<String, IntentionEntity<?, ?>>> append(
            Pair<String, Optional<T>> p,
            List<Pair<String, IntentionEntity<?, ?>>> entities
    ) {
        if (p.right.isPresent()) {
            entities.add(Pair.of(p.left, p.right.get()));
        }
        return entities;
    }

    public List<Pair<String, IntentionEntity<?, ?>>> entityNames() {
        ArrayList<Pair<String, IntentionEntity<?, ?>>> entities =
                new ArrayList<Pair<String, IntentionEntity<?, ?>>>();
        // A raw cast is needed because Pair<String, A> is not a Pair<String, IntentionEntity<?,
        // ?>> under Java generics.
        entities.add((Pair) __1());
        return entities;
    }
}
