/*
 * Models a fingerprint intention that carries only its entity type and no slots, and converts it
 * to and from JSON. read delegates entirely to IntentUtils.readEntityType with the domain name
 * "Fingerprint". write returns the node that IntentUtils.writeEntityType produces for entity_type,
 * cast to an object node.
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

public class Fingerprint<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    /**
     * Leaves entity_type null. setEntityType must be called before write, which passes the field
     * straight to writeEntityType.
     */
    public Fingerprint() {
    }

    public static Fingerprint read(JsonNode json, Optional<String> customType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Fingerprint intention = new Fingerprint(IntentUtils.readEntityType(json, "Fingerprint", customType));
        return intention;
    }

    /**
     * Needs writeEntityType to return a JsonObjectNode; any other node type fails the cast with a
     * ClassCastException.
     */
    public static JsonNode write(Fingerprint intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode json = (JsonObjectNode) IntentUtils.writeEntityType(intention.entity_type);
        return json;
    }

    public Fingerprint(T entity_type) {
        this.entity_type = entity_type;
    }

    @Override
    public T entity() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Fingerprint setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Field-less entity type: read ignores its JSON argument and write returns a new empty object
     * node, so its serialized form carries no data.
     */
    public static class setting implements EntityType {
        public static setting read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new setting();
        }

        public static JsonObjectNode write(setting entity_type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

}
