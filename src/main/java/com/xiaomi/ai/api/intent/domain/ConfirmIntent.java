/*
 * Models an intent with no stored entity type and one optional keyword slot. read sets keyword
 * only when the payload has that key, and write starts from an empty object and adds keyword only
 * when it is set, so an absent keyword round-trips as an absent key.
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

public class ConfirmIntent<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Starts as the shared empty Optional; setKeyword replaces it, and nothing resets it.
     */
    private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;

    public ConfirmIntent() {
    }

    public Optional<Slot<String>> getKeyword() {
        return this.keyword;
    }

    public ConfirmIntent setKeyword(Slot<String> keyword) {
        this.keyword = Optional.of(keyword);
        return this;
    }

    /**
     * A new general is made on each call and cast unchecked to T, since no entity_type is stored.
     */
    @Override
    public T entity() {
        return (T) new general();
    }

    public static ConfirmIntent read(JsonNode payload, Optional<String> spec) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        ConfirmIntent confirmIntent = new ConfirmIntent();
        if (payload.has("keyword")) {
            confirmIntent.setKeyword(IntentUtils.readSlot(payload.get("keyword"), String.class));
        }
        return confirmIntent;
    }

    public static JsonNode write(ConfirmIntent confirmIntent) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Unlike the classes holding entity_type, write starts from a fresh empty object rather
        // than from writeEntityType output.
        JsonObjectNode payload = IntentUtils.objectMapper.createObjectNode();
        if (confirmIntent.keyword.isPresent()) {
            payload.put(IntentUtils.writeSlot((Slot) confirmIntent.keyword.get()), "keyword");
        }
        return payload;
    }
}
