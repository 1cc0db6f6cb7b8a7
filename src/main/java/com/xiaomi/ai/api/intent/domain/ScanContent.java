/*
 * Wraps a single required string slot named content and maps it to and from JSON. read creates an
 * empty instance and sets content from the node's "content" field. write puts that slot under the
 * same key in a new object node, and entity always answers with a fresh general.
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

public class ScanContent<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private Slot<String> content;

    public ScanContent() {
    }
    public ScanContent(Slot<String> content) {
        this.content = content;
    }

    public static ScanContent read(JsonNode node, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        ScanContent entity = new ScanContent<>();
        // The key is not checked with has, so when the node lacks "content", Jackson's get returns
        // null and that null is what readSlot receives.
        entity.setContent(IntentUtils.readSlot(node.get("content"), String.class));
        return entity;
    }

    public static JsonNode write(ScanContent entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
        // Content is written unconditionally. On an instance whose content was never set,
        // writeSlot is handed null.
        json.put(IntentUtils.writeSlot(entity.content), "content");
        return json;
    }

    @Override
    public T entity() {
        return (T) new general();
    }

    @Required
    public Slot<String> getContent() {
        return this.content;
    }

    @Required
    public ScanContent setContent(Slot<String> content) {
        this.content = content;
        return this;
    }
}
