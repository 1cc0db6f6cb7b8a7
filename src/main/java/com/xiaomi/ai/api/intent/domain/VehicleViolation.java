/*
 * Models a vehicle violation query entity holding two optional string slots, a car name and a car
 * number, and converts it to and from JSON. Unlike the other vehicle entities it stores no entity
 * type: read ignores content and fills only the keys present, write builds a fresh object with
 * only the slots that were set, and entity() makes a new general on each call.
 */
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

public class VehicleViolation<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<String>> car_name = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> car_number = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * Example: {"car_number": ...} yields an empty car_name and a present car_number, and write
     * then emits only "car_number".
     */
    public static VehicleViolation read(JsonNode node, Optional<String> content) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        VehicleViolation violation = new VehicleViolation();
        if (node.has("car_name")) {
            violation.setCarName(IntentUtils.readSlot(node.get("car_name"), String.class));
        }
        if (node.has("car_number")) {
            violation.setCarNumber(IntentUtils.readSlot(node.get("car_number"), String.class));
        }
        return violation;
    }

    public static JsonNode write(VehicleViolation obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Starts from a fresh empty object, not from writeEntityType, because this class has no
        // entity type field to serialize.
        JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
        if (obj.car_name.isPresent()) {
            // obj is raw-typed, so car_name.get() is Object and is cast to Slot for writeSlot.
            root.set(IntentUtils.writeSlot((Slot) obj.car_name.get()), "car_name");
        }
        if (obj.car_number.isPresent()) {
            root.set(IntentUtils.writeSlot((Slot) obj.car_number.get()), "car_number");
        }
        return root;
    }

    @Override
    public T entity() {
        // Unchecked cast: the result is always a new general, so it is usable only where T is
        // general or a supertype of it.
        return (T) new general();
    }

    /**
     * [String]车辆名称
     **/
    public Optional<Slot<String>> getCarName() {
        return car_name;
    }

    /**
     * [String]车牌号
     **/
    public Optional<Slot<String>> getCarNumber() {
        return car_number;
    }

    /**
     * [String]车辆名称
     **/
    public VehicleViolation setCarName(Slot<String> car_name) {
        this.car_name = Optional.of(car_name);
        return this;
    }

    /**
     * [String]车牌号
     **/
    public VehicleViolation setCarNumber(Slot<String> car_number) {
        this.car_number = Optional.of(car_number);
        return this;
    }
}
