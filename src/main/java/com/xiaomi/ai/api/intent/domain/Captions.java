/*
 * Models a captions intent whose only data is a required entity type, such as the nested setting
 * marker. read builds it from what IntentUtils.readEntityType resolves for the "Captions" tag and
 * the optional key. write returns the node produced for that entity type with nothing added.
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

public class Captions<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Null after the no-arg constructor; write passes it straight to writeEntityType, so it must
     * be set first.
     */
    @Required
    private T entity_type;


    public Captions() {

    }

    public static Captions read(JsonNode root, Optional<String> keyOp) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // Any fields besides the entity type are ignored, and keyOp is only forwarded.
        Captions entity = new Captions(IntentUtils.readEntityType(root, "Captions", keyOp));
        return entity;
    }

    public static JsonNode write(Captions entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode root = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        return root;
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
    public Captions setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public Captions(T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Marker with no data: read ignores root, and write returns a fresh empty object node.
     */
    public static class setting implements EntityType {
        public static setting read(JsonNode root) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            setting entity = new setting();
            return entity;
        }

        public static JsonObjectNode write(setting entity) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            return root;
        }
    }

}
