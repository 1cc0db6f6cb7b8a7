/*
 * Models an "AppFriend" intent that carries one mandatory string slot, "name", and converts it to
 * and from a Jackson object node. read creates an instance with the no-arg constructor and sets
 * the slot from the "name" key, and write emits a fresh object holding only that key.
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

public class AppFriend<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private Slot<String> name;

    /**
     * No entity type is stored. Each call returns a new general instance cast to T.
     */
    @Override
    public T entity() {
        return (T) new general();
    }

    @Required
    public Slot<String> getName() {
        return name;
    }

    @Required
    public AppFriend setName(Slot<String> slot) {
        name = slot;
        return this;
    }

    public AppFriend(Slot<String> slot) {
        name = slot;
    }

    public AppFriend() {}

    /**
     * The optional argument is not used. "name" is read without a has() check, so a missing key
     * hands null to readSlot.
     */
    public static AppFriend read(JsonNode objectNode, Optional<String> optional) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        AppFriend appFriend = new AppFriend<>();
        appFriend.setName(IntentUtils.readSlot(objectNode.get("name"), String.class));
        return appFriend;
    }

    public static JsonNode write(AppFriend appFriend) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        node.set(IntentUtils.writeSlot(appFriend.name), "name");
        return node;
    }
}
