/*
 * Models one humidifier command as a required entity type plus up to seven optional slots, and
 * converts it to and from JSON. read first builds the entity type through
 * IntentUtils.readEntityType under the domain name "Humidifier", then copies each optional slot
 * only when its key is in the node. write starts from the node IntentUtils.writeEntityType returns
 * for that type and adds only the slots that are present. The nested EntityType classes are the
 * command kinds, some with slots of their own, and the two enums turn mode and fan-level names
 * into constants and back. Setters return this so calls can be chained.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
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

/**
 * 加湿器。
 */
public class Humidifier<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<String>> device = Optional.EMPTY; // 具体的设备名称
    private Optional<Slot<String>> room = Optional.EMPTY; // 具体房间的名称，诸如客厅，房间，客房等，可选，因为可能是全屋
    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY; // 全屋走这个逻辑，最有可能，诸如“开/关所有加湿器”
    private Optional<Slot<String>> sub_category = Optional.EMPTY; // 商品小类
    private Optional<Slot<String>> service_entity = Optional.EMPTY; // 绑定的设备
    private Optional<Slot<String>> description = Optional.EMPTY; // 模糊设备描述，用于兜底
    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY; // 指定的时间
    /**
     * Has no initializer, so it stays null after the no-arg constructor until setEntityType is
     * called; write passes it to IntentUtils.writeEntityType as is.
     */
    @Required
    private T entity_type; // 加湿器指令的具体类型，诸如开关，湿度，模式等，由其决定意图

    /**
     * Leaves every slot at Optional.EMPTY from the field initializers and entity_type null, so set
     * the entity type before calling write.
     */
    public Humidifier() {
    }

    /**
     * A missing key leaves the matching slot EMPTY, so a node holding only entity-type data yields
     * a Humidifier with no slots. A key that is present, whatever its value, is handed to
     * IntentUtils.readSlot, and its checked exceptions propagate unchanged.
     */
    public static Humidifier read(JsonNode objectNode, Optional<String> version) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The entity type is resolved before any slot, from the same node and with the caller's
        // version, and it becomes the constructor argument.
        Humidifier entity = new Humidifier(IntentUtils.<EntityType>readEntityType(objectNode, "Humidifier", version));
        if (objectNode.has("device")) {
            entity.setDevice(IntentUtils.readSlot(objectNode.get("device"), String.class));
        }
        if (objectNode.has("room")) {
            entity.setRoom(IntentUtils.readSlot(objectNode.get("room"), String.class));
        }
        if (objectNode.has("is_all_to_operate")) {
            entity.setIsAllToOperate(IntentUtils.readSlot(objectNode.get("is_all_to_operate"), Boolean.class));
        }
        if (objectNode.has("sub_category")) {
            entity.setSubCategory(IntentUtils.readSlot(objectNode.get("sub_category"), String.class));
        }
        if (objectNode.has("service_entity")) {
            entity.setServiceEntity(IntentUtils.readSlot(objectNode.get("service_entity"), String.class));
        }
        if (objectNode.has("description")) {
            entity.setDescription(IntentUtils.readSlot(objectNode.get("description"), String.class));
        }
        // timing is the only slot read as Miai.Datetime; the other six use String, or Boolean for
        // is_all_to_operate.
        if (objectNode.has("timing")) {
            entity.setTiming(IntentUtils.readSlot(objectNode.get("timing"), Miai.Datetime.class));
        }
        return entity;
    }

    /**
     * Output keys match the names read looks for, so passing this output back to read checks
     * exactly the same keys.
     */
    public static JsonNode write(Humidifier data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Slots are added into the node produced for the entity type, so they sit beside its
        // fields in one flat object. The cast means writeEntityType must return a JsonObjectNode
        // here.
        JsonObjectNode objectNode = (JsonObjectNode) IntentUtils.writeEntityType(data.entity_type);
        // The raw Slot casts drop the generic argument for writeSlot; an EMPTY slot writes no key
        // at all rather than a null.
        if (data.device.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot) data.device.get()), "device");
        }
        if (data.room.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot) data.room.get()), "room");
        }
        if (data.is_all_to_operate.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot) data.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (data.sub_category.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot) data.sub_category.get()), "sub_category");
        }
        if (data.service_entity.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot) data.service_entity.get()), "service_entity");
        }
        if (data.description.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot) data.description.get()), "description");
        }
        if (data.timing.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot) data.timing.get()), "timing");
        }
        return objectNode;
    }

    /**
     * Returns the same field as getEntityType, as the accessor IntentionEntity declares.
     */
    @Override
    public T entity() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getDescription() {
        return this.description;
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

    public Optional<Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    public Optional<Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    /**
     * Each slot setter wraps its argument in Optional.of, and no method here resets a slot to
     * EMPTY once it is set.
     */
    public Humidifier setDescription(Slot<String> slot) {
        this.description = Optional.of(slot);
        return this;
    }

    public Humidifier setDevice(Slot<String> slot) {
        this.device = Optional.of(slot);
        return this;
    }

    /**
     * This is a plain assignment, unlike the slot setters, so passing null leaves entity_type
     * null.
     */
    @Required
    public Humidifier setEntityType(T t) {
        this.entity_type = t;
        return this;
    }

    public Humidifier setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = Optional.of(slot);
        return this;
    }

    public Humidifier setRoom(Slot<String> slot) {
        this.room = Optional.of(slot);
        return this;
    }

    public Humidifier setServiceEntity(Slot<String> slot) {
        this.service_entity = Optional.of(slot);
        return this;
    }

    public Humidifier setSubCategory(Slot<String> slot) {
        this.sub_category = Optional.of(slot);
        return this;
    }

    public Humidifier setTiming(Slot<Miai.Datetime> slot) {
        this.timing = Optional.of(slot);
        return this;
    }

    /**
     * Repeats the EMPTY defaults the field initializers already give, then stores the entity type;
     * read builds instances through this constructor.
     */
    public Humidifier(T entity_type2) {
        this.device = Optional.EMPTY;
        this.room = Optional.EMPTY;
        this.is_all_to_operate = Optional.EMPTY;
        this.sub_category = Optional.EMPTY;
        this.service_entity = Optional.EMPTY;
        this.description = Optional.EMPTY;
        this.timing = Optional.EMPTY;
        this.entity_type = entity_type2;
    }

    /**
     * A command kind with no payload, where the chosen class alone carries the meaning. read
     * ignores the node and write returns a fresh empty object.
     */
    public static class __switch implements EntityType {
        public static __switch read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new __switch();
        }

        public static JsonObjectNode write(__switch data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }

    /**
     * Unlike IndoorEnvironment.relativeHumidity, this kind carries an optional number slot under
     * the key "value".
     */
    public static class relativeHumidity implements EntityType {
        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        public static relativeHumidity read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            relativeHumidity entity = new relativeHumidity();
            if (objectNode.has("value")) {
                entity.setValue(IntentUtils.readSlot(objectNode.get("value"), Miai.Number.class));
            }
            return entity;
        }

        public static JsonObjectNode write(relativeHumidity data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            // With no value set, write yields an empty object, the same output as the payload-free
            // kinds.
            if (data.value.isPresent()) {
                objectNode.set(IntentUtils.writeSlot((Slot) data.value.get()), "value");
            }
            return objectNode;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        public relativeHumidity setValue(Slot<Miai.Number> slot) {
            this.value = Optional.of(slot);
            return this;
        }
    }

    /**
     * The mode name is read into HumidifierMode through IntentUtils.readSlot, and write emits it
     * under the same key, "name".
     */
    public static class mode implements EntityType {
        private Optional<Slot<HumidifierMode>> name = (Optional<Slot<HumidifierMode>>) Optional.EMPTY;

        public static mode read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mode entity = new mode();
            if (objectNode.has("name")) {
                entity.setName(IntentUtils.readSlot(objectNode.get("name"), HumidifierMode.class));
            }
            return entity;
        }

        public static JsonObjectNode write(mode data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            if (data.name.isPresent()) {
                objectNode.set(IntentUtils.writeSlot((Slot) data.name.get()), "name");
            }
            return objectNode;
        }

        public Optional<Slot<HumidifierMode>> getName() {
            return this.name;
        }

        public mode setName(Slot<HumidifierMode> slot) {
            this.name = Optional.of(slot);
            return this;
        }
    }

    /**
     * number and name are independent optional slots, so a node may hold either, both or neither.
     * read and write handle each one on its own, writing number before name.
     */
    public static class fanLevel implements EntityType {
        private Optional<Slot<Miai.Number>> number = (Optional<Slot<Miai.Number>>) Optional.EMPTY;
        private Optional<Slot<HumidifierFanLevel>> name = (Optional<Slot<HumidifierFanLevel>>) Optional.EMPTY;

        public static fanLevel read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            fanLevel entity = new fanLevel();
            if (objectNode.has("number")) {
                entity.setNumber(IntentUtils.readSlot(objectNode.get("number"), Miai.Number.class));
            }
            if (objectNode.has("name")) {
                entity.setName(IntentUtils.readSlot(objectNode.get("name"), HumidifierFanLevel.class));
            }
            return entity;
        }

        public static JsonObjectNode write(fanLevel data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            if (data.number.isPresent()) {
                objectNode.set(IntentUtils.writeSlot((Slot) data.number.get()), "number");
            }
            if (data.name.isPresent()) {
                objectNode.set(IntentUtils.writeSlot((Slot) data.name.get()), "name");
            }
            return objectNode;
        }

        public Optional<Slot<HumidifierFanLevel>> getName() {
            return this.name;
        }

        public Optional<Slot<Miai.Number>> getNumber() {
            return this.number;
        }

        public fanLevel setName(Slot<HumidifierFanLevel> slot) {
            this.name = Optional.of(slot);
            return this;
        }

        public fanLevel setNumber(Slot<Miai.Number> slot) {
            this.number = Optional.of(slot);
            return this;
        }
    }

    /**
     * A payload-free kind like __switch, whose JSON body is always an empty object.
     */
    public static class childLock implements EntityType {
        public static childLock read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new childLock();
        }

        public static JsonObjectNode write(childLock data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }

    /**
     * Also payload-free; read and write behave exactly as they do for childLock.
     */
    public static class alarm implements EntityType {
        public static alarm read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new alarm();
        }

        public static JsonObjectNode write(alarm data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }

    /**
     * A mode is serialized as its name field, not its ordinal or id; read and write go through
     * find and getName.
     */
    public enum HumidifierMode {
        /**
         * For Jackson with its unknown-enum-as-default feature enabled, ConstHumidity is the
         * fallback. find and read do not use it and return null for an unknown name.
         */
        @JsonEnumDefaultValue
        ConstHumidity(0, "ConstHumidity"),  // 恒湿
        Strong(1, "Strong"), // 强力
        Sleep(2, "Sleep"); // 睡眠

        /**
         * id runs 0, 1, 2 in declaration order; nothing in this file looks a constant up by it.
         */
        private int id;
        private String name;

        HumidifierMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * A linear scan over values() with exact, case-sensitive String.equals. "sleep" or null
         * finds nothing and returns null, so callers must check the result.
         */
        public static HumidifierMode find(String name) {
            for (HumidifierMode val : values()) {
                if (val.name.equals(name)) {
                    return val;
                }
            }
            return null;
        }

        public static HumidifierMode read(String data) {
            return find(data);
        }

        /**
         * data must be non-null, since getName is called on it. The output is the string find
         * matches, so write followed by read returns the same constant.
         */
        public static String write(HumidifierMode data) {
            return data.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Uses the same lookup scheme as HumidifierMode, over six levels with ids 0 to 5.
     */
    public enum HumidifierFanLevel {
        /**
         * Auto is the Jackson fallback here. Its stored name is the full text "Auto（value=0）", so
         * find and read match only that exact string and return null for "Auto". write emits the
         * full text, and reading that back gives Auto.
         */
        @JsonEnumDefaultValue
        Auto(0, "Auto（value=0）"), // 自动
        Low(1, "Low"), // 低
        Medium(2, "Medium"), // 中
        High(3, "High"), // 高
        Quiet(4, "Quiet"), // 静音
        Turbo(5, "Turbo"); // 强劲

        private int id;
        private String name;

        HumidifierFanLevel(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * A null name or any case mismatch returns null, as in HumidifierMode.find.
         */
        public static HumidifierFanLevel find(String name) {
            for (HumidifierFanLevel val : values()) {
                if (val.name.equals(name)) {
                    return val;
                }
            }
            return null;
        }

        public static HumidifierFanLevel read(String data) {
            return find(data);
        }

        public static String write(HumidifierFanLevel data) {
            return data.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
