/*
 * Describes a query about an indoor reading. A required entity type names the reading, and three
 * optional slots hold the device, the room and a whole-house flag. read resolves the entity type
 * through IntentUtils under the domain name "IndoorEnvironment", then fills each slot only when
 * its key exists. write adds the present slots into the node produced for the entity type. All
 * four reading kinds are payload-free, so the class of the entity type carries its whole meaning.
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

/**
 * Uses the same device, room and is_all_to_operate keys and slot types as Humidifier, so the same
 * JSON for those slots is read the same way in both.
 */
public class IndoorEnvironment<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<String>> device = Optional.EMPTY; // 具体的设备名称
    private Optional<Slot<String>> room = Optional.EMPTY; // 具体房间的名称，诸如客厅，房间，客房等，可选，因为可能是全屋
    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY; // 全屋走这个逻辑
    @Required
    private T entity_type; // 表明是哪种类型的意图，诸如温度，湿度，PM2.5浓度，CO2浓度，这是最核心的数据

    /**
     * Leaves entity_type null and the slots EMPTY.
     */
    public IndoorEnvironment() {
    }

    /**
     * An absent key keeps its slot EMPTY. A present key is passed to IntentUtils.readSlot, with
     * String for device and room and Boolean for is_all_to_operate.
     */
    public static IndoorEnvironment read(JsonNode objectNode, Optional<String> version) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        IndoorEnvironment entity = new IndoorEnvironment(IntentUtils.<EntityType>readEntityType(objectNode, "IndoorEnvironment", version));
        if (objectNode.has("device")) {
            entity.setDevice(IntentUtils.readSlot(objectNode.get("device"), String.class));
        }
        if (objectNode.has("room")) {
            entity.setRoom(IntentUtils.readSlot(objectNode.get("room"), String.class));
        }
        if (objectNode.has("is_all_to_operate")) {
            entity.setIsAllToOperate(IntentUtils.readSlot(objectNode.get("is_all_to_operate"), Boolean.class));
        }
        return entity;
    }

    public static JsonNode write(IndoorEnvironment data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Slots land in the same object as the entity-type output, so a missing slot simply has no
        // key.
        JsonObjectNode objectNode = (JsonObjectNode) IntentUtils.writeEntityType(data.entity_type);
        if (data.device.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot) data.device.get()), "device");
        }
        if (data.room.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot) data.room.get()), "room");
        }
        if (data.is_all_to_operate.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot) data.is_all_to_operate.get()), "is_all_to_operate");
        }
        return objectNode;
    }


    @Override
    public T entity() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getDevice() {
        return this.device;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    public Optional<Slot<String>> getRoom() {
        return this.room;
    }

    /**
     * Setters wrap the slot in Optional.of and return this for chaining; none of them resets a
     * slot to EMPTY.
     */
    public IndoorEnvironment setDevice(Slot<String> slot) {
        this.device = Optional.of(slot);
        return this;
    }

    @Required
    public IndoorEnvironment setEntityType(T t) {
        this.entity_type = t;
        return this;
    }

    public IndoorEnvironment setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = Optional.of(slot);
        return this;
    }

    public IndoorEnvironment setRoom(Slot<String> slot) {
        this.room = Optional.of(slot);
        return this;
    }

    /**
     * The EMPTY assignments repeat the field initializers; read builds instances through this
     * constructor.
     */
    public IndoorEnvironment(T entity_type2) {
        this.device = Optional.EMPTY;
        this.room = Optional.EMPTY;
        this.is_all_to_operate = Optional.EMPTY;
        this.entity_type = entity_type2;
    }

    /**
     * A payload-free kind: read ignores the node and write returns an empty object.
     */
    public static class temperature implements EntityType {
        public static temperature read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new temperature();
        }

        public static JsonObjectNode write(temperature data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }

    /**
     * Unlike Humidifier.relativeHumidity, this one has no value slot and always writes an empty
     * object.
     */
    public static class relativeHumidity implements EntityType {
        public static relativeHumidity read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new relativeHumidity();
        }

        public static JsonObjectNode write(relativeHumidity data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }

    /**
     * Has the same empty form as temperature.
     */
    public static class pm25Density implements EntityType {
        public static pm25Density read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new pm25Density();
        }

        public static JsonObjectNode write(pm25Density data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }

    /**
     * Has the same empty form again; the four reading kinds differ only by class.
     */
    public static class co2Density implements EntityType {
        public static co2Density read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new co2Density();
        }

        public static JsonObjectNode write(co2Density data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }
}
