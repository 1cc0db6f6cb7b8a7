/*
 * Holds a WeChat group intent whose only stored data is a required String slot named name, read
 * from and written to the "name" key of a JSON object. The entity is not stored: entity() builds a
 * new general object on every call and casts it to T.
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

/**
 * This class contains auto generated intent operations like read/write intent structure.
 */
public class WeChatGroup<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * The no-argument constructor leaves this null until setName or read assigns it.
     */
    @Required
    private Slot<String> name;

    public WeChatGroup() {}

    /** {@inheritDoc} */
    @Override
    public T entity() {
        // Each call returns a new general instance, cast to T without a runtime check.
        return (T) new general();
    }

    @Required
    public Slot<String> getName() {
        return name;
    }

    @Required
    public WeChatGroup setName(Slot<String> name) {
        this.name = name;
        return this;
    }

    public WeChatGroup(Slot<String> name) {
        this.name = name;
    }

    public static WeChatGroup read(JsonNode node, Optional<String> path) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        WeChatGroup res = new WeChatGroup<>();
        // The "name" key is read without a has() check. Whatever node.get returns is handed
        // straight to readSlot.
        res.setName(IntentUtils.readSlot(node.get("name"), String.class));
        return res;
    }

    public static JsonNode write(WeChatGroup obj) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
        JsonObjectNode res = IntentUtils.objectMapper.createObjectNode();
        // name is always written, with no presence test, unlike the optional slots of WeChat's
        // nested kinds.
        res.set(IntentUtils.writeSlot(obj.name), "name");
        return res;
    }

}
