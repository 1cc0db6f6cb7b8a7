/*
 * Maps a cooker intent entity to and from JSON. read takes the entity type from
 * IntentUtils.readEntityType with the name "Cooker", then sets each of seven optional slots only
 * when its key exists. write starts from the entity-type node and adds back only the present
 * slots, so absent keys stay absent. CookMode ties fixed names to numeric ids. The nested mode,
 * leftTime and cooking types are entity types with their own read/write pairs, which start from an
 * empty object node.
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

public class Cooker<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;
    /**
     * Optional slots start EMPTY, so write can test isPresent() without null checks.
     */
    private Optional<Slot<String>> device = Optional.EMPTY;
    private Optional<Slot<String>> room = Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;
    private Optional<Slot<String>> sub_category = Optional.EMPTY;
    private Optional<Slot<String>> service_entity = Optional.EMPTY;
    private Optional<Slot<String>> description = Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;
    public Cooker() {
    }
    /**
     * Slot keys equal field names, e.g. a node with "room" and "timing" sets those two and leaves
     * the other five slots EMPTY. timing is read as Miai.Datetime, is_all_to_operate as Boolean,
     * the rest as String.
     */
    public static Cooker read(JsonNode jsonNode, Optional<String> contextNamespace) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Cooker entity = new Cooker(IntentUtils.readEntityType(jsonNode, "Cooker", contextNamespace));

        if (jsonNode.has("device")) {
            entity.setDevice(IntentUtils.readSlot(jsonNode.get("device"), String.class));
        }

        if (jsonNode.has("room")) {
            entity.setRoom(IntentUtils.readSlot(jsonNode.get("room"), String.class));
        }

        // The has() guard keeps a missing key from reaching the setter and being wrapped in
        // Optional.of.
        if (jsonNode.has("is_all_to_operate")) {
            entity.setIsAllToOperate(IntentUtils.readSlot(jsonNode.get("is_all_to_operate"), Boolean.class));
        }

        if (jsonNode.has("sub_category")) {
            entity.setSubCategory(IntentUtils.readSlot(jsonNode.get("sub_category"), String.class));
        }

        if (jsonNode.has("service_entity")) {
            entity.setServiceEntity(IntentUtils.readSlot(jsonNode.get("service_entity"), String.class));
        }

        if (jsonNode.has("description")) {
            entity.setDescription(IntentUtils.readSlot(jsonNode.get("description"), String.class));
        }

        if (jsonNode.has("timing")) {
            entity.setTiming(IntentUtils.readSlot(jsonNode.get("timing"), Miai.Datetime.class));
        }

        return entity;
    }

    /**
     * The cast requires writeEntityType to return a JsonObjectNode. The (Slot) casts are needed
     * because entity is a raw Cooker, so get() returns Object.
     */
    public static JsonNode write(Cooker entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode jsonObjectNode = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.device.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot) entity.device.get()), "device");
        }

        if (entity.room.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot) entity.room.get()), "room");
        }

        if (entity.is_all_to_operate.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot) entity.is_all_to_operate.get()), "is_all_to_operate");
        }

        if (entity.sub_category.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot) entity.sub_category.get()), "sub_category");
        }

        if (entity.service_entity.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot) entity.service_entity.get()), "service_entity");
        }

        if (entity.description.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot) entity.description.get()), "description");
        }

        if (entity.timing.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot) entity.timing.get()), "timing");
        }

        return jsonObjectNode;
    }

    /**
     * Returns the same object as getEntityType.
     */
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
    /**
     * Optional setters wrap with Optional.of and return this for chaining; none resets a slot to
     * EMPTY.
     */
    public Cooker setDescription(Slot<String> _description) {
        this.description = Optional.of(_description);
        return this;
    }
    public Cooker setDevice(Slot<String> _device) {
        this.device = Optional.of(_device);
        return this;
    }
    /**
     * Plain assignment: the required member is not wrapped in Optional.
     */
    @Required
    public Cooker setEntityType(T _entity_type) {
        this.entity_type = _entity_type; 
        return this;
    }
    public Cooker setIsAllToOperate(Slot<Boolean> _is_all_to_operate) {
        this.is_all_to_operate = Optional.of(_is_all_to_operate);
        return this;
    }
    public Cooker setRoom(Slot<String> _room) {
        this.room = Optional.of(_room);
        return this;
    }
    public Cooker setServiceEntity(Slot<String> _service_entity) {
        this.service_entity = Optional.of(_service_entity);
        return this;
    }
    public Cooker setSubCategory(Slot<String> _sub_category) {
        this.sub_category = Optional.of(_sub_category);
        return this;
    }
    public Cooker setTiming(Slot<Miai.Datetime> _timing) {
        this.timing = Optional.of(_timing);
        return this;
    }

    /**
     * Used by read to set the type first; the no-arg constructor leaves entity_type null.
     */
    public Cooker(T _entity_type) {
        this.entity_type = _entity_type; 
    }

    /**
     * Each constant carries an id and a name. Ids run 1 to 6 in declaration order, one above
     * ordinal(), e.g. QuickCook has id 2 and ordinal 1. Each stored name equals its constant's
     * name(), so the two agree.
     */
    public static enum CookMode {
        @JsonEnumDefaultValue FineCook(1, "FineCook"),
        QuickCook(2, "QuickCook"),
        CookCongee(3, "CookCongee"),
        KeepWarm(4, "KeepWarm"),
        ClaypotRice(5, "ClaypotRice"),
        MultigrainRice(6, "MultigrainRice");

        private int id;
        private String name;
        private CookMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Linear scan with case-sensitive equals on the stored name: find("KeepWarm") returns
         * KeepWarm. find("keepwarm"), an unlisted name, or null all return null, since
         * equals(null) is false.
         */
        public static CookMode find(String name) {
            for (CookMode value: CookMode.values()) {
                if (value.name.equals(name)) {
                    return  value;
                }
            }

            return null;
        }

        /**
         * Delegates to find, so any name not listed comes back as null.
         */
        public static CookMode read(String name) {
            return find(name);
        }

        /**
         * Calls getName on value, so value must not be null; for each listed name s,
         * write(read(s)) returns s.
         */
        public static String write(CookMode value) {
            return value.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Entity type whose only slot is a CookMode under the key "name"; the cast types the shared
     * EMPTY constant for this field.
     */
    public static class mode implements EntityType {
        private Optional<Slot<CookMode>> name = (Optional<Slot<CookMode>>) Optional.EMPTY;
        public mode() {
        }
        /**
         * Reads "name" through readSlot with CookMode.class; a missing key leaves the slot EMPTY.
         */
        public static mode read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mode entity = new mode();

            if (jsonNode.has("name")) {
                entity.setName(IntentUtils.readSlot(jsonNode.get("name"), CookMode.class));
            }

            return entity;
        }

        /**
         * Writes {} when name is EMPTY, otherwise an object with one "name" entry.
         */
        public static JsonObjectNode write(mode entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                jsonObjectNode.set(IntentUtils.writeSlot(entity.name.get()), "name");
            }

            return jsonObjectNode;
        }

        public Optional<Slot<CookMode>> getName() {
            return name;
        }
        public mode setName(Slot<CookMode> _name) {
            this.name = Optional.of(_name);
            return this;
        }
    }

    /**
     * Entity type with no slots: read ignores its input and returns a fresh instance, and write
     * always returns a new empty object node.
     */
    public static class leftTime implements EntityType {
        public leftTime() {
        }
        public static leftTime read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new leftTime();
        }

        public static JsonObjectNode write(leftTime entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }

    }

    /**
     * Same shape as mode, but its CookMode slot sits under the key "mode" instead of "name".
     */
    public static class cooking implements EntityType {
        private Optional<Slot<CookMode>> mode = (Optional<Slot<CookMode>>) Optional.EMPTY;
        public cooking() {
        }
        public static cooking read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            cooking entity = new cooking();

            if (jsonNode.has("mode")) {
                entity.setMode(IntentUtils.readSlot(jsonNode.get("mode"), CookMode.class));
            }

            return entity;
        }

        public static JsonObjectNode write(cooking entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            if (entity.mode.isPresent()) {
                jsonObjectNode.set(IntentUtils.writeSlot(entity.mode.get()), "mode");
            }

            return jsonObjectNode;
        }

        public Optional<Slot<CookMode>> getMode() {
            return mode;
        }
        /**
         * Wraps with Optional.of and returns this for chaining.
         */
        public cooking setMode(Slot<CookMode> _mode) {
            this.mode = Optional.of(_mode);
            return this;
        }
    }
}
