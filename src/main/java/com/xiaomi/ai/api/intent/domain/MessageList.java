/*
 * Holds a single required string slot named id for a message-list intent entity, converts it to
 * and from a one-key JSON object, and reports a new general instance as its entity type.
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

public class MessageList<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private Slot<String> id;

    public MessageList() {
    }

    @SuppressWarnings("unchecked")
    public static MessageList read(
            JsonNode node, Optional<String> prefixOrSuffix)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        MessageList result = new MessageList();
        // No presence check is made on id; a missing key makes node.get return null, and that null
        // is handed to readSlot.
        result.setId(IntentUtils.readSlot(node.get("id"), String.class));

        return result;
    }

    public static JsonNode write(MessageList value)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        // The id key is always emitted, so the output object has exactly this one key.
        node.set(IntentUtils.writeSlot(value.id), "id");

        return node;
    }

    @Override
    public T entity() {
        return (T) new general();
    }

    @Required
    public Slot<String> getId() {
        return this.id;
    }

    @Required
    public MessageList setId(Slot<String> value) {
        this.id = value;
        return this;
    }

    /**
     * Sets the required id at construction; the no-argument form leaves it null until setId is
     * called.
     */
    public MessageList(Slot<String> id) {
        this.id = id;
    }

}
