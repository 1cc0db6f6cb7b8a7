/*
 * Duokan intent payload holds only an entity type, resolved through IntentUtils.readEntityType
 * under the "Duokan" name and written back through IntentUtils.writeEntityType. The nested signIn
 * type has no fields: its read ignores the node and its write yields an empty object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class Duokan<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T entity_type;

    /**
     * Used by read; the no-argument constructor leaves entity_type null until setEntityType runs.
     */
    public Duokan(T entity_type) {
        this.entity_type = entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Duokan setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public static class signIn implements EntityType {

        public static signIn read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            signIn domain = new signIn();
            return domain;
        }

        public static JsonObjectNode write(signIn domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    @Override
    public T entity() {
        return entity_type;
    }

    public Duokan() {
    }

    public static Duokan read(JsonNode node, Optional<String> domainName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // No key of node is read here beyond what readEntityType consults.
        Duokan domain = new Duokan(IntentUtils.readEntityType(node, "Duokan", domainName));
        return domain;
    }

    public static JsonNode write(Duokan domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Nothing is added beyond what writeEntityType produces, matching read.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(domain.entity_type);
        return node;
    }
}
