/*
 * Converts one intent entity with seven optional slots to and from a JSON tree. The slots are
 * device, room, sub_category, service_entity and description as strings, is_all_to_operate as a
 * Boolean, and timing as a Miai.Datetime. read resolves the entity type through IntentUtils under
 * the literal "Diffuser" and fills only the slots whose keys exist, using chained setters. write
 * rebuilds a node from the entity-type node plus the present slots. The nested EntityType classes
 * can fill T: some carry nothing, while others carry a numeric value, a mode name or a fan level,
 * each with its own read and write pair. The two enums map between their constants and the stored
 * labels used for those name slots.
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
 * Diffuser Entity
 */
public class Diffuser<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Starts as the shared Optional.EMPTY cast to this field's generic type; because of erasure
     * the cast only affects compile-time typing, and the slot becomes non-empty only via
     * setDevice.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * The only Boolean slot; read passes Boolean.class to readSlot for it, while every other
     * top-level slot uses String.class or Miai.Datetime.class.
     */
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;

    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

    @Required
    private T entity_type;

    public Diffuser() {
    }

    public Diffuser(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Resolves the entity type first because it is the constructor argument, then checks each slot
     * key with has; a missing key leaves that slot at Optional.EMPTY, while a key holding an
     * explicit JSON null still passes has and goes to readSlot.
     */
    public static Diffuser read(JsonNode entityNode, Optional<String> slotNodeOption) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Diffuser entity = new Diffuser<>(IntentUtils.readEntityType(entityNode, "Diffuser", slotNodeOption));
        if (entityNode.has("device")) {
            entity.setDevice(IntentUtils.readSlot(entityNode.get("device"), String.class));
        }
        if (entityNode.has("room")) {
            entity.setRoom(IntentUtils.readSlot(entityNode.get("room"), String.class));
        }
        if (entityNode.has("is_all_to_operate")) {
            entity.setIsAllToOperate(IntentUtils.readSlot(entityNode.get("is_all_to_operate"), Boolean.class));
        }
        if (entityNode.has("sub_category")) {
            entity.setSubCategory(IntentUtils.readSlot(entityNode.get("sub_category"), String.class));
        }
        if (entityNode.has("service_entity")) {
            entity.setServiceEntity(IntentUtils.readSlot(entityNode.get("service_entity"), String.class));
        }
        if (entityNode.has("description")) {
            entity.setDescription(IntentUtils.readSlot(entityNode.get("description"), String.class));
        }
        if (entityNode.has("timing")) {
            // Passes Miai.Datetime.class, so the timing value is read as that type rather than as
            // a plain string.
            entity.setTiming(IntentUtils.readSlot(entityNode.get("timing"), Miai.Datetime.class));
        }
        return entity;
    }

    /**
     * Builds on the entity type's node through the JsonObjectNode cast and adds only present
     * slots, so an entity with no slots set writes just its entity-type fields; set takes the
     * value before the key.
     */
    public static JsonNode write(Diffuser entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode entityNode = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);

        if (entity.device.isPresent()) {
            entityNode.set(IntentUtils.writeSlot((Slot) entity.device.get()), "device");
        }
        if (entity.room.isPresent()) {
            entityNode.set(IntentUtils.writeSlot((Slot) entity.room.get()), "room");
        }
        if (entity.is_all_to_operate.isPresent()) {
            entityNode.set(IntentUtils.writeSlot((Slot) entity.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (entity.sub_category.isPresent()) {
            entityNode.set(IntentUtils.writeSlot((Slot) entity.sub_category.get()), "sub_category");
        }
        if (entity.service_entity.isPresent()) {
            entityNode.set(IntentUtils.writeSlot((Slot) entity.service_entity.get()), "service_entity");
        }
        if (entity.description.isPresent()) {
            entityNode.set(IntentUtils.writeSlot((Slot) entity.description.get()), "description");
        }
        if (entity.timing.isPresent()) {
            entityNode.set(IntentUtils.writeSlot((Slot) entity.timing.get()), "timing");
        }
        return entityNode;
    }

    /**
     * Returns the same field as getEntityType.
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
     * Each setter wraps its argument with Optional.of and returns this so read can chain calls;
     * none of them resets a slot to empty.
     */
    public Diffuser setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public Diffuser setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    @Required
    public Diffuser setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public Diffuser setIsAllToOperate(Slot<Boolean> isAllToOperate) {
        this.is_all_to_operate = Optional.of(isAllToOperate);
        return this;
    }

    public Diffuser setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public Diffuser setServiceEntity(Slot<String> serviceEntity) {
        this.service_entity = Optional.of(serviceEntity);
        return this;
    }

    public Diffuser setSubCategory(Slot<String> subCategory) {
        this.sub_category = Optional.of(subCategory);
        return this;
    }

    public Diffuser setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * An entity type with one optional numeric slot: read copies value only when the key exists
     * and write emits it only when present, so an instance without a value round-trips as {}.
     */
    public static class temperature implements EntityType {

        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        public static temperature read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            temperature entity = new temperature();
            if (entityNode.has("value")) {
                entity.setValue(IntentUtils.readSlot(entityNode.get("value"), Miai.Number.class));
            }
            return entity;
        }

        public static JsonObjectNode write(temperature entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode entityNode =IntentUtils.objectMapper.createObjectNode();
            if (entity.value.isPresent()) {
                entityNode.set(IntentUtils.writeSlot(entity.value.get()), "value");
            }
            return entityNode;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return value;
        }

        public temperature setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }

    }

    /**
     * Field-less: any input node reads as a new instance, and write always produces an empty
     * object node.
     */
    public static class __switch implements EntityType {

        public static __switch read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            __switch entity = new __switch();
            return entity;
        }

        public static JsonObjectNode write(__switch entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode entityNode =IntentUtils.objectMapper.createObjectNode();
            return entityNode;
        }

    }

    /**
     * Same shape as temperature, with a single optional Miai.Number slot under the key value.
     */
    public static class relativeHumidity implements EntityType {

        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        public static relativeHumidity read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            relativeHumidity entity = new relativeHumidity();
            if (entityNode.has("value")) {
                entity.setValue(IntentUtils.readSlot(entityNode.get("value"), Miai.Number.class));
            }
            return entity;
        }

        public static JsonObjectNode write(relativeHumidity entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode entityNode =IntentUtils.objectMapper.createObjectNode();
            if (entity.value.isPresent()) {
                entityNode.set(IntentUtils.writeSlot(entity.value.get()), "value");
            }
            return entityNode;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return value;
        }

        public relativeHumidity setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }

    }

    /**
     * The name slot is typed DiffuserMode, so read passes DiffuserMode.class to readSlot; turning
     * the JSON into a constant is left to readSlot.
     */
    public static class mode implements EntityType {

        private Optional<Slot<DiffuserMode>> name = (Optional<Slot<DiffuserMode>>) Optional.EMPTY;

        public static mode read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mode entity = new mode();
            if (entityNode.has("name")) {
                entity.setName(IntentUtils.readSlot(entityNode.get("name"), DiffuserMode.class));
            }
            return entity;
        }

        public static JsonObjectNode write(mode entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode entityNode =IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                entityNode.set(IntentUtils.writeSlot(entity.name.get()), "name");
            }
            return entityNode;
        }

        public Optional<Slot<DiffuserMode>> getName() {
            return name;
        }

        public mode setName(Slot<DiffuserMode> name) {
            this.name = Optional.of(name);
            return this;
        }

    }

    /**
     * Another single-value numeric type laid out like temperature.
     */
    public static class fragranceOutTime implements EntityType {

        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        public static fragranceOutTime read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            fragranceOutTime entity = new fragranceOutTime();
            if (entityNode.has("value")) {
                entity.setValue(IntentUtils.readSlot(entityNode.get("value"), Miai.Number.class));
            }
            return entity;
        }

        public static JsonObjectNode write(fragranceOutTime entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode entityNode =IntentUtils.objectMapper.createObjectNode();
            if (entity.value.isPresent()) {
                entityNode.set(IntentUtils.writeSlot(entity.value.get()), "value");
            }
            return entityNode;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return value;
        }

        public fragranceOutTime setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }

    }

    /**
     * The only nested type with two slots, a numeric number and a DiffuserFanLevel name; each is
     * read and written on its own, so either, both or neither may be present.
     */
    public static class fanLevel implements EntityType {

        private Optional<Slot<Miai.Number>> number = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        private Optional<Slot<DiffuserFanLevel>> name = (Optional<Slot<DiffuserFanLevel>>) Optional.EMPTY;

        public static fanLevel read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            fanLevel entity = new fanLevel();
            if (entityNode.has("number")) {
                entity.setNumber(IntentUtils.readSlot(entityNode.get("number"), Miai.Number.class));
            }
            if (entityNode.has("name")) {
                entity.setName(IntentUtils.readSlot(entityNode.get("name"), DiffuserFanLevel.class));
            }
            return entity;
        }

        public static JsonObjectNode write(fanLevel entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode entityNode =IntentUtils.objectMapper.createObjectNode();
            if (entity.number.isPresent()) {
                entityNode.set(IntentUtils.writeSlot(entity.number.get()), "number");
            }
            if (entity.name.isPresent()) {
                entityNode.set(IntentUtils.writeSlot(entity.name.get()), "name");
            }
            return entityNode;
        }

        public Optional<Slot<DiffuserFanLevel>> getName() {
            return name;
        }

        public Optional<Slot<Miai.Number>> getNumber() {
            return number;
        }

        public fanLevel setName(Slot<DiffuserFanLevel> name) {
            this.name = Optional.of(name);
            return this;
        }

        public fanLevel setNumber(Slot<Miai.Number> number) {
            this.number = Optional.of(number);
            return this;
        }

    }

    /**
     * Field-less like __switch and anion; read discards whatever the node contains.
     */
    public static class battery implements EntityType {

        public static battery read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            battery entity = new battery();
            return entity;
        }

        public static JsonObjectNode write(battery entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode entityNode =IntentUtils.objectMapper.createObjectNode();
            return entityNode;
        }

    }

    public static class anion implements EntityType {

        public static anion read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            anion entity = new anion();
            return entity;
        }

        public static JsonObjectNode write(anion entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode entityNode =IntentUtils.objectMapper.createObjectNode();
            return entityNode;
        }

    }

    /**
     * A single-constant enum; id and name are fixed per constant, and only name is used by find,
     * read and write.
     */
    public enum DiffuserMode {
        
        @JsonEnumDefaultValue Auto(1, "Auto");
        
        private int id;
        
        private String name;

        DiffuserMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Scans values() in order and compares each constant's stored name label, not Enum.name();
         * a null or unmatched argument ends the loop without a match and returns null, since
         * equals(null) is false.
         */
        public static DiffuserMode find(String name) {
            for (DiffuserMode value : values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            return null;
        }
        
        public static DiffuserMode read(String name) {
            return find(name);
        }
        
        /**
         * Returns the stored label, which is the form find expects back; a null argument throws
         * NullPointerException.
         */
        public static String write(DiffuserMode mode) {
            return mode.getName();
        }
        public int getId() {
            return this.id;
        }
        
        public String getName() {
            return this.name;
        }
    }

    /**
     * Ids run from 0 to 5 in declaration order; as in DiffuserMode, they are exposed only through
     * getId and play no part in reading or writing.
     */
    public enum DiffuserFanLevel {
        
        /**
         * This constant's label differs from its Java name, so find("Auto") returns null and only
         * the full label, as returned by write, maps back to Auto; Jackson's unknown-value
         * fallback, when enabled, also lands here.
         */
        @JsonEnumDefaultValue Auto(0, "Auto（value=0）"),
        
        Low(1, "Low"),
        
        Medium(2, "Medium"),
        
        High(3, "High"),
        
        Quiet(4, "Quiet"),
        
        Turbo(5, "Turbo");
        
        private int id;
        
        private String name;

        DiffuserFanLevel(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Same lookup as DiffuserMode.find; for example, find("High") checks Auto, Low and Medium,
         * then matches High and returns it, while an unmatched string returns null.
         */
        public static DiffuserFanLevel find(String name) {
            for (DiffuserFanLevel value : values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            return null;
        }
        
        public static DiffuserFanLevel read(String name) {
            return find(name);
        }
        
        /**
         * write(Low) gives "Low", which read turns back into Low; since all six labels differ,
         * read(write(x)) returns x for every constant, and a null argument throws
         * NullPointerException.
         */
        public static String write(DiffuserFanLevel fanLevel) {
            return fanLevel.getName();
        }
        public int getId() {
            return this.id;
        }
        
        public String getName() {
            return this.name;
        }
    }

}
