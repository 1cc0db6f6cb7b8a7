/*
 * Holds one EntityType payload under the label "NotificationLight". read builds it from
 * IntentUtils.readEntityType given the node, that label and an optional name. write returns
 * IntentUtils.writeEntityType's output cast to JsonObjectNode, and entity() and getEntityType()
 * both return the stored payload.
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

public class NotificationLight <T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    public NotificationLight() {
    }

    /**
     * Produces a raw NotificationLight, so the payload type is not checked at compile time. The
     * declared reflective exceptions come from readEntityType and propagate unchanged.
     */
    public static NotificationLight read(JsonNode node, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new NotificationLight(IntentUtils.readEntityType(node, "NotificationLight", name));
    }

    public static JsonNode write(NotificationLight entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return (JsonObjectNode)IntentUtils.writeEntityType(entity.entity_type);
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
    public NotificationLight setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public NotificationLight(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * The only nested payload here. Its read ignores node and returns a new setting, and its write
     * ignores its argument and returns a new object node with no entries.
     */
    public static class setting implements EntityType {
        public static setting read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new setting();
        }

        public static JsonObjectNode write(setting entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }
}
