/*
 * Models the foot-bath control intent: a FootBath holds a required entity type plus seven optional
 * slots for device, room, is_all_to_operate, sub_category, service_entity, description and timing.
 * The static read and write methods move these between JSON and the object. Each optional field
 * starts EMPTY through an instance initializer and becomes present only through its fluent setter,
 * which read calls just for keys found in the node; write then emits only the present fields. The
 * nested entity types __switch, heatLevel and mode each have their own read and write, and the
 * FootBathMode enum supplies the values held by mode.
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
 * 泡脚桶控制
 */
public class FootBath<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Every optional slot field is EMPTY until its setter runs. Getters therefore never return
     * null on a newly built object, and write can call isPresent on each field directly.
     */
    private Optional<Slot<String>> device;
    private Optional<Slot<String>> room;
    private Optional<Slot<Boolean>> is_all_to_operate;
    private Optional<Slot<String>> sub_category;
    private Optional<Slot<String>> service_entity;
    private Optional<Slot<String>> description;
    private Optional<Slot<Miai.Datetime>> timing;
    /**
     * Not initialized by any initializer, so the no-argument constructor leaves it null until
     * setEntityType is called.
     */
    @Required
    private T entity_type;

    @Override
    public T entity() {
        return entity_type;
    }

    public FootBath() {
    }

    public Optional<Slot<String>> getDescription() {
        return description;
    }

    public Optional<Slot<String>> getDevice() {
        return device;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public Optional<Slot<String>> getRoom() {
        return room;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public Optional<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    /**
     * Each setter replaces its field with a present Optional and returns this for chaining, as in
     * new FootBath(type).setRoom(r).setTiming(t).
     */
    public FootBath setDescription(Slot<String> value) {
        this.description = Optional.of(value);
        return this;
    }

    public FootBath setDevice(Slot<String> value) {
        this.device = Optional.of(value);
        return this;
    }

    @Required
    public FootBath setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public FootBath setIsAllToOperate(Slot<Boolean> value) {
        this.is_all_to_operate = Optional.of(value);
        return this;
    }

    public FootBath setRoom(Slot<String> value) {
        this.room = Optional.of(value);
        return this;
    }

    public FootBath setServiceEntity(Slot<String> value) {
        this.service_entity = Optional.of(value);
        return this;
    }

    public FootBath setSubCategory(Slot<String> value) {
        this.sub_category = Optional.of(value);
        return this;
    }

    public FootBath setTiming(Slot<Miai.Datetime> value) {
        this.timing = Optional.of(value);
        return this;
    }

    /**
     * The instance initializers further down run before this body, so all seven slot fields are
     * already EMPTY when entity_type is assigned.
     */
    public FootBath(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * 泡脚模式
     */
    public enum FootBathMode {
        /**
         * 自动模式
         */
        @JsonEnumDefaultValue Auto(1, "Auto"),

        /**
         * 干蒸模式
         */
        DrySteaming(2, "DrySteaming"),

        /**
         * 湿蒸模式
         */
        WetSteaming(3, "WetSteaming");

        /**
         * id is kept only for getId. Lookup and serialization use name alone.
         */
        private int id;
        private String name;

        FootBathMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Names equal the constant names and matching is case-sensitive. find("DrySteaming")
         * returns DrySteaming, but find("drysteaming") returns null, as does any unknown name; the
         * JsonEnumDefaultValue mark on Auto does not change that.
         */
        static public FootBathMode find(String name){
            for(FootBathMode enumValue : FootBathMode.values()) {
                if (enumValue.name.equals(name)) {
                    return enumValue;
                }
            }
            return null;
        }

        static public FootBathMode read(String value) {
            return find(value);
        }
        /**
         * Returns the wire name, such as "WetSteaming". A null argument throws
         * NullPointerException.
         */
        static public String write(FootBathMode t) {
            return t.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Has no fields. read ignores the node, and write always yields an empty object, so only the
     * choice of this type carries meaning.
     */
    public static class __switch implements EntityType {
        public static __switch read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            FootBath.__switch slotType = new FootBath.__switch();
            return slotType;
        }

        public static JsonObjectNode write(FootBath.__switch value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    public static class heatLevel implements EntityType {
        private Optional<Slot<Miai.Number>> value;

        /**
         * The "value" key is read as a Miai.Number slot. When it is absent, value stays EMPTY.
         */
        public static FootBath.heatLevel read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            FootBath.heatLevel slotType = new FootBath.heatLevel();
            if (node.has("value")) {
                slotType.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
            }
            return slotType;
        }

        public static JsonObjectNode write(FootBath.heatLevel value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // An absent value is simply left out, so an empty heatLevel writes {}.
            if (value.value.isPresent()) {
                node.set(IntentUtils.writeSlot(value.value.get()), "value");
            }
            return node;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return value;
        }

        public FootBath.heatLevel setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }

        { this.value = Optional.EMPTY; }
    }

    public static class mode implements EntityType {
        /**
         * Unlike heatLevel, this slot lives under the JSON key "name", and its values are
         * FootBathMode constants.
         */
        private Optional<Slot<FootBath.FootBathMode>> name;

        public static FootBath.mode read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            FootBath.mode slotType = new FootBath.mode();
            if (node.has("name")) {
                // The slot is parsed with FootBathMode as the value class, tying this key to the
                // enum's read and find above.
                slotType.setName(IntentUtils.readSlot(node.get("name"), FootBath.FootBathMode.class));
            }
            return slotType;
        }

        public static JsonObjectNode write(FootBath.mode value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (value.name.isPresent()) {
                node.set(IntentUtils.writeSlot(value.name.get()), "name");
            }
            return node;
        }

        public Optional<Slot<FootBath.FootBathMode>> getName() {
            return name;
        }

        public FootBath.mode setName(Slot<FootBath.FootBathMode> value) {
            this.name = Optional.of(value);
            return this;
        }

        { this.name = Optional.EMPTY; }
    }

    { this.device = Optional.EMPTY; }

    { this.room = Optional.EMPTY; }

    { this.is_all_to_operate = Optional.EMPTY; }

    { this.sub_category = Optional.EMPTY; }

    { this.service_entity = Optional.EMPTY; }

    { this.description = Optional.EMPTY; }

    { this.timing = Optional.EMPTY; }

    /**
     * The entity type is read first from the whole node under the type name "FootBath". Then each
     * of the seven keys is checked on its own. For example, {"room": ..., "timing": ...} sets room
     * and timing and leaves the other five EMPTY. Only these seven keys are checked here.
     */
    public static FootBath read(JsonNode node, Optional<String> path) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        FootBath T = new FootBath(IntentUtils.readEntityType(node, "FootBath", path));
        if (node.has("device")) {
            T.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        }
        if (node.has("room")) {
            T.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        }
        if (node.has("is_all_to_operate")) {
            // This key is read as a Boolean slot, while the other four plain keys use String.
            T.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        }
        if (node.has("sub_category")) {
            T.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
        }
        if (node.has("service_entity")) {
            T.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
        }
        if (node.has("description")) {
            T.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
        }
        if (node.has("timing")) {
            // timing is the only outer slot parsed as Miai.Datetime.
            T.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        }
        return T;
    }

    public static JsonNode write(FootBath value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Slot keys are added onto the same node that writeEntityType returned, so they sit beside
        // whatever it wrote. The cast throws ClassCastException if that node is not a
        // JsonObjectNode.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(value.entity_type);
        if (value.device.isPresent()) {
            // The raw Slot cast drops the type argument before the call. Each present field is
            // written under the same key read uses, so read followed by write keeps these seven
            // keys.
            node.set(IntentUtils.writeSlot((Slot) value.device.get()), "device");
        }
        if (value.room.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.room.get()), "room");
        }
        if (value.is_all_to_operate.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (value.sub_category.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.sub_category.get()), "sub_category");
        }
        if (value.service_entity.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.service_entity.get()), "service_entity");
        }
        if (value.description.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.description.get()), "description");
        }
        if (value.timing.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.timing.get()), "timing");
        }
        return node;
    }
}
