/*
 * Wraps a messaging intent entity that has no slots, only a required entity type. read resolves
 * that type through IntentUtils under the name "Messaging" and stores it via the constructor.
 * write returns exactly what writeEntityType produces for it, so the JSON shape depends entirely
 * on the entity type. The nested deliverySound entity type holds no data.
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

public class Messaging<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T entity_type;

    public Messaging() {
    }

    @SuppressWarnings("unchecked")
    public static Messaging read(
            JsonNode node, Optional<String> prefixOrSuffix)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new Messaging(IntentUtils.readEntityType(node, "Messaging", prefixOrSuffix));
    }

    public static JsonNode write(Messaging value)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast only narrows the static type; nothing is added beyond the entity type's own
        // output.
        return (JsonObjectNode) IntentUtils.writeEntityType(value.entity_type);
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Messaging setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    public Messaging(T entity) {
        this.entity_type = entity;
    }

    public static class deliverySound implements EntityType {

        /**
         * Accepts any node and returns a fresh empty instance; its write produces an empty object,
         * so a round trip loses nothing.
         */
        public static deliverySound read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new deliverySound();
        }

        public static JsonObjectNode write(deliverySound value)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

            return node;
        }

    }
}
