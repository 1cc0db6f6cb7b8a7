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
 * Set-top-box intent entity. The entity type carries the action-specific fields. Every other slot
 * here is optional, starts as Optional.EMPTY and is written back only when set, so an absent key
 * reads as empty and stays absent on write.
 */
public class Stb<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;
    /**
     * Setters wrap values with Optional.of, and nothing resets a slot to empty. Once set, a slot
     * stays present for the life of the object.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

    /**
     * Entity type with no fields. read ignores the node, and write always yields an empty object.
     */
    public static class __switch implements EntityType {
        public static __switch read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new __switch();
        }

        public static JsonObjectNode write(__switch tree) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Both slots are optional and independent of each other; either, both or neither may appear.
     */
    public static class channel implements EntityType {
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;
        private Optional<Slot<Miai.Number>> number = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        public static channel read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            channel tree = new channel();
            if (node.q("number")) {
                tree.setNumber(IntentUtils.readSlot(node.o("number"), Miai.Number.class));
            }
            if (node.q("name")) {
                tree.setName(IntentUtils.readSlot(node.o("name"), String.class));
            }
            return tree;
        }

        public static JsonObjectNode write(channel tree) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // Keys are emitted only for present slots, mirroring read, so a read followed by a
            // write keeps the same set of keys.
            if (tree.number.isPresent()) {
                node.put(IntentUtils.writeSlot(tree.number.get()), "number");
            }
            if (tree.name.isPresent()) {
                node.put(IntentUtils.writeSlot(tree.name.get()), "name");
            }
            return node;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public Optional<Slot<Miai.Number>> getNumber() {
            return this.number;
        }

        public channel setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }

        public channel setNumber(Slot<Miai.Number> number) {
            this.number = Optional.of(number);
            return this;
        }
    }

    public static class mode implements EntityType {
        private Optional<Slot<StbMode>> name = (Optional<Slot<StbMode>>) Optional.EMPTY;

        public static mode read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mode tree = new mode();
            if (node.q("name")) {
                tree.setName(IntentUtils.readSlot(node.o("name"), StbMode.class));
            }
            return tree;
        }

        public static JsonObjectNode write(mode tree) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (tree.name.isPresent()) {
                node.put(IntentUtils.writeSlot(tree.name.get()), "name");
            }
            return node;
        }

        public Optional<Slot<StbMode>> getName() {
            return this.name;
        }

        public mode setName(Slot<StbMode> name) {
            this.name = Optional.of(name);
            return this;
        }
    }

    public static class volume implements EntityType {
        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        public static volume read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            volume tree = new volume();
            if (node.q("value")) {
                tree.setValue(IntentUtils.readSlot(node.o("value"), Miai.Number.class));
            }
            return tree;
        }

        public static JsonObjectNode write(volume tree) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (tree.value.isPresent()) {
                node.put(IntentUtils.writeSlot(tree.value.get()), "value");
            }
            return node;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        public volume setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }
    }

    /**
     * Unknown names do not fall back to Silent through this class. read delegates to find, which
     * returns null on no match. The annotation only matters where Jackson itself binds the enum.
     */
    public enum StbMode {
        @JsonEnumDefaultValue
        Silent(1, "Silent");
        
        private int id;
        private String name;

        StbMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        /**
         * This is an exact, case-sensitive match on the name string, so "silent" returns null. A
         * null name also returns null, because equals(null) is false.
         */
        public static StbMode find(String name) {
            for (StbMode v : values()) {
                if (v.name.equals(name)) {
                    return v;
                }
            }
            return null;
        }

        public static StbMode read(String name) {
            return find(name);
        }

        /**
         * A null value throws NullPointerException.
         */
        public static String write(StbMode v) {
            return v.getName();
        }
    }

    /**
     * The entity type is resolved first from the same node under the "Stb" domain. Each optional
     * slot is then copied only if its key is present, so slots and entity-type fields share one
     * flat object.
     */
    public static Stb read(JsonNode node, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Stb tree = new Stb(IntentUtils.readEntityType(node, "Stb", name));
        if (node.q("device")) {
            tree.setDevice(IntentUtils.readSlot(node.o("device"), String.class));
        }
        if (node.q("room")) {
            tree.setRoom(IntentUtils.readSlot(node.o("room"), String.class));
        }
        if (node.q("is_all_to_operate")) {
            tree.setIsAllToOperate(IntentUtils.readSlot(node.o("is_all_to_operate"), Boolean.class));
        }
        if (node.q("sub_category")) {
            tree.setSubCategory(IntentUtils.readSlot(node.o("sub_category"), String.class));
        }
        if (node.q("service_entity")) {
            tree.setServiceEntity(IntentUtils.readSlot(node.o("service_entity"), String.class));
        }
        if (node.q("description")) {
            tree.setDescription(IntentUtils.readSlot(node.o("description"), String.class));
        }
        if (node.q("timing")) {
            tree.setTiming(IntentUtils.readSlot(node.o("timing"), Miai.Datetime.class));
        }
        return tree;
    }

    public static JsonNode write(Stb tree) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Slot keys are added to the node built for the entity type, which gives the flat shape
        // that read consumes.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(tree.entity_type);
        if (tree.device.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) tree.device.get()), "device");
        }
        if (tree.room.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) tree.room.get()), "room");
        }
        if (tree.is_all_to_operate.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) tree.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (tree.sub_category.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) tree.sub_category.get()), "sub_category");
        }
        if (tree.service_entity.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) tree.service_entity.get()), "service_entity");
        }
        if (tree.description.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) tree.description.get()), "description");
        }
        if (tree.timing.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) tree.timing.get()), "timing");
        }
        return node;
    }

    /**
     * Returns the same value as getEntityType.
     */
    @Override // com.xiaomi.ai.api.intent.IntentionEntity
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

    public Stb setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public Stb setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    @Required
    public Stb setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Stb setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public Stb setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public Stb setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public Stb setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public Stb setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    public Stb(T entity_type) {
        this.entity_type = entity_type;
    }

    public Stb() {
    }
}
