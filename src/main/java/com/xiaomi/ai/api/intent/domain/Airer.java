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
 * Intent entity for an airer. entity_type selects the entity variant, for example mode. Each
 * Optional slot holds a parsed slot value and stays EMPTY until it is set.
 */
public class Airer <T extends EntityType> extends IntentionEntity<T, general> {

    private Optional<Slot<String>> device;
    private Optional<Slot<String>> room;
    private Optional<Slot<Boolean>> is_all_to_operate;
    private Optional<Slot<String>> sub_category;
    private Optional<Slot<String>> service_entity;
    private Optional<Slot<String>> description;
    private Optional<Slot<Miai.Datetime>> timing;
    @Required
    private T entity_type;

    @Override
    public T entity() {
        return entity_type;
    }

    /**
     * All seven slots start as the shared Optional.EMPTY, so getters of unset slots return EMPTY
     * rather than null.
     */
    public Airer() {
        this.device = (Optional<Slot<String>>) Optional.EMPTY;
        this.room = (Optional<Slot<String>>) Optional.EMPTY;
        this.is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
        this.sub_category = (Optional<Slot<String>>) Optional.EMPTY;
        this.service_entity = (Optional<Slot<String>>) Optional.EMPTY;
        this.description = (Optional<Slot<String>>) Optional.EMPTY;
        this.timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
    }

    /**
     * Same slot defaults as the no-arg constructor; only entity_type is filled in here.
     */
    public Airer(T entity_type) {
        this.device = (Optional<Slot<String>>) Optional.EMPTY;
        this.room = (Optional<Slot<String>>) Optional.EMPTY;
        this.is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
        this.sub_category = (Optional<Slot<String>>) Optional.EMPTY;
        this.service_entity = (Optional<Slot<String>>) Optional.EMPTY;
        this.description = (Optional<Slot<String>>) Optional.EMPTY;
        this.timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
        this.entity_type = entity_type;
    }

    /**
     * The entity type is built first, from node, the "Airer" name and entityType, and then the
     * slots are filled one by one. A slot whose key node.q rejects stays EMPTY. Reflection and
     * JSON exceptions propagate to the caller.
     */
    public static Airer read(JsonNode node, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Airer ent = new Airer(IntentUtils.readEntityType(node, "Airer", entityType));
        if (node.q("device")) {
            ent.setDevice(IntentUtils.readSlot(node.o("device"), String.class));
        }
        if (node.q("room")) {
            ent.setRoom(IntentUtils.readSlot(node.o("room"), String.class));
        }
        if (node.q("is_all_to_operate")) {
            ent.setIsAllToOperate(IntentUtils.readSlot(node.o("is_all_to_operate"), Boolean.class));
        }
        if (node.q("sub_category")) {
            ent.setSubCategory(IntentUtils.readSlot(node.o("sub_category"), String.class));
        }
        if (node.q("service_entity")) {
            ent.setServiceEntity(IntentUtils.readSlot(node.o("service_entity"), String.class));
        }
        if (node.q("description")) {
            ent.setDescription(IntentUtils.readSlot(node.o("description"), String.class));
        }
        if (node.q("timing")) {
            ent.setTiming(IntentUtils.readSlot(node.o("timing"), Miai.Datetime.class));
        }
        return ent;
    }

    /**
     * Slots are put onto the object returned by writeEntityType, so that call must return a
     * JsonObjectNode or the cast fails. Only present slots are written, and absent ones add no
     * key.
     */
    public static JsonNode write(Airer entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.device.isPresent()) {
            // put takes the value first and the key second, the reverse of a map-style put.
            node.put(IntentUtils.writeSlot(entity.device.get()), "device");
        }
        if (entity.room.isPresent()) {
            node.put(IntentUtils.writeSlot(entity.room.get()), "room");
        }
        if (entity.is_all_to_operate.isPresent()) {
            node.put(IntentUtils.writeSlot(entity.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (entity.sub_category.isPresent()) {
            node.put(IntentUtils.writeSlot(entity.sub_category.get()), "sub_category");
        }
        if (entity.service_entity.isPresent()) {
            node.put(IntentUtils.writeSlot(entity.service_entity.get()), "service_entity");
        }
        if (entity.description.isPresent()) {
            node.put(IntentUtils.writeSlot(entity.description.get()), "description");
        }
        if (entity.timing.isPresent()) {
            node.put(IntentUtils.writeSlot(entity.timing.get()), "timing");
        }
        return node;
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
     * Setters wrap the value with Optional.of and return this for chaining. No method resets a
     * slot back to EMPTY.
     */
    public Airer setDescription(Slot<String> value) {
        this.description = Optional.of(value);
        return this;
    }

    public Airer setDevice(Slot<String> value) {
        this.device = Optional.of(value);
        return this;
    }

    @Required
    public Airer setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    public Airer setIsAllToOperate(Slot<Boolean> value) {
        this.is_all_to_operate = Optional.of(value);
        return this;
    }

    public Airer setRoom(Slot<String> value) {
        this.room = Optional.of(value);
        return this;
    }

    public Airer setServiceEntity(Slot<String> value) {
        this.service_entity = Optional.of(value);
        return this;
    }

    public Airer setSubCategory(Slot<String> value) {
        this.sub_category = Optional.of(value);
        return this;
    }

    public Airer setTiming(Slot<Miai.Datetime> value) {
        this.timing = Optional.of(value);
        return this;
    }

    /**
     * Entity type variant with a single slot, name, that holds an AirerMode.
     */
    public static class mode implements EntityType {
        private Optional<Slot<AirerMode>> name;

        public mode() {
            this.name = (Optional<Slot<AirerMode>>) Optional.EMPTY;
        }

        public static mode read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mode ent = new mode();
            if (node.q("name")) {
                ent.setName(IntentUtils.readSlot(node.o("name"), AirerMode.class));
            }
            return ent;
        }

        /**
         * Starts from a new empty object, so a mode without name is written as {}.
         */
        public static JsonObjectNode write(mode entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.name.get()), "name");
            }
            return node;
        }

        public Optional<Slot<AirerMode>> getName() {
            return name;
        }

        public mode setName(Slot<AirerMode> value) {
            this.name = Optional.of(value);
            return this;
        }

    }
    /**
     * id and name are fixed per constant; ids start at 1, so they differ from ordinal().
     */
    public enum AirerMode {
        @JsonEnumDefaultValue Dry(1, "Dry"),
        Disinfecting(2, "Disinfecting");

        private int id;
        private String name;
        AirerMode(int id, String value) {
            this.id = id;
            this.name = value;
        }

        public static AirerMode find(String name) {
            for (AirerMode e : AirerMode.values()) {
                if (e.name.equals(name)) {
                    return e;
                }
            }
            return null;
        }

        public static AirerMode read(String name) {
            return find(name);
        }

        /**
         * A null val throws NullPointerException.
         */
        public static String write(AirerMode val) {
            return val.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
