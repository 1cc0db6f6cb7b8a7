/*
 * Models a message intent entity with a required user id slot and an optional content slot, and
 * converts it to and from a JSON object through the static read and write pair. The entity type
 * reported by entity() is a new general instance on every call.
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

public class Message<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private Slot<String> user_id;
    private Optional<Slot<String>> content = (Optional) Optional.EMPTY;

    public Message() {
    }

    @SuppressWarnings("unchecked")
    public static Message read(
            JsonNode node, Optional<String> prefixOrSuffix)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Message result = new Message();
        // user_id is read without a has check, unlike content; when the key is absent, Jackson's
        // get returns null and that null is what readSlot receives.
        result.setUserId(IntentUtils.readSlot(node.get("user_id"), String.class));
        if (node.has("content"))
            result.setContent(IntentUtils.readSlot(node.get("content"), String.class));

        return result;
    }

    public static JsonNode write(Message value)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        // Written unconditionally, so if user_id was never set, a null slot is passed to
        // writeSlot.
        node.set(IntentUtils.writeSlot(value.user_id), "user_id");
        if (value.content.isPresent())
            node.set(IntentUtils.writeSlot((Slot) value.content.get()), "content");

        return node;
    }

    @Override
    public T entity() {
        return (T) new general();
    }

    public Optional<Slot<String>> getContent() {
        return this.content;
    }

    @Required
    public Slot<String> getUserId() {
        return this.user_id;
    }

    public Message setContent(Slot<String> value) {
        this.content = Optional.of(value);
        return this;
    }

    @Required
    public Message setUserId(Slot<String> value) {
        this.user_id = value;
        return this;
    }

    /**
     * Fills the required slot at construction and leaves content empty.
     */
    public Message(Slot<String> user_id) {
        this.user_id = user_id;
    }

}
