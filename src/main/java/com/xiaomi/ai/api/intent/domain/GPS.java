/*
 * Holds a GPS intent made of a required entity type and one optional delay slot of Miai.Duration.
 * read fixes the entity type through IntentUtils.readEntityType and copies delay only when the key
 * exists. write starts from the node produced for the entity type and adds delay only when
 * present, so an unset delay is left out of the JSON rather than written as null. The nested
 * setting type is a stateless entity type that writes an empty object.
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
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class GPS<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Starts as Optional.EMPTY, so getDelay never returns null for an object that was never given
     * a delay.
     */
    private Optional<Slot<Miai.Duration>> delay = Optional.EMPTY;
    @Required
    private T entity_type;

    public GPS() {

    }

    public GPS(T variable) {
        this.entity_type = variable;
    }

    /**
     * The literal "GPS" and the caller's optional entityType both go to readEntityType, which
     * settles the entity type before any slot is read.
     */
    public static GPS<? extends EntityType> read(JsonNode node, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        GPS<EntityType> x = new GPS<>(IntentUtils.readEntityType(node, "GPS", entityType));
        if (node.has("delay")) {
            x.setDelay(IntentUtils.readSlot(node.get("delay"), Miai.Duration.class));
        }
        return x;
    }

    public static JsonNode write(GPS<? extends EntityType> value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast expects writeEntityType to return a JsonObjectNode; delay is then added onto
        // that same node, so entity-type output and slots share one object.
        JsonObjectNode jacksonJsonNode = (JsonObjectNode) IntentUtils.writeEntityType(value.entity_type);
        if (value.delay.isPresent()) {
            jacksonJsonNode.setField(IntentUtils.writeSlot(value.delay.get()), "delay");
        }
        return jacksonJsonNode;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    public Optional<Slot<Miai.Duration>> getDelay() {
        return this.delay;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public GPS<T> setDelay(Slot<Miai.Duration> slot) {
        this.delay = Optional.of(slot);
        return this;
    }

    @Required
    public GPS<T> setEntityType(T t) {
        this.entity_type = t;
        return this;
    }

    public static class setting implements EntityType {

        public static setting read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            setting x = new setting();
            return x;
        }

        public static JsonObjectNode write(setting value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jacksonJsonNode = IntentUtils.objectMapper.createObjectNode();
            return jacksonJsonNode;
        }
    }

}
