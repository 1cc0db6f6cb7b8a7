/*
 * Wraps a single EntityType payload under the label "Notification". read passes the JSON node,
 * that label and an optional name to IntentUtils.readEntityType and stores the result. write hands
 * the stored payload to IntentUtils.writeEntityType and casts the result to JsonObjectNode.
 * entity() returns the same stored payload, and the one nested payload type, folder, has no
 * fields.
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

public class Notification <T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Null until set by the one-argument constructor or by setEntityType. write passes whatever is
     * here, null included, to writeEntityType.
     */
    @Required
    private T entity_type;

    public Notification() {
    }

    public static Notification read(JsonNode node, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new Notification(IntentUtils.readEntityType(node, "Notification", name));
    }

    public static JsonNode write(Notification entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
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
    public Notification setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Notification(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * folder.read never reads its node and folder.write never reads its argument, so every folder
     * serializes to a new object node with nothing put into it.
     */
    public static class folder implements EntityType {
        public static folder read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new folder();
        }

        public static JsonObjectNode write(folder entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }
}
