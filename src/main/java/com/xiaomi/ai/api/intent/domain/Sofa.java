/*
 * Converts a sofa intent entity between JSON and a typed object, using the same seven optional
 * slots and read/write pattern as the smart-mirror entity. read resolves the entity type under the
 * label "Sofa" and copies each slot key the node carries. write starts from the entity type's JSON
 * object and adds only the slots that hold a value. The nested mode entity type carries one
 * optional name slot whose value is a SofaMode, and SofaMode maps between that enum and its string
 * name.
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

public class Sofa<T extends EntityType> extends IntentionEntity<T, general> {
    public static Sofa read(JsonNode node, Optional<String> instanceName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The entity type is read first with the label "Sofa" and the instance name, before any
        // slot is set.
        Sofa result = new Sofa(IntentUtils.readEntityType(node, "Sofa", instanceName));
        // An absent key leaves its field at Optional.EMPTY, so write skips that key as well.
        if (node.has("device"))
            result.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        if (node.has("room"))
            result.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        if (node.has("is_all_to_operate"))
            result.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        if (node.has("sub_category"))
            result.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
        if (node.has("service_entity"))
            result.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
        if (node.has("description"))
            result.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
        if (node.has("timing"))
            result.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        return result;
    }

    public static JsonNode write(Sofa instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Slot keys are added into the object returned for the entity type; the cast assumes that
        // object is a JsonObjectNode.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(instance.entity_type);
        // The written slot is passed first and the key second; the raw Slot cast drops the generic
        // type for writeSlot.
        if (instance.device.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.device.get()), "device");
        if (instance.room.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.room.get()), "room");
        if (instance.is_all_to_operate.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.is_all_to_operate.get()), "is_all_to_operate");
        if (instance.sub_category.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.sub_category.get()), "sub_category");
        if (instance.service_entity.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.service_entity.get()), "service_entity");
        if (instance.description.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.description.get()), "description");
        if (instance.timing.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.timing.get()), "timing");
        return node;
    }

    /**
     * mode is an entity type with a single optional slot. read keeps name only when the node has
     * "name", and write emits an empty object when no name is set.
     */
    public static class mode implements EntityType {
        public static mode read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mode result = new mode();
            if (node.has("name"))
                result.setName(IntentUtils.readSlot(node.get("name"), SofaMode.class));
            return result;
        }

        public static JsonObjectNode write(mode instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (instance.name.isPresent())
                node.set(IntentUtils.writeSlot(instance.name.get()), "name");
            return node;
        }

        private Optional<Slot<SofaMode>> name = Optional.EMPTY;

        public Optional<Slot<SofaMode>> getName() {
            return name;
        }

        public mode setName(Slot<SofaMode> name) {
            this.name = Optional.of(name);
            return this;
        }
    }

    /**
     * Each constant pairs a numeric id with the exact string used as its name. The ids run 1 to 3
     * in declaration order.
     */
    public static enum SofaMode {
        /**
         * JsonEnumDefaultValue is Jackson's marker for the constant used for an unknown value when
         * its read-unknown-as-default feature is enabled. find below does not consult it.
         */
        @JsonEnumDefaultValue
        Leisure(1, "Leisure"),
        Daily(2, "Daily"),
        Tv(3, "Tv");
        private SofaMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * find scans the constants in declaration order and compares each stored name with key
         * using case-sensitive equals. For example, "Tv" gives Tv, while "tv" or "TV" falls
         * through to null; a null key also gives null, since equals is called on the stored name.
         */
        public static SofaMode find(String key) {
            for (SofaMode i : values()) {
                if (i.name.equals(key))
                    return i;
            }
            return null;
        }

        /**
         * read is a direct alias for find, so an unknown name yields null rather than a default
         * constant.
         */
        public static SofaMode read(String key) {
            return find(key);
        }

        /**
         * write returns the same string that find matches, so writing a constant and reading that
         * string back gives the original constant.
         */
        public static String write(SofaMode instance) {
            return instance.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        private int id;
        private String name;
    }

    public Sofa() {
    }

    /**
     * The no-argument constructor leaves entity_type null until setEntityType is called.
     */
    public Sofa(T entity_type) {
        this.entity_type = entity_type;
    }

    @Override
    public T entity() {
        return entity_type;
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

    public Sofa setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public Sofa setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    /**
     * Setters return this for chaining; none of them resets a slot to empty.
     */
    @Required
    public Sofa setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Sofa setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public Sofa setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public Sofa setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public Sofa setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public Sofa setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * Each optional slot starts as Optional.EMPTY, which is what write checks before emitting a
     * key.
     */
    private Optional<Slot<String>> device = Optional.EMPTY;

    private Optional<Slot<String>> room = Optional.EMPTY;

    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;

    private Optional<Slot<String>> sub_category = Optional.EMPTY;

    private Optional<Slot<String>> service_entity = Optional.EMPTY;

    private Optional<Slot<String>> description = Optional.EMPTY;

    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;

    @Required
    private T entity_type;
}
