/*
 * Holds a dehumidifier intent: one required entity type plus seven optional slots (device, room,
 * scope flag, sub category, service entity, description and timing), and converts it to and from a
 * JSON tree through IntentUtils. read builds the object from a node by resolving the entity type
 * first and then filling each slot whose key is present. write reverses this by starting from the
 * entity type's own JSON object and adding each present slot under the same key. The nested
 * classes mode, fanLevel, targetHumidity, alarm, childLock and __switch are the entity types, each
 * with its own read and write. The two enums give the names accepted for mode and fan level.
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
 * 除湿 domain 定义
 */
public class DeHumidifier<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Every slot field starts as the shared empty Optional, cast to its slot type, so an unset
     * slot reads as absent rather than null. read fills a slot only when its key exists and write
     * emits it only when present, so a key that was absent stays absent after a round trip.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;

    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * timing is the only top-level slot typed Miai.Datetime, and read parses it with that class.
     */
    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

    /**
     * entity_type is the one field not wrapped in Optional. The one-argument constructor or
     * setEntityType sets it, and it is null after the no-arg constructor. write passes it to
     * IntentUtils.writeEntityType, and entity() and getEntityType both return it.
     */
    @Required
    private T entity_type;

    /**
     * Leaves every slot empty and entity_type null until setEntityType is called.
     */
    public DeHumidifier() {
    }

    /**
     * 从 jsonNode 中读取 entity type
     */
    public static DeHumidifier read(JsonNode jsonNode,
                                      Optional<String> namespace)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException, JsonProcessingException {
        // The entity type is resolved from the whole node, using the fixed label "DeHumidifier"
        // and the caller's namespace, before any slot is read. Each slot then reads only the
        // subnode under its own key. For example, a node with just "room" and "device" keys yields
        // an object with those two slots set and the other five left empty.
        DeHumidifier result = new DeHumidifier(IntentUtils.readEntityType(jsonNode, "DeHumidifier", namespace));

        // The has() guard matters because Jackson's get returns null for a missing key; with the
        // guard, a missing key leaves the slot empty instead of reaching readSlot.
        if (jsonNode.has("device")) {
            result.setDevice(IntentUtils.readSlot(jsonNode.get("device"), String.class));
        }

        if (jsonNode.has("room")) {
            result.setRoom(IntentUtils.readSlot(jsonNode.get("room"), String.class));
        }

        if (jsonNode.has("is_all_to_operate")) {
            // The JSON key stays snake_case ("is_all_to_operate") while the setter is camelCase,
            // and the value is read as a Boolean slot.
            result.setIsAllToOperate(IntentUtils.readSlot(jsonNode.get("is_all_to_operate"), Boolean.class));
        }

        if (jsonNode.has("sub_category")) {
            result.setSubCategory(IntentUtils.readSlot(jsonNode.get("sub_category"), String.class));
        }

        if (jsonNode.has("service_entity")) {
            result.setServiceEntity(IntentUtils.readSlot(jsonNode.get("service_entity"), String.class));
        }

        if (jsonNode.has("description")) {
            result.setDescription(IntentUtils.readSlot(jsonNode.get("description"), String.class));
        }

        if (jsonNode.has("timing")) {
            // readSlot is given Miai.Datetime.class, so this subnode is parsed into that type
            // rather than a plain String.
            result.setTiming(IntentUtils.readSlot(jsonNode.get("timing"), Miai.Datetime.class));
        }

        return result;
    }

    /**
     * 将 entity type 写入到 json node 中
     */
    public static JsonNode write(DeHumidifier entity)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
        // The result starts as the node written for entity_type, so the entity type's own keys and
        // the slot keys end up in one object. The cast needs writeEntityType to return a
        // JsonObjectNode at runtime; otherwise a ClassCastException is thrown here.
        JsonObjectNode jsonNode = (JsonObjectNode)IntentUtils.writeEntityType(entity.entity_type);
        // JsonObjectNode.set takes the value first and the key second here. A slot is written only
        // when present, so an empty slot adds no key, which matches read's has() checks.
        if (entity.device.isPresent()) {jsonNode.set(IntentUtils.writeSlot((Slot) entity.device.get()), "device");
        }

        if (entity.room.isPresent()) {jsonNode.set(IntentUtils.writeSlot((Slot) entity.room.get()), "room");
        }

        if (entity.is_all_to_operate.isPresent()) {jsonNode.set(IntentUtils.writeSlot((Slot) entity.is_all_to_operate.get()), "is_all_to_operate");
        }

        if (entity.sub_category.isPresent()) {jsonNode.set(IntentUtils.writeSlot((Slot) entity.sub_category.get()), "sub_category");
        }

        if (entity.service_entity.isPresent()) {jsonNode.set(IntentUtils.writeSlot((Slot) entity.service_entity.get()), "service_entity");
        }

        if (entity.description.isPresent()) {jsonNode.set(IntentUtils.writeSlot((Slot) entity.description.get()), "description");
        }

        if (entity.timing.isPresent()) {jsonNode.set(IntentUtils.writeSlot((Slot) entity.timing.get()), "timing");
        }

        // The returned node holds the entity type's keys plus at most seven slot keys, added in
        // the order of the checks above.
        return jsonNode;
    }

    /**
     * Returns the same stored entity_type as getEntityType, with no copy or default when it is
     * null.
     */
    @Override
    public T entity() {
        return this.entity_type;
    }

    /**
     * 获取 description slot
     */
    public Optional<Slot<String>> getDescription() {
        return this.description;
    }

    /**
     * 获取 device slot
     */
    public Optional<Slot<String>> getDevice() {
        return this.device;
    }

    /**
     * 获取 entity type
     */
    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * 获取 is_all_to_operate slot
     */
    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    /**
     * 获取 room slot
     */
    public Optional<Slot<String>> getRoom() {
        return this.room;
    }

    /**
     * 获取 service_entity slot
     */
    public Optional<Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    /**
     * 获取 sub_category slot
     */
    public Optional<Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    /**
     * 获取 timing slot
     */
    public Optional<Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    /**
     * 设置 description slot
     */
    public DeHumidifier setDescription(Slot<String> description) {
        // Each setter wraps the given slot in Optional.of, replacing any earlier value, and
        // returns this so calls can be chained, for example new
        // DeHumidifier<>(type).setRoom(r).setDevice(d).
        this.description = Optional.of(description);
        return this;
    }

    /**
     * 设置 device slot
     */
    public DeHumidifier setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    /**
     * 设置 entity type
     */
    @Required
    public DeHumidifier setEntityType(T entity_type) {
        // Replaces the stored entity type; this is the way to supply one after the no-arg
        // constructor.
        this.entity_type = entity_type;
        return this;
    }

    /**
     * 设置 is_all_to_operate slot
     */
    public DeHumidifier setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    /**
     * 设置 room slot
     */
    public DeHumidifier setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    /**
     * 设置 service_entity slot
     */
    public DeHumidifier setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    /**
     * 设置 sub_category slot
     */
    public DeHumidifier setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    /**
     * 设置 timing slot
     */
    public DeHumidifier setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * read uses this constructor, so every object it returns carries the entity type resolved from
     * the node.
     */
    public DeHumidifier(T entity_type) {
        super();
        this.entity_type = entity_type;
    }

    /**
     * mode entity_type
     */
    public static class mode implements EntityType {

        /**
         * mode has a single slot, name, whose value is read as a DeHumidifierMode constant.
         */
        private Optional<Slot<DeHumidifierMode>> name = (Optional<Slot<DeHumidifierMode>>) Optional.EMPTY;

        /**
         * 从 jsonNode 中读取 entity type
         */
        public static mode read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            // Only the "name" key is consulted; any other key in the node is ignored, and a node
            // without it yields a mode with an empty name.
            mode result = new mode();
            if (jsonNode.has("name")) {
                // readSlot receives the enum class DeHumidifierMode as the target type for this
                // slot's value.
                result.setName(IntentUtils.readSlot(jsonNode.get("name"), DeHumidifierMode.class));
            }

            return result;
        }

        /**
         * 将 entity type 写入到 json node 中
         */
        public static JsonObjectNode write(mode entity)
                throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            // Builds a fresh object node from the shared IntentUtils mapper, which stays {} when
            // name is empty.
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {jsonNode.set(IntentUtils.writeSlot(entity.name.get()), "name");
            }

            return jsonNode;
        }

        /**
         * 获取 name slot
         */
        public Optional<Slot<DeHumidifierMode>> getName() {
            return this.name;
        }

        /**
         * 设置 name slot
         */
        public mode setName(Slot<DeHumidifierMode> name) {
            this.name = Optional.of(name);
            return this;
        }

    }
    /**
     * Each constant pairs a numeric id with a wire name. find, read and write convert by name
     * only, and the id is reachable only through getId.
     */
    public enum DeHumidifierMode {
        @JsonEnumDefaultValue
        Auto(1, "Auto"),
        Sleep(2, "Sleep"),
        Smart(3, "Smart"),
        ClothesDrying(4, "ClothesDrying");
        
        /**
         * Scans the constants in declaration order and matches with exact, case-sensitive equals.
         * For example, find("Sleep") returns Sleep (id 2), while find("sleep") and find(null) both
         * return null.
         */
        public static DeHumidifierMode find(String name) {
            
            for (DeHumidifierMode item : DeHumidifierMode.values()) {
                if (item.getName().equals(name)) {
                    return item;
                }
            }
            
            return null;
        }
        
        /**
         * read adds nothing over find, so an unknown or null name also gives null here.
         */
        public static DeHumidifierMode read(String name) {
            return DeHumidifierMode.find(name);
        }
        
        /**
         * write returns the wire name, not the id, so write(ClothesDrying) gives "ClothesDrying"
         * and read turns that back into the same constant; item must be non-null.
         */
        public static String write(DeHumidifierMode item) {
            return item.getName();
        }
        
        private int id;
        private String name;
        
        DeHumidifierMode(int id, String name) {
            this.id = id;
            this.name = name;
        }
        
        public int getId() {
            return id;
        }
        
        public String getName() {
            return name;
        }
    
    }

    /**
     * fanLevel entity_type
     */
    public static class fanLevel implements EntityType {

        /**
         * fanLevel carries two independent slots, a named level and a plain number, and either,
         * both or neither may be set.
         */
        private Optional<Slot<DeHumidifierFanLevel>> name = (Optional<Slot<DeHumidifierFanLevel>>) Optional.EMPTY;

        private Optional<Slot<Miai.Number>> number = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        /**
         * 从 jsonNode 中读取 entity type
         */
        public static fanLevel read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            fanLevel result = new fanLevel();
            // number is read before name, but neither depends on the other; each is set only if
            // its own key exists.
            if (jsonNode.has("number")) {
                result.setNumber(IntentUtils.readSlot(jsonNode.get("number"), Miai.Number.class));
            }

            if (jsonNode.has("name")) {
                result.setName(IntentUtils.readSlot(jsonNode.get("name"), DeHumidifierFanLevel.class));
            }

            return result;
        }

        /**
         * 将 entity type 写入到 json node 中
         */
        public static JsonObjectNode write(fanLevel entity)
                throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            // write emits number then name, matching read's order, and returns {} when both are
            // empty.
            if (entity.number.isPresent()) {jsonNode.set(IntentUtils.writeSlot(entity.number.get()), "number");
            }

            if (entity.name.isPresent()) {jsonNode.set(IntentUtils.writeSlot(entity.name.get()), "name");
            }

            return jsonNode;
        }

        /**
         * 获取 name slot
         */
        public Optional<Slot<DeHumidifierFanLevel>> getName() {
            return this.name;
        }

        /**
         * 获取 number slot
         */
        public Optional<Slot<Miai.Number>> getNumber() {
            return this.number;
        }

        /**
         * 设置 name slot
         */
        public fanLevel setName(Slot<DeHumidifierFanLevel> name) {
            this.name = Optional.of(name);
            return this;
        }

        /**
         * 设置 number slot
         */
        public fanLevel setNumber(Slot<Miai.Number> number) {
            this.number = Optional.of(number);
            return this;
        }

    }
    /**
     * Fan level ids run from 0 (Auto) to 5 (Turbo). As in DeHumidifierMode, lookup and writing go
     * by the name string only.
     */
    public enum DeHumidifierFanLevel {
        @JsonEnumDefaultValue
        Auto(0, "Auto（value=0）"),
        Low(1, "Low"),
        Medium(2, "Medium"),
        High(3, "High"),
        Quiet(4, "Quiet"),
        Turbo(5, "Turbo");
        
        /**
         * Uses the same exact, case-sensitive scan as DeHumidifierMode.find. For example,
         * find("Medium") returns Medium (id 2), and any string matching no constant returns null.
         */
        public static DeHumidifierFanLevel find(String name) {
            
            for (DeHumidifierFanLevel item : DeHumidifierFanLevel.values()) {
                if (item.getName().equals(name)) {
                    return item;
                }
            }
            
            return null;
        }
        
        public static DeHumidifierFanLevel read(String name) {
            return DeHumidifierFanLevel.find(name);
        }
        
        public static String write(DeHumidifierFanLevel item) {
            // Returns the constant's full name string, which read maps back to the same constant.
            return item.getName();
        }
        
        private int id;
        private String name;
        
        DeHumidifierFanLevel(int id, String name) {
            this.id = id;
            this.name = name;
        }
        
        public int getId() {
            return id;
        }
        
        public String getName() {
            return name;
        }
    
    }

    /**
     * targetHumidity entity_type
     */
    public static class targetHumidity implements EntityType {

        /**
         * targetHumidity's only slot is value, a Miai.Number read from the "value" key.
         */
        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        /**
         * 从 jsonNode 中读取 entity type
         */
        public static targetHumidity read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            targetHumidity result = new targetHumidity();
            if (jsonNode.has("value")) {
                result.setValue(IntentUtils.readSlot(jsonNode.get("value"), Miai.Number.class));
            }

            return result;
        }

        /**
         * 将 entity type 写入到 json node 中
         */
        public static JsonObjectNode write(targetHumidity entity)
                throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            // Writes value only when present; otherwise the result is an empty object.
            if (entity.value.isPresent()) {jsonNode.set(IntentUtils.writeSlot(entity.value.get()), "value");
            }

            return jsonNode;
        }

        /**
         * 获取 value slot
         */
        public Optional<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        /**
         * 设置 value slot
         */
        public targetHumidity setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }

    }

    /**
     * alarm entity_type
     */
    public static class alarm implements EntityType {

        /**
         * 从 jsonNode 中读取 entity type
         */
        public static alarm read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            // alarm carries no slots: read ignores the node entirely and returns a fresh instance.
            alarm result = new alarm();
            return result;
        }

        /**
         * 将 entity type 写入到 json node 中
         */
        public static JsonObjectNode write(alarm entity)
                throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            // Always produces an empty object node, whatever the entity holds.
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }

    }

    /**
     * childLock entity_type
     */
    public static class childLock implements EntityType {

        /**
         * 从 jsonNode 中读取 entity type
         */
        public static childLock read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            // Like alarm, childLock has no slots, so read ignores the node and returns a new
            // instance.
            childLock result = new childLock();
            return result;
        }

        /**
         * 将 entity type 写入到 json node 中
         */
        public static JsonObjectNode write(childLock entity)
                throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            // Always produces an empty object node.
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }

    }

    /**
     * __switch entity_type
     */
    public static class __switch implements EntityType {

        /**
         * 从 jsonNode 中读取 entity type
         */
        public static __switch read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            // Like alarm, __switch has no slots; read ignores the node and returns a new instance.
            __switch result = new __switch();
            return result;
        }

        /**
         * 将 entity type 写入到 json node 中
         */
        public static JsonObjectNode write(__switch entity)
                throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            // Always produces an empty object node.
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }

    }
}
