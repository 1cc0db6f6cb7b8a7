/*
 * Converts a pet-drinking-fountain intent entity between a JsonNode and a PetDrinkingFountain
 * instance. The static read takes the entity type from IntentUtils.readEntityType under the name
 * "PetDrinkingFountain", then copies in each of seven optional slots whose key is present. The
 * static write goes the other way: it starts from the node IntentUtils.writeEntityType produces
 * and adds only the slots that are set. The nested classes mode, __switch and filterLife implement
 * EntityType with their own read and write pairs, and the DrinkingMode enum supplies the value
 * type of mode's name slot.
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
 * T is the entity type kept in entity_type and returned by entity(); the second type argument to
 * IntentionEntity is fixed to general.
 */
public class PetDrinkingFountain<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Every optional slot starts as the shared Optional.EMPTY, cast to its slot type, so an
     * instance built without read reports each slot as absent and write omits it.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
    /**
     * Set only through the one-argument constructor or setEntityType; the no-argument constructor
     * leaves it null, and write passes it straight to IntentUtils.writeEntityType either way.
     */
    @Required
    private T entity_type;

    /**
     * An absent key leaves its field at EMPTY instead of failing, so a JSON object with only
     * entity-type data yields an instance whose seven slots are all absent. Each present key is
     * decoded by IntentUtils.readSlot with that slot's value class, and any exception it raises
     * propagates to the caller.
     */
    public static PetDrinkingFountain read(JsonNode j, Optional<String> entityParamName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The whole node, the literal "PetDrinkingFountain" and entityParamName go to
        // readEntityType, and its result becomes entity_type before any slot is read.
        PetDrinkingFountain petDrinkingFountain = new PetDrinkingFountain(IntentUtils.readEntityType(j, "PetDrinkingFountain", entityParamName));
        // Each key is tested with has before get, so a missing key never reaches readSlot. The key
        // strings here must stay identical to those in write, or a read-then-write round trip
        // loses that slot.
        if (j.has("device")) {
            petDrinkingFountain.setDevice(IntentUtils.readSlot(j.get("device"), String.class));
        }

        if (j.has("room")) {
            petDrinkingFountain.setRoom(IntentUtils.readSlot(j.get("room"), String.class));
        }

        if (j.has("is_all_to_operate")) {
            petDrinkingFountain.setIsAllToOperate(IntentUtils.readSlot(j.get("is_all_to_operate"), Boolean.class));
        }

        if (j.has("sub_category")) {
            petDrinkingFountain.setSubCategory(IntentUtils.readSlot(j.get("sub_category"), String.class));
        }

        if (j.has("service_entity")) {
            petDrinkingFountain.setServiceEntity(IntentUtils.readSlot(j.get("service_entity"), String.class));
        }

        if (j.has("description")) {
            petDrinkingFountain.setDescription(IntentUtils.readSlot(j.get("description"), String.class));
        }

        // timing is the only slot decoded as Miai.Datetime; is_all_to_operate uses Boolean and the
        // rest use String.
        if (j.has("timing")) {
            petDrinkingFountain.setTiming(IntentUtils.readSlot(j.get("timing"), Miai.Datetime.class));
        }

        return petDrinkingFountain;
    }

    /**
     * Emits only present slots, in the fixed order device, room, is_all_to_operate, sub_category,
     * service_entity, description, timing; an absent slot produces no key at all rather than a
     * null entry.
     */
    public static JsonNode write(PetDrinkingFountain petDrinkingFountain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The slots are set directly on the node returned by writeEntityType, so entity-type
        // fields and slot keys share one object. JsonObjectNode.set here takes the value first and
        // the key second.
        JsonObjectNode objectNode = (JsonObjectNode)IntentUtils.writeEntityType(petDrinkingFountain.entity_type);
        if (petDrinkingFountain.device.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot)petDrinkingFountain.device.get()), "device");
        }

        if (petDrinkingFountain.room.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot)petDrinkingFountain.room.get()), "room");
        }

        if (petDrinkingFountain.is_all_to_operate.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot)petDrinkingFountain.is_all_to_operate.get()), "is_all_to_operate");
        }

        if (petDrinkingFountain.sub_category.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot)petDrinkingFountain.sub_category.get()), "sub_category");
        }

        if (petDrinkingFountain.service_entity.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot)petDrinkingFountain.service_entity.get()), "service_entity");
        }

        if (petDrinkingFountain.description.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot)petDrinkingFountain.description.get()), "description");
        }

        if (petDrinkingFountain.timing.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot)petDrinkingFountain.timing.get()), "timing");
        }

        return objectNode;
    }

    /**
     * Returns the stored entity_type, the same value getEntityType returns.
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

    /**
     * Each slot setter wraps the given slot with Optional.of, overwriting any earlier value, and
     * returns this so calls can be chained.
     */
    public PetDrinkingFountain setDescription(Slot<String> value) {
        this.description = Optional.of(value);
        return this;
    }

    public PetDrinkingFountain setDevice(Slot<String> value) {
        this.device = Optional.of(value);
        return this;
    }

    /**
     * Replaces entity_type outright and returns this; no check is made on the value.
     */
    @Required
    public PetDrinkingFountain setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    public PetDrinkingFountain setIsAllToOperate(Slot<Boolean> value) {
        this.is_all_to_operate = Optional.of(value);
        return this;
    }

    public PetDrinkingFountain setRoom(Slot<String> value) {
        this.room = Optional.of(value);
        return this;
    }

    public PetDrinkingFountain setServiceEntity(Slot<String> value) {
        this.service_entity = Optional.of(value);
        return this;
    }

    public PetDrinkingFountain setSubCategory(Slot<String> value) {
        this.sub_category = Optional.of(value);
        return this;
    }

    public PetDrinkingFountain setTiming(Slot<Miai.Datetime> value) {
        this.timing = Optional.of(value);
        return this;
    }

    public PetDrinkingFountain(T entity_type) {
        this.entity_type = entity_type;
    }

    public PetDrinkingFountain() {
    }

    public static enum  DrinkingMode
    {
        @JsonEnumDefaultValue Smart(1, "Smart"),
        Common(2, "Common"),
        Circle(3, "Circle");

        private String name;
        private int id;
        private DrinkingMode(int id, String name) {
            this.id = id;
            this.name = name;
        }
        /**
         * Scans values() in declaration order using String.equals, so matching is case-sensitive.
         * find("Circle") returns Circle, while find("circle"), an unlisted name, or null all
         * return null, because equals(null) is false. read returns exactly this result.
         */
        public static DrinkingMode find(String name) {
            for (DrinkingMode value : DrinkingMode.values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            return null;
        }
        public int getId() {
            return id;
        }
        public String getName() {
            return name;
        }
        public static DrinkingMode read(String name) {
            return find(name);
        }
        /**
         * Returns the constant's name, the inverse of read for all three constants; value must be
         * non-null, since getName is called on it.
         */
        public static String write(DrinkingMode value) {
            return value.getName();
        }
    }

    /**
     * Entity type whose single optional name slot holds a DrinkingMode. read sets the slot only
     * when a name key exists, and write emits an empty object when it is absent.
     */
    public static class mode implements EntityType {
        private Optional<Slot<DrinkingMode>> name = (Optional<Slot<DrinkingMode>>) Optional.EMPTY;

        public static mode read(JsonNode j) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mode mode = new mode();
            if (j.has("name")) {
                mode.setName(IntentUtils.readSlot(j.get("name"), DrinkingMode.class));
            }

            return mode;
        }

        public static JsonObjectNode write(mode mode) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            if (mode.name.isPresent()) {
                objectNode.set(IntentUtils.writeSlot(mode.name.get()), "name");
            }

            return objectNode;
        }
        public Optional<Slot<DrinkingMode>> getName() {
            return this.name;
        }

        public mode() {
        }

        public mode setName(Slot<DrinkingMode> value) {
            this.name = Optional.of(value);
            return this;
        }
    }


    /**
     * Holds no data: read ignores j and returns a new instance, and write always returns a new
     * empty object node, so nothing from j survives a read followed by a write.
     */
    public static class __switch implements EntityType {
        public static __switch read(JsonNode j) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            __switch entity = new __switch();
            return entity;
        }

        public static JsonObjectNode write(__switch entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }
    /**
     * Same shape as __switch: no fields, read ignores its input, and write yields an empty object.
     */
    public static class filterLife implements EntityType {
        public static filterLife read(JsonNode j) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            filterLife filterLife = new filterLife();

            return filterLife;
        }

        public static JsonObjectNode write(filterLife filterLife) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

            return objectNode;
        }
    }
}
