/*
 * Models an air-conditioner intent as a JSON-backed entity: a required entity type T plus seven
 * optional slots (device, room, is_all_to_operate, sub_category, service_entity, description,
 * timing). The static read first resolves the entity type from the node under the fixed label
 * "AirConditioner", then fills each slot whose key the node contains. The static write reverses
 * this: it takes the object node produced for the entity type and adds each present slot under the
 * same key. The nested static classes are the possible entity types, each with its own read and
 * write pair, and the two enums convert spoken values to and from text labels. All slot and
 * entity-type conversion goes through IntentUtils.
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

public class AirConditioner<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Entity type with no fields. read ignores the node and returns a new instance, and write
     * always produces an empty JSON object, so a round trip keeps only the type itself. heater,
     * horizontalSwing and verticalSwing follow the same pattern.
     */
    public static class __switch implements EntityType {
        public static __switch read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new __switch();
        }

        public static JsonObjectNode write(__switch _arg) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Entity type for a fan level, given as a number, as a named ACFanLevel, as both or as
     * neither. Each is kept in its own Optional, so an absent value stays distinct from a set one.
     */
    public static class fanLevel implements EntityType {
        /**
         * Starts empty and becomes present only through setNumber, which read calls when the node
         * has a "number" key.
         */
        private Optional<Slot<Miai.Number>> number = (Optional<Slot<Miai.Number>>) Optional.EMPTY;
        private Optional<Slot<ACFanLevel>> name = (Optional<Slot<ACFanLevel>>) Optional.EMPTY;

        /**
         * Reads the "number" and "name" keys independently. A missing key leaves that field empty
         * rather than failing, so an empty node yields an instance with both fields empty.
         */
        public static fanLevel read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            fanLevel entity = new fanLevel();
            if (node.has("number")) {
                entity.setNumber(IntentUtils.readSlot(node.get("number"), Miai.Number.class));
            }

            if (node.has("name")) {
                entity.setName(IntentUtils.readSlot(node.get("name"), ACFanLevel.class));
            }

            return entity;
        }

        /**
         * Writes only the fields that are present, so a fanLevel read from a node with just "name"
         * is written back with just "name".
         */
        public static JsonObjectNode write(fanLevel _arg) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (_arg.number.isPresent()) {
                node.put(IntentUtils.writeSlot(_arg.number.get()), "number");
            }
            if (_arg.name.isPresent()) {
                node.put(IntentUtils.writeSlot(_arg.name.get()), "name");
            }
            return node;
        }

        public Optional<Slot<ACFanLevel>> getName() {
            return this.name;
        }

        public Optional<Slot<Miai.Number>> getNumber() {
            return this.number;
        }

        /**
         * Fluent setter: wraps the slot in a present Optional and returns this, replacing any
         * earlier value. No method here clears a field back to empty.
         */
        public fanLevel setName(Slot<ACFanLevel> name) {
            this.name = Optional.of(name);
            return this;
        }

        public fanLevel setNumber(Slot<Miai.Number> number) {
            this.number = Optional.of(number);
            return this;
        }
    }

    public static class heater implements EntityType {
        public static heater read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new heater();
        }

        public static JsonObjectNode write(heater _arg) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class horizontalSwing implements EntityType {
        public static horizontalSwing read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new horizontalSwing();
        }

        public static JsonObjectNode write(horizontalSwing _arg) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Entity type for the operating mode, holding one optional ACMode slot under the "name" key.
     */
    public static class mode implements EntityType {
        private Optional<Slot<ACMode>> name = (Optional<Slot<ACMode>>) Optional.EMPTY;

        /**
         * Looks only at the "name" key; any other keys in the node are ignored.
         */
        public static mode read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mode entity = new mode();
            if (node.has("name")) {
                entity.setName(IntentUtils.readSlot(node.get("name"), ACMode.class));
            }

            return entity;
        }

        public static JsonObjectNode write(mode _arg) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (_arg.name.isPresent()) {
                node.put(IntentUtils.writeSlot(_arg.name.get()), "name");
            }
            return node;
        }

        public Optional<Slot<ACMode>> getName() {
            return this.name;
        }

        public mode setName(Slot<ACMode> name) {
            this.name = Optional.of(name);
            return this;
        }
    }

    /**
     * Entity type for a temperature setting. Its single optional numeric slot lives under the
     * "value" key, not "name" as in mode.
     */
    public static class temperature implements EntityType {
        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        public static temperature read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            temperature entity = new temperature();
            if (node.has("value")) {
                entity.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
            }

            return entity;
        }

        /**
         * An unset value writes an empty object, which matches what read produces from a node
         * without "value".
         */
        public static JsonObjectNode write(temperature _arg) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (_arg.value.isPresent()) {
                node.put(IntentUtils.writeSlot(_arg.value.get()), "value");
            }
            return node;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        public temperature setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }
    }

    public static class verticalSwing implements EntityType {
        public static verticalSwing read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new verticalSwing();
        }

        public static JsonObjectNode write(verticalSwing _arg) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Fan speed levels, each pairing a numeric id with a text label. find and read look a level up
     * by its label, and write emits the label.
     */
    public enum ACFanLevel {
        // 自动（0）
        @JsonEnumDefaultValue
        Auto(0, "Auto（value=0）"),
        // 低速
        Low(1, "Low"),
        // 中速
        Medium(2, "Medium"),
        // 高速
        High(3, "High"),
        // 安静
        Quiet(4, "Quiet"),
        //极速
        Turbo(5, "Turbo"),
        ;

        /**
         * The id is exposed only through getId; find, read and write use the label alone.
         */
        private int id;
        private String name;

        private ACFanLevel(int id, java.lang.String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Scans values() in order and compares labels exactly and case-sensitively. It returns
         * null when nothing matches, including when name is null, because equals(null) is false.
         * The whole label must match: "Low" finds Low, while Auto is found only by its full label
         * "Auto（value=0）" and not by "Auto".
         */
        public static ACFanLevel find(java.lang.String name) {
            for (ACFanLevel v: ACFanLevel.values()){
                if(v.name.equals(name)) {
                    return v;
                }
            }
            return null;
        }

        /**
         * Delegates to find, so unknown text reads as null and not as the default-annotated Auto.
         */
        public static ACFanLevel read(java.lang.String value) {
            return ACFanLevel.find(value);
        }

        /**
         * Returns the label, so write(High) gives "High" and read("High") gives High again.
         * Passing null throws NullPointerException.
         */
        public static java.lang.String write(ACFanLevel value) {
            return value.getName();
        }

        public int getId() {
            return id;
        }

        public java.lang.String getName() {
            return name;
        }
    }

    /**
     * Operating modes with ids 0 to 8. Lookup and output follow the same label rules as
     * ACFanLevel.
     */
    public enum ACMode {
        // 自动（0）
        @JsonEnumDefaultValue
        Auto(0, "Auto（value=0）"),
        // 制热
        Heat(1, "Heat"),
        // 制冷
        Cool(2, "Cool"),
        // 抽湿
        Dry(3, "Dry"),
        // 送风
        Fan(4, "Fan"),
        // 节能
        EnergySaving(5, "EnergySaving"),
        // 柔风
        SoftWind(6, "SoftWind"),
        // 睡眠
        Sleep(7, "Sleep"),
        // 防直吹
        UnStraightBlowing(8, "UnStraightBlowing"),
        ;

        private int id;
        private String name;

        private ACMode(int id, java.lang.String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Exact label scan: find("Dry") returns Dry, while find("dry") returns null because equals
         * is case-sensitive.
         */
        public static ACMode find(java.lang.String name) {
            for (ACMode v: ACMode.values()){
                if(v.name.equals(name)) {
                    return v;
                }
            }
            return null;
        }

        public static ACMode read(java.lang.String value) {
            return ACMode.find(value);
        }

        public static java.lang.String write(ACMode value) {
            return value.getName();
        }

        public int getId() {
            return id;
        }

        public java.lang.String getName() {
            return name;
        }
    }

    /**
     * Each optional slot starts empty and becomes present only through its setter. read calls a
     * setter only when the node has the matching key.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
    /**
     * The only field the one-argument constructor sets, and the node write starts from.
     */
    @Required
    private T entity_type;

    /**
     * Leaves entity_type null, so setEntityType must be called before write passes the value to
     * IntentUtils.writeEntityType.
     */
    public AirConditioner() {
    }

    public AirConditioner(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Resolves the entity type first, passing the label "AirConditioner" and the optional sub name
     * to IntentUtils.readEntityType, then checks each slot key on its own. A node with only "room"
     * yields an instance whose room is present and all six other slots empty. Text slots are read
     * as String, is_all_to_operate as Boolean and timing as Miai.Datetime.
     */
    public static AirConditioner read(JsonNode node, Optional<java.lang.String> sub) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        AirConditioner entity = new AirConditioner<>(IntentUtils.readEntityType(node, "AirConditioner", sub));
        if (node.has("device")) {
            entity.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        }

        if (node.has("room")) {
            entity.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        }

        if (node.has("is_all_to_operate")) {
            entity.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        }

        if (node.has("sub_category")) {
            entity.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
        }

        if (node.has("service_entity")) {
            entity.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
        }

        if (node.has("description")) {
            entity.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
        }

        if (node.has("timing")) {
            entity.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        }

        return entity;
    }

    /**
     * The entity type's serialized node becomes the output object and slots are added to it in
     * place, so the returned node is that same object. The cast requires writeEntityType to return
     * a JsonObjectNode; otherwise it throws ClassCastException. Empty slots are skipped, so write
     * emits only keys that read also checks.
     */
    public static JsonNode write(AirConditioner _arg) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode target = (JsonObjectNode) IntentUtils.writeEntityType(_arg.entity_type);
        if (_arg.device.isPresent()) {
            target.put(IntentUtils.writeSlot((Slot) _arg.device.get()), "device");
        }

        if (_arg.room.isPresent()) {
            target.put(IntentUtils.writeSlot((Slot) _arg.room.get()), "room");
        }

        if (_arg.is_all_to_operate.isPresent()) {
            target.put(IntentUtils.writeSlot((Slot) _arg.is_all_to_operate.get()), "is_all_to_operate");
        }

        if (_arg.sub_category.isPresent()) {
            target.put(IntentUtils.writeSlot((Slot) _arg.sub_category.get()), "sub_category");
        }

        if (_arg.service_entity.isPresent()) {
            target.put(IntentUtils.writeSlot((Slot) _arg.service_entity.get()), "service_entity");
        }

        if (_arg.description.isPresent()) {
            target.put(IntentUtils.writeSlot((Slot) _arg.description.get()), "description");
        }

        if (_arg.timing.isPresent()) {
            target.put(IntentUtils.writeSlot((Slot) _arg.timing.get()), "timing");
        }

        return target;
    }

    /**
     * Implements the IntentionEntity accessor and returns the same value as getEntityType.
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

    public AirConditioner setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public AirConditioner setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    /**
     * Fluent setter for the required type; unlike the slot setters, it stores the value directly
     * without wrapping it.
     */
    @Required
    public AirConditioner setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public AirConditioner setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public AirConditioner setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public AirConditioner setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public AirConditioner setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    /**
     * timing is the only slot typed as Miai.Datetime; the others hold String or Boolean values.
     */
    public AirConditioner setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }
}
