package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

/**
 * Taxi intent: entity is always a new general, and user_name is optional.
 */
public class Taxi<T extends EntityType> extends IntentionEntity<T, general> {

    private Optional<Slot<String>> user_name = Optional.EMPTY;

    public Taxi() {
    }

    @Override
    public T entity() {
        // Returns a fresh general on each call. The cast to T is unchecked.
        return (T) new general();
    }

    public static Taxi read(JsonNode node, Optional<String> type) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The type hint is ignored. Only user_name is looked for, and only when
        // node.q("user_name") holds.
        Taxi raw = new Taxi();
        if (node.q("user_name")) {
            raw.setUserName(IntentUtils.readSlot(node.o("user_name"), String.class));
        }
        return raw;
    }

    public static JsonNode write(Taxi raw) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Starts from an empty object, so an unset user_name yields {}.
        JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
        if (raw.user_name.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot<String>) raw.user_name.get()), "user_name");
        }
        return objectNode;
    }

    public Optional<Slot<String>> getUserName() {
        return user_name;
    }

    public Taxi setUserName(Slot<String> user_name) {
        this.user_name = Optional.of(user_name);
        return this;
    }
}
