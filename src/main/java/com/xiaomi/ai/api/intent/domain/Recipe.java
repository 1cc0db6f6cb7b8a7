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
 * Intent entity for the "Recipe" domain. It wraps one entity type: ingredient, style or tag.
 */
@NoArgsConstructor
@AllArgsConstructor
public class Recipe<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;


    /**
     * The lookup name is a literal, so it is unaffected by renaming the class.
     */
    public static Recipe read(JsonNode node, Optional<String> requestId) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new Recipe(IntentUtils.readEntityType(node, "Recipe", requestId));
    }

    public static JsonNode write(Recipe entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast throws ClassCastException if the writer returns a non-object node.
        return (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
    }

    @Override
    public T entity() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Recipe setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    @Accessors(chain = true)
    public static class ingredient implements EntityType{
        @Required
        private Slot<String> name;


        public static ingredient read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            ingredient entity = new ingredient();
            // "name" is read every time. Only tag has an optional slot that is checked for
            // presence first.
            entity.setName(IntentUtils.readSlot(node.o("name"), String.class));
            return entity;
        }

        public static JsonObjectNode write(ingredient entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(entity.name), "name");
            return node;
        }

    }

    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    @Accessors(chain = true)
    public static class style implements EntityType{
        @Required
        private Slot<String> name;


        public static style read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            style entity = new style();
            // The read and write paths match ingredient: a single required "name" slot.
            entity.setName(IntentUtils.readSlot(node.o("name"), String.class));
            return entity;
        }

        public static JsonObjectNode write(style entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(entity.name), "name");
            return node;
        }

    }

    /**
     * There is no all-args constructor. The hand-written constructor takes only name and leaves
     * type empty.
     */
    @Getter
    @Setter
    @NoArgsConstructor
    @Accessors(chain = true)
    public static class tag implements EntityType{
        @Required
        private Slot<String> name;
        /**
         * The field starts as the shared empty Optional rather than null, so write can call
         * isPresent() without a null check.
         */
        private Optional<Slot<String>> type = (Optional<Slot<String>>) Optional.EMPTY;

        public tag(Slot<String> name) {
            this.name = name;
        }

        public static tag read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            tag entity = new tag();
            entity.setName(IntentUtils.readSlot(node.o("name"), String.class));
            // "type" is read only when the node has that key. Otherwise the field stays empty.
            if (node.q("type")) {
                entity.setType(IntentUtils.readSlot(node.o("type"), String.class));
            }
            return entity;
        }

        public static JsonObjectNode write(tag entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(entity.name), "name");
            // "type" is emitted only when set, so a tag read without "type" is written back
            // without it.
            if (entity.type.isPresent()) {
                node.set(IntentUtils.writeSlot(entity.type.get()), "type");
            }
            return node;
        }

        public tag setType(Slot<String> slot) {
            type = Optional.of(slot);
            return this;
        }

    }
}
