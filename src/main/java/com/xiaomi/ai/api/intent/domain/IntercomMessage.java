/*
 * Maps an intercom message intent between a JsonNode and an object holding one optional text slot.
 * Unlike the entities with a stored entity type, read builds it with the no-argument constructor
 * and ignores the name argument, and write starts from a fresh empty object node.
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

public class IntercomMessage<T extends EntityType> extends IntentionEntity<T, general> {

    private Optional<Slot<String>> text = com.xiaomi.common.Optional.EMPTY;

    public IntercomMessage() {
    }

    static public IntercomMessage read(JsonNode node, Optional<String> name)
            throws JsonProcessingException, InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
        IntercomMessage entity = new IntercomMessage();
        // Only the text key is read; any other key in the node is dropped, and a missing text key
        // leaves the slot EMPTY so write omits it.
        if (node.has("text")) {
            entity.setText(IntentUtils.readSlot(node.get("text"), String.class));
        }
        return entity;
    }

    static public JsonNode write(IntercomMessage entity)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        if (entity.text.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) entity.text.get()), "text");
        }
        return node;
    }

    /**
     * Returns a new general object on every call, with an unchecked cast to the erased T.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T entity() {
        return (T) new general();
    }

    public Optional<Slot<String>> getText() {
        return text;
    }

    public IntercomMessage setText(Slot<String> v) {
        text = com.xiaomi.common.Optional.of(v);
        return this;
    }
}
