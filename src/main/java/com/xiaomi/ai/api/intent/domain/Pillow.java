/*
 * Models a pillow-device intention made of a required entity type plus seven optional slots
 * (device, room, an all-devices flag, sub-category, service entity, description and a datetime
 * timing), converted to and from JSON. read resolves the entity type through IntentUtils under the
 * "Pillow" label and then sets each slot only if its key is present. write serializes the entity
 * type first and adds each slot only if it is present, using the same key strings read checks. The
 * nested types are the entity types: two without fields, heatLevel with an optional number slot
 * and mode with an optional slot holding the PillowMode enum.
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

@SuppressWarnings("all")
public class Pillow<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Every optional slot here starts as Optional.EMPTY, never null, which lets write test
     * isPresent on each one without guards.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * Boolean-typed slot; read parses it with Boolean.class, unlike the string slots around it.
     */
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;

    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * Datetime-typed slot; read passes the same datetime class to readSlot, so the slot's value
     * type matches this field.
     */
    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

    /**
     * Required entity type; the no-argument constructor leaves it null until setEntityType is
     * called.
     */
    @Required
    private T entity_type;

    @SuppressWarnings("unused")
    public Pillow() {
    }

    public Pillow(T entity_type) {
        this.entity_type = entity_type;
    }

    @SuppressWarnings("unchecked")
    public static Pillow read(JsonNode json, Optional<String> domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // Entity type resolution runs first; the slot blocks below only add to the already built
        // instance.
        Pillow intention = new Pillow(IntentUtils.readEntityType(json, "Pillow", domain));

        // Each key is checked with has(), so a missing key leaves its field EMPTY; the blocks
        // touch separate fields, so their order does not change the result.
        if (json.has("device")) {
            intention.setDevice(IntentUtils.readSlot(json.get("device"), String.class));
        }
        if (json.has("room")) {
            intention.setRoom(IntentUtils.readSlot(json.get("room"), String.class));
        }
        // Key name uses underscores as in the JSON, while the setter uses camel case.
        if (json.has("is_all_to_operate")) {
            intention.setIsAllToOperate(IntentUtils.readSlot(json.get("is_all_to_operate"), Boolean.class));
        }
        if (json.has("sub_category")) {
            intention.setSubCategory(IntentUtils.readSlot(json.get("sub_category"), String.class));
        }
        if (json.has("service_entity")) {
            intention.setServiceEntity(IntentUtils.readSlot(json.get("service_entity"), String.class));
        }
        if (json.has("description")) {
            intention.setDescription(IntentUtils.readSlot(json.get("description"), String.class));
        }
        if (json.has("timing")) {
            // The value type handed to readSlot must match the field's declared slot type, here
            // the datetime class.
            intention.setTiming(IntentUtils.readSlot(json.get("timing"), Miai.Datetime.class));
        }
        return intention;
    }

    public static JsonNode write(Pillow intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Slots are added onto the entity type's own object node, so entity-type fields and slot
        // fields share one level of the output.
        JsonObjectNode json = (JsonObjectNode) IntentUtils.writeEntityType(intention.entity_type);

        // Mirrors read field by field: with all seven keys set, a round trip through write and
        // read restores the same seven present slots.
        if ((intention.device).isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) (intention.device).get()), "device");
        }
        if ((intention.room).isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) (intention.room).get()), "room");
        }
        if ((intention.is_all_to_operate).isPresent()) {
            // The raw Slot cast is applied to every optional slot here before writeSlot.
            json.set(IntentUtils.writeSlot((Slot) (intention.is_all_to_operate).get()), "is_all_to_operate");
        }
        if ((intention.sub_category).isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) (intention.sub_category).get()), "sub_category");
        }
        if ((intention.service_entity).isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) (intention.service_entity).get()), "service_entity");
        }
        if ((intention.description).isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) (intention.description).get()), "description");
        }
        if ((intention.timing).isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) (intention.timing).get()), "timing");
        }
        return json;
    }

    /**
     * Returns the Optional itself, so callers check isPresent rather than null.
     */
    public Optional<Slot<String>> getDevice() {
        return this.device;
    }

    public Optional<Slot<String>> getRoom() {
        return this.room;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    public Optional<Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    public Optional<Slot<String>> getDescription() {
        return this.description;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * Setters wrap their argument in Optional.of and return this for chaining; a second call
     * replaces the earlier slot, and none of them resets a field to EMPTY.
     */
    public Pillow setDevice(Slot<String> device) {
        this.device = (Optional.of(device));
        return this;
    }

    public Pillow setRoom(Slot<String> room) {
        this.room = (Optional.of(room));
        return this;
    }

    public Pillow setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = (Optional.of(is_all_to_operate));
        return this;
    }

    public Pillow setSubCategory(Slot<String> sub_category) {
        this.sub_category = (Optional.of(sub_category));
        return this;
    }

    public Pillow setServiceEntity(Slot<String> service_entity) {
        this.service_entity = (Optional.of(service_entity));
        return this;
    }

    public Pillow setDescription(Slot<String> description) {
        this.description = (Optional.of(description));
        return this;
    }

    /**
     * Expects a datetime-typed slot, matching what read produces for the timing key.
     */
    public Pillow setTiming(Slot<Miai.Datetime> timing) {
        this.timing = (Optional.of(timing));
        return this;
    }

    @Required
    public Pillow setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    /**
     * Values carried by the mode entity type; each pairs a numeric id with the string name that
     * read and write use.
     */
    public static enum PillowMode {
        /**
         * Jackson's default marker applies only when its
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE feature is on; find below makes no such
         * fallback.
         */
        @JsonEnumDefaultValue
        Sleep(0, "Sleep"),
        WakeUp(1, "WakeUp"),
        Favorite(2, "Favorite");

        /**
         * Ids follow declaration order: Sleep 0, WakeUp 1, Favorite 2.
         */
        private int id;

        /**
         * Stored name equals the constant's identifier for all three values, so getName and name()
         * agree.
         */
        private String name;

        PillowMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Linear scan with a case-sensitive equals on the stored name: find("WakeUp") returns
         * WakeUp, while find("wakeup") or find(null) falls through and returns null.
         */
        public static PillowMode find(String name) {
            for (PillowMode type : (PillowMode.values())) {
                if (type.name.equals(name)) {
                    return type;
                }
            }
            return null;
        }

        /**
         * Delegates to find, so an unknown string reads as null rather than a default mode.
         */
        public static PillowMode read(String value) {
            return find(value);
        }

        /**
         * Writes the stored name, e.g. write(Favorite) gives "Favorite"; the value must be
         * non-null since getName is called on it.
         */
        public static String write(PillowMode value) {
            return value.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Fieldless entity type: write returns a fresh empty object and read discards its input.
     */
    public static class __switch implements EntityType {
        public static JsonObjectNode write(__switch intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();

            return json;
        }

        public static __switch read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            __switch entity_type = new __switch();
            return entity_type;
        }
    }

    /**
     * Fieldless entity type with the same empty JSON form in both directions.
     */
    public static class battery implements EntityType {
        public static JsonObjectNode write(battery intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();

            return json;
        }

        public static battery read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            battery entity_type = new battery();
            return entity_type;
        }
    }

    public static class heatLevel implements EntityType {
        /**
         * Optional number slot, EMPTY until read finds the key or setNumber is called.
         */
        private Optional<Slot<Miai.Number>> number = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        public static JsonObjectNode write(heatLevel intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();
            // Only a present number is written, so a heatLevel without a number serializes to an
            // empty object.
            if ((intention.number).isPresent()) {
                json.set(IntentUtils.writeSlot((intention.number).get()), "number");
            }
            return json;
        }

        public static heatLevel read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            heatLevel entity_type = new heatLevel();
            if ((json.has("number"))) {
                // Number-typed slot parsed with the number class so the field's type matches.
                entity_type.setNumber(IntentUtils.readSlot(json.get("number"), Miai.Number.class));
            }
            return entity_type;
        }

        public Optional<Slot<Miai.Number>> getNumber() {
            return this.number;
        }

        public heatLevel setNumber(Slot<Miai.Number> number) {
            this.number = (Optional.of(number));
            return this;
        }
    }

    public static class mode implements EntityType {
        /**
         * Slot typed with the PillowMode enum, not a plain string.
         */
        private Optional<Slot<PillowMode>> name = (Optional<Slot<PillowMode>>) Optional.EMPTY;

        public static JsonObjectNode write(mode intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();
            if ((intention.name).isPresent()) {
                json.set(IntentUtils.writeSlot((intention.name).get()), "name");
            }
            return json;
        }

        public static mode read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mode entity_type = new mode();
            if ((json.has("name"))) {
                // PillowMode.class tells readSlot which value type to build for the name slot.
                entity_type.setName(IntentUtils.readSlot(json.get("name"), PillowMode.class));
            }
            return entity_type;
        }

        public Optional<Slot<PillowMode>> getName() {
            return this.name;
        }

        public mode setName(Slot<PillowMode> name) {
            this.name = (Optional.of(name));
            return this;
        }
    }
}
