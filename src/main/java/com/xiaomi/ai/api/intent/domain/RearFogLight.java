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
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Intent entity for the "RearFogLight" domain. It wraps a single entity type and has no slots of
 * its own.
 */
@NoArgsConstructor
@AllArgsConstructor
public class RearFogLight<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;


    /**
     * The lookup name is a literal, so it stays "RearFogLight" even if the class is renamed.
     */
    public static RearFogLight read(JsonNode node, Optional<String> requestId) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new RearFogLight(IntentUtils.readEntityType(node, "RearFogLight", requestId));
    }

    public static JsonNode write(RearFogLight entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast fails with ClassCastException if the written entity type is not an object node.
        return (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
    }

    @Override
    public T entity() {
        return entity_type;
    }

    /**
     * Returns the same field as entity(), and the two must stay in step.
     */
    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public RearFogLight setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    @Accessors(chain = true)
    public static class brightness implements EntityType{
        @Required
        private Slot<Integer> value;


        public static brightness read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            brightness entity = new brightness();
            // "value" is always read. There is no presence check, as there is for optional slots.
            entity.setValue(IntentUtils.readSlot(node.o("value"), Integer.class));
            return entity;
        }

        public static JsonObjectNode write(brightness entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // The argument order is value first, then key.
            node.set(IntentUtils.writeSlot(entity.value), "value");
            return node;
        }

    }

    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    @Accessors(chain = true)
    public static class brightnessLevel implements EntityType{
        @Required
        private Slot<Integer> value;


        public static brightnessLevel read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            brightnessLevel entity = new brightnessLevel();
            entity.setValue(IntentUtils.readSlot(node.o("value"), Integer.class));
            return entity;
        }

        public static JsonObjectNode write(brightnessLevel entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(entity.value), "value");
            return node;
        }

    }
}
