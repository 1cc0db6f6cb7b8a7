/*
 * Models an intent entity with one optional string slot, "keyword", serialized to and from a JSON
 * object. read fills the slot only when the key is present, and write emits it only when the slot
 * is set, so an input without "keyword" writes back as an empty object. entity() builds a new
 * general instance on every call.
 */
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

public class StartIntent<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * EMPTY marks "not supplied"; only setKeyword replaces it, and nothing resets it to empty.
     */
    private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;

    @Override
    public T entity() {
        return (T) new general();
    }

    public static StartIntent read(JsonNode jsonNode, Optional<String> optional) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        StartIntent startIntent = new StartIntent();
        // has is true even when the key holds an explicit JSON null, so that null node still goes
        // to readSlot; only a truly absent key is skipped.
        if (jsonNode.has("keyword")) {
            startIntent.setKeyword(IntentUtils.readSlot(jsonNode.get("keyword"), String.class));
        }
        return startIntent;
    }

    public static JsonNode write(StartIntent startIntent) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
        if (startIntent.keyword.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot) startIntent.keyword.get()), "keyword");
        }
        return objectNode;
    }

    public Optional<Slot<String>> getKeyword() {
        return this.keyword;
    }

    public StartIntent setKeyword(Slot<String> slot) {
        this.keyword = Optional.of(slot);
        return this;
    }
}
