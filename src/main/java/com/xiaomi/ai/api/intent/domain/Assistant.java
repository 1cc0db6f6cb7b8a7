/*
 * Converts the Assistant intent, whose only state is a required entity type, between JSON and
 * objects. read builds the instance from IntentUtils.readEntityType with the "Assistant" name and
 * the caller's item key. write returns the node that IntentUtils.writeEntityType makes for that
 * type, with nothing added. The one nested entity type, setting, has no slots, so its read ignores
 * the node and its write always yields an empty object node.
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

public class Assistant<T extends EntityType> extends IntentionEntity<T, general> {
    public static class setting implements EntityType {
        public static setting read(JsonNode jsonObjectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            setting v = new setting();
            
            return v;
        }

        public static JsonObjectNode write(setting v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            
            return jsonObjectNode;
        }

    }
    public static Assistant read(JsonNode jsonObjectNode, Optional<String> itemKey) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Assistant v = new Assistant(IntentUtils.readEntityType(jsonObjectNode, "Assistant", itemKey));
        return v;
    }

    public static JsonNode write(Assistant v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast requires writeEntityType to return a JsonObjectNode for this entity type.
        JsonObjectNode jsonObjectNode = (JsonObjectNode)IntentUtils.writeEntityType(v.entity_type);
        return jsonObjectNode;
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
    public Assistant setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }
    @Required
    private T entity_type;

    /**
     * Leaves entity_type null, so setEntityType must run before write or entity is used.
     */
    public Assistant() {
    }
    public Assistant(T entity_type) {
        this.entity_type = entity_type;
    }
}
