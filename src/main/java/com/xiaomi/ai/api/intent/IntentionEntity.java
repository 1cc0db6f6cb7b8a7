/*
 * Names an entity by its own subclass's simple name, with a type taken from entity()'s class name;
 * a general entity yields an EMPTY type. entity() must not return null.
 */
package com.xiaomi.ai.api.intent;

import com.xiaomi.common.Optional;

public abstract class IntentionEntity<A extends EntityType, B extends EntityType> {
    public abstract A entity();

    public action.EntityName entityName() {
        Class<?> entityClazz = entity().getClass();
        String entity = getClass().getSimpleName();
        Optional<String> type = Optional.EMPTY;
        if (entityClazz != general.class) {
            String simpleName = entityClazz.getSimpleName();
            type = new Optional<String>(simpleName);
        }
        return new action.EntityName(entity, type);
    }
}
