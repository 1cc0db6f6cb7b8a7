/*
 * Wraps a single optional keyword string slot as an intent entity. read sets the slot only when
 * the node has a "keyword" key. write emits a "keyword" field only when the slot is present and
 * otherwise returns an empty object. entity() returns a new general object on each call.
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

public class SwitchIntent<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Starts empty through the field initializer, so a SwitchIntent made directly or read from a
     * node without "keyword" writes as an empty object.
     */
    private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;

    public static SwitchIntent read(JsonNode dragPreviewTask, Optional<String> optional) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        SwitchIntent switchIntent = new SwitchIntent();
        if (dragPreviewTask.has("keyword")) {
            switchIntent.setKeyword(IntentUtils.readSlot(dragPreviewTask.get("keyword"), String.class));
        }
        return switchIntent;
    }

    public static JsonNode write(SwitchIntent switchIntent) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode createObjectNode = IntentUtils.objectMapper.createObjectNode();
        if (switchIntent.keyword.isPresent()) {
            createObjectNode.setField(IntentUtils.writeSlot((Slot) switchIntent.keyword.get()), "keyword");
        }
        return createObjectNode;
    }

    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entity() {
        return (T) new general();
    }

    public Optional<Slot<String>> getKeyword() {
        return this.keyword;
    }

    /**
     * Replaces the field with a filled Optional and returns this, so calls can be chained.
     */
    public SwitchIntent setKeyword(Slot<String> slot) {
        this.keyword = Optional.of(slot);
        return this;
    }
}
