/*
 * Models an air-purifier intent as a JSON-backed entity with a required entity type T and seven
 * optional slots under the same keys as the air-conditioner entity. read resolves the entity type
 * under the fixed label "AirFresh" and then sets each slot whose key the node contains. write
 * starts from the node IntentUtils produces for the entity type and adds each present slot under
 * its key. Of the nested entity types, fanLevel and mode carry optional slots, while __switch,
 * childLock and alarm carry nothing. The two enums hold the mode and fan-level labels that read
 * and write convert to and from text.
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

public class AirFresh<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Field-less entity type: read discards the node, and write returns a new empty object each
     * time. childLock and alarm follow the same pattern.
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
     * Fan level as an optional number, an optional AirFreshFanLevel name, or both; the two are
     * read and written independently.
     */
    public static class fanLevel implements EntityType {
        private Optional<Slot<Miai.Number>> number = (Optional<Slot<Miai.Number>>) Optional.EMPTY;
        private Optional<Slot<AirFreshFanLevel>> name = (Optional<Slot<AirFreshFanLevel>>) Optional.EMPTY;

        /**
         * A node holding only "number" produces a fanLevel whose name stays empty; no key is
         * required.
         */
        public static fanLevel read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            fanLevel entity = new fanLevel();
            if (node.has("number")) {
                entity.setNumber(IntentUtils.readSlot(node.get("number"), Miai.Number.class));
            }

            if (node.has("name")) {
                entity.setName(IntentUtils.readSlot(node.get("name"), AirFreshFanLevel.class));
            }

            return entity;
        }

        /**
         * Emits "number" before "name" and only the fields that are present, so a fanLevel with
         * nothing set writes as an empty object.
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

        public Optional<Slot<AirFreshFanLevel>> getName() {
            return this.name;
        }

        public Optional<Slot<Miai.Number>> getNumber() {
            return this.number;
        }

        /**
         * Returns this for chaining; calling it again overwrites the earlier slot.
         */
        public fanLevel setName(Slot<AirFreshFanLevel> name) {
            this.name = Optional.of(name);
            return this;
        }

        public fanLevel setNumber(Slot<Miai.Number> number) {
            this.number = Optional.of(number);
            return this;
        }
    }

    /**
     * Mode entity type whose only data is an optional AirFreshMode slot under "name".
     */
    public static class mode implements EntityType {
        private Optional<Slot<AirFreshMode>> name = (Optional<Slot<AirFreshMode>>) Optional.EMPTY;

        public static mode read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mode entity = new mode();
            if (node.has("name")) {
                entity.setName(IntentUtils.readSlot(node.get("name"), AirFreshMode.class));
            }

            return entity;
        }

        /**
         * Writes "name" only when it is set, which matches the one key read accepts.
         */
        public static JsonObjectNode write(mode _arg) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (_arg.name.isPresent()) {
                node.put(IntentUtils.writeSlot(_arg.name.get()), "name");
            }
            return node;
        }

        public Optional<Slot<AirFreshMode>> getName() {
            return this.name;
        }

        public mode setName(Slot<AirFreshMode> name) {
            this.name = Optional.of(name);
            return this;
        }
    }

    public static class childLock implements EntityType {
        public static childLock read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new childLock();
        }

        public static JsonObjectNode write(childLock _arg) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class alarm implements EntityType {
        public static alarm read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new alarm();
        }

        public static JsonObjectNode write(alarm _arg) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Purifier modes numbered from 1, whereas the fan levels start at 0. Every label here equals
     * its constant's name, so find("Sleep") returns Sleep.
     */
    public enum AirFreshMode {
        // 自动
        @JsonEnumDefaultValue
        Auto(1, "Auto"),
        // 睡眠
        Sleep(2, "Sleep"),
        // 收藏
        Favorite(3, "Favorite"),
        // 无
        None(4, "None"),
        ;

        private int id;
        private String name;

        private AirFreshMode(int id, java.lang.String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Returns the first constant whose label equals name exactly, or null otherwise. The
         * labels are distinct, so at most one constant can match.
         */
        public static AirFreshMode find(java.lang.String name) {
            for (AirFreshMode v: AirFreshMode.values()){
                if(v.name.equals(name)) {
                    return v;
                }
            }
            return null;
        }

        /**
         * Unmatched text reads as null, not as the default-annotated Auto.
         */
        public static AirFreshMode read(java.lang.String value) {
            return AirFreshMode.find(value);
        }

        /**
         * Emits the label: write(Favorite) yields "Favorite", which read maps back to Favorite.
         */
        public static java.lang.String write(AirFreshMode value) {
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
     * Has the same six levels, ids and labels as ACFanLevel, but as a separate type, so a value of
     * one is not accepted where the other is expected.
     */
    public enum AirFreshFanLevel {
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

        private int id;
        private String name;

        private AirFreshFanLevel(int id, java.lang.String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Exact label match: "Auto" alone does not match the Auto entry, whose label is the full
         * "Auto（value=0）".
         */
        public static AirFreshFanLevel find(java.lang.String name) {
            for (AirFreshFanLevel v: AirFreshFanLevel.values()){
                if(v.name.equals(name)) {
                    return v;
                }
            }
            return null;
        }

        public static AirFreshFanLevel read(java.lang.String value) {
            return AirFreshFanLevel.find(value);
        }

        public static java.lang.String write(AirFreshFanLevel value) {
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
     * All seven slots start empty; only the setters make them present.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
    /**
     * Required entity type. The no-argument constructor leaves it null until setEntityType is
     * called.
     */
    @Required
    private T entity_type;

    public AirFresh() {
    }

    public AirFresh(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Reads the entity type with the label "AirFresh" and the optional sub name, then checks the
     * seven slot keys in turn. Each absent key leaves its slot empty, so a node with no slot keys
     * yields only the entity type.
     */
    public static AirFresh read(JsonNode node, Optional<java.lang.String> sub) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        AirFresh entity = new AirFresh<>(IntentUtils.readEntityType(node, "AirFresh", sub));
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
     * Adds present slots into the node returned for entity_type and returns that same node; with
     * no slots set, the result is whatever writeEntityType produced. The cast to JsonObjectNode
     * throws ClassCastException if another kind of node comes back.
     */
    public static JsonNode write(AirFresh _arg) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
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
     * Returns the same value as getEntityType, exposed through the IntentionEntity contract.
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

    public AirFresh setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public AirFresh setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    /**
     * Stores the type directly and returns this, whereas the slot setters wrap their argument in
     * Optional.of.
     */
    @Required
    public AirFresh setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public AirFresh setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public AirFresh setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public AirFresh setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public AirFresh setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public AirFresh setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }
}
