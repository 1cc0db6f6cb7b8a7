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

/**
 * Single-slot entity whose entity type is always general, never one of T's own variants.
 */
public class AliPayUser<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private Slot<String> name;

    public AliPayUser() {}

    /**
     * The domain argument is unused, and "name" is read with no q check because the slot is
     * required.
     */
    public static AliPayUser read(JsonNode node, Optional<String> domain)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        AliPayUser entity = new AliPayUser();
        entity.setName(IntentUtils.<String>readSlot(node.o("name"), String.class));
        return entity;
    }

    public static JsonNode write(AliPayUser entity)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        node.put(IntentUtils.<String>writeSlot(entity.name), "name");
        return node;
    }

    @Override
    public T entity() {
        // Unchecked cast: a fresh general is returned on every call, whatever T is bound to.
        return (T) new general();
    }

    @Required
    public Slot<String> getName() {
        return this.name;
    }

    @Required
    public AliPayUser setName(Slot<String> name) {
        this.name = name;
        return this;
    }

    public AliPayUser(Slot<String> name) {
        this.name = name;
    }
}
