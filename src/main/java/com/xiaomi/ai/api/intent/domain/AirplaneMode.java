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

/**
 * Entity with one optional delay slot. entity() always returns a new general instance cast to T,
 * whatever T is.
 */
public class AirplaneMode <T extends EntityType> extends IntentionEntity<T, general> {

    private Optional<Slot<Miai.Duration>> delay;

    @Override
    public T entity() {
        return (T) new general();
    }

    public AirplaneMode() {
        this.delay = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;
    }
    /**
     * Only delay is read, and it stays EMPTY when node.q rejects its key.
     */
    public static AirplaneMode read(JsonNode node, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        AirplaneMode ent = new AirplaneMode();
        if (node.q("delay")) {
            ent.setDelay(IntentUtils.readSlot(node.o("delay"), Miai.Duration.class));
        }
        return ent;
    }

    public static JsonNode write(AirplaneMode entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // A fresh object on each call; with no delay the result is an empty object.
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        if (entity.delay.isPresent()) {
            node.put(IntentUtils.writeSlot(entity.delay.get()), "delay");
        }
        return node;
    }


    public Optional<Slot<Miai.Duration>> getDelay() {
        return delay;
    }

    public AirplaneMode setDelay(Slot<Miai.Duration> value) {
        this.delay = Optional.of(value);
        return this;
    }

}
