/*
 * Carries one optional datetime slot and converts it to and from JSON. read fills the slot only
 * when the node has a "datetime" key, and write adds that key only when the slot is present.
 * Otherwise the result is an empty object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class ScheduleIntent<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Starts as the shared empty Optional, cast to the slot's type. setDatetime is the only way to
     * fill it, and nothing resets it to empty.
     */
    private Optional<Slot<Miai.Datetime>> datetime = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

    public static ScheduleIntent read(JsonNode node, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        ScheduleIntent entity = new ScheduleIntent<>();
        if (node.has("datetime")) {
            entity.setDatetime(IntentUtils.readSlot(node.get("datetime"), Miai.Datetime.class));
        }
        return entity;
    }

    public static JsonNode write(ScheduleIntent entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
        if (entity.datetime.isPresent()) {
            // The raw Slot cast matches the raw ScheduleIntent parameter. put takes the value
            // before the key.
            json.put(IntentUtils.writeSlot((Slot)entity.datetime.get()), "datetime");
        }
        return json;
    }

    @Override
    public T entity() {
        return (T) new general();
    }

    public Optional<Slot<Miai.Datetime>> getDatetime() {
        return this.datetime;
    }

    public ScheduleIntent setDatetime(Slot<Miai.Datetime> datetime) {
        this.datetime = Optional.of(datetime);
        return this;
    }
}
