/*
 * Holds an intent whose only data is a required entity type. read gets that entity type from
 * readEntityType using the literal "MockIntent", and write emits the entity type's JSON object
 * with no slot keys added. The nested iot entity type has no slots, so its read ignores the node
 * and its write returns an empty object node.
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

public class MockIntent<T extends EntityType> extends IntentionEntity<T, general> {
    @Required private T entity_type;

    /**
     * Leaves entity_type null; write passes the field to writeEntityType unchecked, so set it
     * through setEntityType before writing.
     */
    public MockIntent() {
    }

    public static MockIntent read(JsonNode node, Optional<String> option)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {

        // entity
        MockIntent te = new MockIntent(IntentUtils.readEntityType(node, "MockIntent", option));

        // slots
        // none

        return te;
    }

    /**
     * Returns the node that writeEntityType produced, cast to an object node, rather than a fresh
     * one.
     */
    public static JsonNode write(MockIntent te)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {

        // entity_type
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(te.entity_type);

        // slots
        // none

        return node;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    @Required public T getEntityType() {
        return this.entity_type;
    }

    @Required public MockIntent setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * The constructor read uses; entity() and getEntityType both return this field.
     */
    public MockIntent(T entity_type) {
        this.entity_type = entity_type;
    }

    public static class iot implements EntityType {
        public static iot read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {

            iot te = new iot();

            // slots
            // none

            return te;
        }

        public static JsonObjectNode write(iot te)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {

            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

            // slots
            // none

            return node;
        }

    }
}
