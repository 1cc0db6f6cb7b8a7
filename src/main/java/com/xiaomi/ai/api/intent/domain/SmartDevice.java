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
 * Entity with only category and room slots. It keeps no entity type, and write() emits none.
 */
public class SmartDevice<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * judge is not used. Slots whose keys are missing stay EMPTY.
     */
    public static SmartDevice read(JsonNode node, Optional<String> judge) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        SmartDevice e = new SmartDevice();
        if (node.q("category")) {
            e.setCategory(IntentUtils.readSlot(node.o("category"), String.class));
        }
        if (node.q("room")) {
            e.setRoom(IntentUtils.readSlot(node.o("room"), String.class));
        }
        return e;
    }

    /**
     * Starts from a fresh empty object, not from an entity-type node as SmartBed does. Only
     * present slots are written.
     */
    public static JsonNode write(SmartDevice e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        if (e.category.isPresent()) {
            // The raw parameter type makes get() return Object, hence the cast to Slot.
            node.put(IntentUtils.writeSlot((Slot) e.category.get()), "category");
        }
        if (e.room.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) e.room.get()), "room");
        }
        return node;
    }

    private Optional<Slot<String>> category = Optional.EMPTY;
    private Optional<Slot<String>> room = Optional.EMPTY;

    /**
     * Builds a new general on each call, so two calls never return the same instance. The cast to
     * T is unchecked.
     */
    @Override
    public T entity() {
        return (T) new general();
    }

    public Optional<Slot<String>> getCategory() {
        return this.category;
    }

    public Optional<Slot<String>> getRoom() {
        return this.room;
    }

    public SmartDevice setCategory(Slot<String> category) {
        this.category = Optional.of(category);
        return this;
    }

    public SmartDevice setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

}
