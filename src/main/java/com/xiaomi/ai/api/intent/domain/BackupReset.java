/*
 * Models the BackupReset intent, whose only content is an entity type T drawn from the nested
 * types factoryReset and setting, neither of which holds data. read passes the whole JSON node,
 * the literal name "BackupReset" and the referrer to IntentUtils.readEntityType and wraps the
 * result. write passes the stored entity type to IntentUtils.writeEntityType and returns that node
 * unchanged, so the two static methods work as a pair.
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

public class BackupReset<T extends EntityType> extends IntentionEntity<T, general> {

    public static class factoryReset implements EntityType {

        /**
         * Ignores o entirely: a factoryReset carries no fields, so any node yields a fresh
         * instance, and write returns a new empty object node without reading d.
         */
        public static factoryReset read(JsonNode o) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new factoryReset();
        }

        public static JsonObjectNode write(factoryReset d) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class setting implements EntityType {

        public static setting read(JsonNode o) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new setting();
        }

        public static json.JsonObjectNode write(setting d) throws
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Returns the same stored entity_type as getEntityType, which is null after the no-argument
     * constructor until setEntityType is called.
     */
    @Override
    public T entity() {
        return entity_type;
    }

    @Required
    private T entity_type;

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public BackupReset setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    public BackupReset() {
    }

    /**
     * The referrer is only forwarded to readEntityType; the result has entity_type set and nothing
     * else.
     */
    public static BackupReset read(
            JsonNode o, Optional<String> referrer)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        BackupReset d = new BackupReset<>(IntentUtils.readEntityType(o, "BackupReset", referrer));
        return d;
    }

    public static JsonNode write(BackupReset d)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast expects writeEntityType to yield an object node; no further fields are added
        // because entity_type is the only state.
        JsonObjectNode o = (JsonObjectNode) IntentUtils.writeEntityType(d.entity_type);

        return o;
    }

    public BackupReset(T entity_type) {
        this.entity_type = entity_type;
    }

}
