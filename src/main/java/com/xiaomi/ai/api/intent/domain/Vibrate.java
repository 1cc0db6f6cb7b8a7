/*
 * Models a vibrate entity with one optional delay slot of Miai.Duration, converted to and from
 * Jackson JSON trees. read sets the delay only when the "delay" key is present, and write emits
 * that key only when the delay is present, so {} reads to an empty entity and writes back as {}.
 * No entity type is stored; entity() builds a new general on each call.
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

public class Vibrate<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<Miai.Duration>> delay = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;

    /**
     * The name argument is not used; only the "delay" key of obj is looked at.
     */
    public static Vibrate read(JsonNode obj, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Vibrate<?> x = new Vibrate<>();
        if (obj.has("delay")) {
            x.setDelay(IntentUtils.readSlot(obj.get("delay"), Miai.Duration.class));
        }
        return x;
    }

    public static JsonNode write(Vibrate x) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode y = IntentUtils.objectMapper.createObjectNode();
        if (x.delay.isPresent()) {
            y.set(IntentUtils.writeSlot((Slot) x.delay.get()), "delay");
        }
        return y;
    }


    @Override
    public T entity() {
        return (T) new general();
    }


    public Optional<Slot<Miai.Duration>> getDelay() {
        return this.delay;
    }

    public Vibrate setDelay(Slot<Miai.Duration> delay) {
        this.delay = Optional.of(delay);
        return this;
    }

}
