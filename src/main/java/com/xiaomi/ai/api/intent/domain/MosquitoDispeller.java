/*
 * Models an intent with a required entity type and seven optional slots holding string, boolean
 * and Miai.Datetime values, converted to and from JSON by static read and write. read gets the
 * entity type from readEntityType, then fills each slot whose key the node has. write starts from
 * the entity type's JSON object and adds only the slots that are present. Three nested entity
 * types are defined: two with no slots, and mode, whose optional name slot holds a
 * MosquitoDispellerMode. That enum maps between its constants and their stored names, and find
 * returns null for a name it doesn't know.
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

public class MosquitoDispeller<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Left null by the no-arg constructor; write passes it unchecked to writeEntityType.
     */
    @Required private T entity_type;
    private Optional<Slot<String>> device;
    private Optional<Slot<String>> room;
    private Optional<Slot<Boolean>> is_all_to_operate;
    private Optional<Slot<String>> sub_category;
    private Optional<Slot<String>> service_entity;
    private Optional<Slot<String>> description;
    private Optional<Slot<Miai.Datetime>> timing;

    /**
     * Gives every slot the empty Optional so write's isPresent checks never meet a null field;
     * entity_type stays null.
     */
    public MosquitoDispeller() {
        this.device = (Optional<Slot<String>>) Optional.EMPTY;
        this.room = (Optional<Slot<String>>) Optional.EMPTY;
        this.is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
        this.sub_category = (Optional<Slot<String>>) Optional.EMPTY;
        this.service_entity = (Optional<Slot<String>>) Optional.EMPTY;
        this.description = (Optional<Slot<String>>) Optional.EMPTY;
        this.timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
    }

    /**
     * Passes the literal "MosquitoDispeller" and option to readEntityType, then reads each slot
     * only when its key is present; a node with just device and is_all_to_operate yields those two
     * slots present and the other five empty.
     */
    public static MosquitoDispeller read(JsonNode node, Optional<String> option)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {

        // entity
        MosquitoDispeller te =
                new MosquitoDispeller(IntentUtils.readEntityType(node, "MosquitoDispeller", option));

        // slots
        if (node.has("device")) {
            te.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        }
        if (node.has("room")) {
            te.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        }
        if (node.has("is_all_to_operate")) {
            te.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        }
        if (node.has("sub_category")) {
            te.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
        }
        if (node.has("service_entity")) {
            te.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
        }
        if (node.has("description")) {
            te.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
        }
        if (node.has("timing")) {
            // timing is read as Miai.Datetime, is_all_to_operate as Boolean and the rest as
            // String, each matching its field's declared type.
            te.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        }

        return te;
    }

    /**
     * The cast requires writeEntityType to return an object node. Slots go into that same node in
     * declaration order, and empty ones are skipped, so the two-slot example above writes back
     * only device and is_all_to_operate beside the entity type's fields.
     */
    public static JsonNode write(MosquitoDispeller te)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {

        // entity_type
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(te.entity_type);

        // slots
        if (te.device.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) te.device.get()), "device");
        }
        if (te.room.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) te.room.get()), "room");
        }
        if (te.is_all_to_operate.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) te.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (te.sub_category.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) te.sub_category.get()), "sub_category");
        }
        if (te.service_entity.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) te.service_entity.get()), "service_entity");
        }
        if (te.description.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) te.description.get()), "description");
        }
        if (te.timing.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) te.timing.get()), "timing");
        }

        return node;
    }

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

    @Required public T getEntityType() {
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
     * Each setter wraps its slot with Optional.of and returns this; no method resets a slot to
     * empty.
     */
    public MosquitoDispeller setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public MosquitoDispeller setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    @Required public MosquitoDispeller setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public MosquitoDispeller setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public MosquitoDispeller setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public MosquitoDispeller setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public MosquitoDispeller setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public MosquitoDispeller setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * The constructor read uses: it sets the same seven empty slots as the no-arg constructor,
     * then the entity type, so both constructors must list every slot.
     */
    public MosquitoDispeller(T entity_type) {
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
     * No slots: read ignores the node and write always returns a new empty object node.
     */
    public static class __switch implements EntityType {
        public static __switch read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {

            __switch te = new __switch();

            // slots
            // none

            return te;
        }

        public static JsonObjectNode write(__switch te)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {

            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

            // slots
            // none

            return node;
        }

    }

    public static class mode implements EntityType {
        /**
         * Starts empty in the constructor and is set only by setName.
         */
        private Optional<Slot<MosquitoDispellerMode>> name;

        /**
         * name is filled only when the node has that key, and its value is read as a
         * MosquitoDispellerMode.
         */
        public static mode read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {

            mode te = new mode();

            // slots
            if (node.has("name")) {
                te.setName(IntentUtils.readSlot(node.get("name"), MosquitoDispellerMode.class));
            }

            return te;
        }

        public static JsonObjectNode write(mode te)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {

            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

            // slots
            if (te.name.isPresent()) {
                // Skipped when name is empty, so a mode read from a node without name writes back
                // as an empty object.
                node.put(IntentUtils.writeSlot(te.name.get()), "name");
            }

            return node;
        }

        public Optional<Slot<MosquitoDispellerMode>> getName() {
            return this.name;
        }

        public mode setName(Slot<MosquitoDispellerMode> name) {
            this.name = Optional.of(name);
            return this;
        }

        public mode() {
            this.name = (Optional<Slot<MosquitoDispellerMode>>) Optional.EMPTY;
        }

    }

    /**
     * Like __switch, carries no slots and writes an empty object node.
     */
    public static class repellentLeftLevel implements EntityType {
        public static repellentLeftLevel read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {

            repellentLeftLevel te = new repellentLeftLevel();

            // slots
            // none

            return te;
        }

        public static JsonObjectNode write(repellentLeftLevel te)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {

            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

            // slots
            // none

            return node;
        }

    }

    public enum MosquitoDispellerMode {
        /**
         * Jackson's default-value marker takes effect only when the mapper enables reading unknown
         * enum values as the default; find below does not consult it and returns null instead.
         */
        @JsonEnumDefaultValue
        Sleep(0, "Sleep"), Strong(1, "Strong");

        /**
         * Scans the constants in declaration order and compares the stored name with equals, so
         * matching is exact and case-sensitive: find("Strong") returns Strong, while
         * find("strong") and find(null) return null.
         */
        public static MosquitoDispellerMode find(String name) {
            for (MosquitoDispellerMode value : values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            return null;
        }

        /**
         * Adds no fallback, so an unknown string yields null.
         */
        public static MosquitoDispellerMode read(String value) {
            return MosquitoDispellerMode.find(value);
        }

        /**
         * Returns the stored name, for example "Sleep" for Sleep; a null argument throws
         * NullPointerException at getName.
         */
        public static String write(MosquitoDispellerMode value) {
            return value.getName();
        }

        /**
         * The stored id, 0 for Sleep and 1 for Strong, is what getId returns; it is held in its
         * own field, apart from the enum's ordinal.
         */
        private int id;
        private String name;

        MosquitoDispellerMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }
}
