/*
 * Represents a menstruation intent entity whose required entity type is resolved by IntentUtils
 * under the name "Menstruation", plus two optional string slots for food name and food type. read
 * resolves the entity type first and passes it to the constructor, then adds each slot whose key
 * is present. write starts from the object produced for the entity type and adds the present slots
 * onto that same object. The nested prevention class is an entity type with no fields of its own.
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

public class Menstruation<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Slot fields are initialised at declaration, so both constructors start with them empty.
     */
    private Optional<Slot<String>> food_type = (Optional) Optional.EMPTY;
    private Optional<Slot<String>> food_name = (Optional) Optional.EMPTY;
    /**
     * Not wrapped in Optional; the no-argument constructor leaves it null until setEntityType is
     * called, and write hands it straight to writeEntityType.
     */
    @Required
    private T entity_type;

    public Menstruation() {
    }

    @SuppressWarnings("unchecked")
    public static Menstruation read(
            JsonNode node, Optional<String> prefixOrSuffix)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // prefixOrSuffix is passed on, together with the literal entity name, to readEntityType,
        // and the result becomes entity_type.
        Menstruation result = new Menstruation(IntentUtils.readEntityType(node, "Menstruation", prefixOrSuffix));
        if (node.has("food_name"))
            result.setFoodName(IntentUtils.readSlot(node.get("food_name"), String.class));
        if (node.has("food_type"))
            result.setFoodType(IntentUtils.readSlot(node.get("food_type"), String.class));

        return result;
    }

    public static JsonNode write(Menstruation value)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The food keys go into the same object that writeEntityType returns, so entity-type keys
        // and slot keys share one level; the cast requires that returned node to be a
        // JsonObjectNode.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(value.entity_type);
        if (value.food_name.isPresent())
            node.set(IntentUtils.writeSlot((Slot) value.food_name.get()), "food_name");
        if (value.food_type.isPresent())
            node.set(IntentUtils.writeSlot((Slot) value.food_type.get()), "food_type");

        return node;
    }

    @Override
    public T entity() {
        // Returns the stored entity type rather than building a general instance, so it is null if
        // the type was never set.
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getFoodName() {
        return this.food_name;
    }

    public Optional<Slot<String>> getFoodType() {
        return this.food_type;
    }

    @Required
    public Menstruation setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    public Menstruation setFoodName(Slot<String> value) {
        this.food_name = Optional.of(value);
        return this;
    }

    public Menstruation setFoodType(Slot<String> value) {
        this.food_type = Optional.of(value);
        return this;
    }

    public Menstruation(T entity) {
        this.entity_type = entity;
    }

    public static class prevention implements EntityType {

        /**
         * Ignores the node: this entity type carries no data, so any input yields a new empty
         * instance, and write gives back an empty object.
         */
        public static prevention read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new prevention();
        }

        public static JsonObjectNode write(prevention value)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

            return node;
        }

    }
}
