/*
 * Converts the "Recorder" intent entity between JSON and objects. It wraps one payload in
 * entity_type, reads it with IntentUtils.readEntityType under "Recorder" and writes it with
 * IntentUtils.writeEntityType. Its only nested payload, setting, has no fields and maps to an
 * empty JSON object.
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
import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
public class Recorder<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * The single payload that write serializes. It must be non-null when write runs.
     */
    @Required
    private T entity_type;


    public static Recorder read(JsonNode node, Optional<String> requestId) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The "Recorder" literal selects the domain the payload is resolved in.
        return new Recorder(IntentUtils.readEntityType(node, "Recorder", requestId));
    }

    public static JsonNode write(Recorder entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Throws ClassCastException if the returned node is not a JsonObjectNode.
        return (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
    }

    @Override
    public T entity() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Recorder setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * A marker payload: only its type carries meaning.
     */
    public static class setting implements EntityType{

        /**
         * The node's contents are ignored, and every call returns a fresh empty instance.
         */
        public static setting read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            setting entity = new setting();
            return entity;
        }

        public static JsonObjectNode write(setting entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Always writes {}, so a read-then-write round trip loses any keys the input had.
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }
}
