/*
 * Models a call-setting intent whose only data is its entity type, such as the nested whiteList or
 * blockList markers. read builds the instance from whatever IntentUtils.readEntityType resolves
 * for the "CallSetting" tag and the optional key. write turns the stored type back into a JSON
 * object, and that object is the whole output because no slots are read or written.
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

public class CallSetting<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Set only through the one-argument constructor or setEntityType; the no-arg constructor
     * leaves it null, and write builds its root from it, so it must be set first.
     */
    @Required
    private T entity_type;

    public CallSetting() {
    }

    public static CallSetting read(JsonNode root, Optional<String> keyOp) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // Only the entity type is read; keyOp is only forwarded, and any other fields in root are
        // ignored here.
        CallSetting entity = new CallSetting(IntentUtils.readEntityType(root, "CallSetting", keyOp));
        return entity;
    }

    public static JsonNode write(CallSetting entity) throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
        // The node from writeEntityType is returned as the root with no keys added by this class.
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
    public CallSetting setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public CallSetting(T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Marker type with no data: read ignores root and write returns a fresh empty object node each
     * time; blockList below follows the same shape.
     */
    public static class whiteList implements EntityType {

        public static whiteList read(JsonNode root) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            whiteList entity = new whiteList();
            return entity;
        }

        public static JsonObjectNode write(whiteList entity) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            return root;
        }
    }

    public static class blockList implements EntityType {

        public static blockList read(JsonNode root) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            blockList entity = new blockList();
            return entity;
        }

        public static JsonObjectNode write(blockList entity) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            return root;
        }
    }
}
