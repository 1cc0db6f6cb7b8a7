/*
 * Models an intent whose entity type may be one of the nested field-less types and which may carry
 * a Boolean is_deep slot. read builds the instance from IntentUtils.readEntityType and adds
 * is_deep only when the payload has that key. write starts from the object
 * IntentUtils.writeEntityType returns for entity_type and adds is_deep only when it is set. The
 * entity type and is_deep therefore share one flat JSON object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class Cleaner<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * qq, weChat and memory hold no data: read ignores its payload and write returns an empty
     * object, so they differ only by type.
     */
    public static class qq implements EntityType {
        public qq() {
        }

        public static qq read(JsonNode payload) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new qq();
        }

        public static JsonObjectNode write(qq qq) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode payload = IntentUtils.objectMapper.createObjectNode();
            return payload;
        }
    }

    public static class weChat implements EntityType {
        public weChat() {
        }

        public static weChat read(JsonNode payload) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new weChat();
        }

        public static JsonObjectNode write(weChat weChat) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode payload = IntentUtils.objectMapper.createObjectNode();
            return payload;
        }
    }

    public static class memory implements EntityType {
        public memory() {
        }

        public static memory read(JsonNode payload) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new memory();
        }

        public static JsonObjectNode write(memory memory) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode payload = IntentUtils.objectMapper.createObjectNode();
            return payload;
        }
    }

    @Required
    private T entity_type;

    /**
     * Starts as the shared empty Optional, so write leaves the key out until setIsDeep is called;
     * no member here resets it to empty.
     */
    private Optional<Slot<Boolean>> is_deep = (Optional<Slot<Boolean>>) Optional.EMPTY;

    public Cleaner() {
    }

    /**
     * Used by read with whatever readEntityType produced; is_deep stays empty.
     */
    public Cleaner(T entity_type) {

        this.entity_type = entity_type;

    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Cleaner setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Optional<Slot<Boolean>> getIsDeep() {
        return this.is_deep;
    }

    /**
     * Wraps the slot in Optional.of, replacing any earlier value, and returns this for chaining.
     */
    public Cleaner setIsDeep(Slot<Boolean> is_deep) {
        this.is_deep = Optional.of(is_deep);
        return this;
    }

    /**
     * Returns the stored entity_type, which is null after the no-argument constructor until
     * setEntityType runs.
     */
    @Override
    public T entity() {
        return this.entity_type;
    }

    public static Cleaner read(JsonNode payload, Optional<String> spec) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The spec and the literal class name are passed through to readEntityType, and its result
        // is cast to EntityType to fit the raw constructor.
        Cleaner cleaner = new Cleaner((EntityType) IntentUtils.readEntityType(payload, "Cleaner", spec));
        if (payload.has("is_deep")) {
            cleaner.setIsDeep(IntentUtils.readSlot(payload.get("is_deep"), Boolean.class));
        }
        return cleaner;
    }

    public static JsonNode write(Cleaner cleaner) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast assumes writeEntityType returns an object node, so that is_deep can be added
        // beside its keys.
        JsonObjectNode payload = (JsonObjectNode) IntentUtils.writeEntityType(cleaner.entity_type);
        if (cleaner.is_deep.isPresent()) {
            payload.put(IntentUtils.writeSlot((Slot) cleaner.is_deep.get()), "is_deep");
        }
        return payload;
    }
}
