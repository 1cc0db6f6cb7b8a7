/*
 * Dryer intent payload holds a required entity type plus seven optional slots and converts them to
 * and from JSON. read obtains the entity type from IntentUtils.readEntityType under the "Dryer"
 * name, then fills each optional slot only when its key is present. write starts from the
 * entity-type node and adds each slot only when set, using the field name as the JSON key. The
 * nested leftTime, mode, childLock and __switch are entity types with their own read/write pairs,
 * and DryerMode lists the mode values with a lookup by name.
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

public class Dryer<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Each optional slot starts as the shared empty Optional, so getters never return null and
     * write skips any slot never set; the cast is unchecked because EMPTY carries no per-slot
     * type.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
    @Required
    private T entity_type;

    public Optional<Slot<String>> getDescription() {
        return description;
    }

    public Optional<Slot<String>> getDevice() {
        return device;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public Optional<Slot<String>> getRoom() {
        return room;
    }

    public Optional<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    /**
     * Each setter wraps the slot with Optional.of and returns this, so calls can be chained.
     */
    public Dryer setDescription(Slot<String> value) {
        description = Optional.of(value);
        return this;
    }

    public Dryer setDevice(Slot<String> value) {
        this.device = Optional.of(value);
        return this;
    }

    public Dryer setIsAllToOperate(Slot<Boolean> value) {
        is_all_to_operate = Optional.of(value);
        return this;
    }

    public Dryer setRoom(Slot<String> value) {
        this.room = Optional.of(value);
        return this;
    }

    public Dryer setSubCategory(Slot<String> value) {
        this.sub_category = Optional.of(value);
        return this;
    }

    public Dryer setTiming(Slot<Miai.Datetime> value) {
        this.timing = Optional.of(value);
        return this;
    }

    public Dryer setServiceEntity(Slot<String> value) {
        service_entity = Optional.of(value);
        return this;
    }

    /**
     * Carries no fields: read ignores its node and write yields an empty object, so only the type
     * itself carries meaning.
     */
    public static class leftTime implements EntityType {

        public static leftTime read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            leftTime domain = new leftTime();
            return domain;
        }

        public static JsonObjectNode write(leftTime domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    public static class mode implements EntityType {

        /**
         * Empty by default, so a mode read from JSON without a "value" key also writes back
         * without one.
         */
        private Optional<Slot<DryerMode>> value = (Optional<Slot<DryerMode>>) Optional.EMPTY;

        public Optional<Slot<DryerMode>> getValue() {
            return value;
        }

        public mode setValue(Slot<DryerMode> value) {
            this.value = Optional.of(value);
            return this;
        }

        public static mode read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mode domain = new mode();
            if (node.has("value")) {
                domain.setValue(IntentUtils.readSlot(node.get("value"), DryerMode.class));
            }
            return domain;
        }

        public static JsonObjectNode write(mode domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (domain.value.isPresent()) {
                node.set(IntentUtils.writeSlot(domain.value.get()), "value");
            }
            return node;
        }
    }

    /**
     * Same shape as leftTime: no fields, and write produces an empty object.
     */
    public static class childLock implements EntityType {

        public static childLock read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            childLock domain = new childLock();
            return domain;
        }

        public static JsonObjectNode write(childLock domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    /**
     * Like childLock, carries no fields; read ignores the node and write returns an empty object.
     */
    public static class __switch implements EntityType {

        public static __switch read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            __switch domain = new __switch();
            return domain;
        }

        public static JsonObjectNode write(__switch domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    /**
     * Twenty-one modes with ids 1 to 21 in declaration order, each name spelled exactly like its
     * constant.
     */
    public static enum DryerMode {
        /**
         * Jackson falls back to DailyDry for an unrecognized name only when the mapper enables
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE; find and read below do not apply this
         * default.
         */
        @JsonEnumDefaultValue
        DailyDry(1, "DailyDry"),QuickDry(2, "QuickDry"),HeavyDry(3, "HeavyDry"),DownCoat(4, "DownCoat"),UserDefine(5, "UserDefine"),Cotton(6, "Cotton"),Synthetic(7, "Synthetic"),Shirt(8, "Shirt"),Wool(9, "Wool"),BabyCare(10, "BabyCare"),Silk(11, "Silk"),Jacket(12, "Jacket"),Underwear(13, "Underwear"),Degerming(14, "Degerming"),ColdAir(15, "ColdAir"),Timing(16, "Timing"),Towel(17, "Towel"),Jeans(18, "Jeans"),Bedding(19, "Bedding"),SmallClothes(20, "SmallClothes"),Heat(21, "Heat");

        private int id;
        private String name;

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        private DryerMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Linear, case-sensitive scan: "QuickDry" returns QuickDry, while "quickdry" or a null
         * name returns null rather than throwing, since equals is called on the constant's name,
         * not on the argument.
         */
        public static DryerMode find(String name) {
            for (DryerMode value : DryerMode.values()) {
                if (value.getName().equals(name)) {
                    return value;
                }
            }
            return null;
        }

        /**
         * Returns null for any unknown name, so callers must handle a null result.
         */
        public static DryerMode read(String name) {
            return (find(name));
        }

        /**
         * Calls getName on item directly, so a null item throws NullPointerException.
         */
        public static String write(DryerMode item) {
            return item.getName();
        }
    }


    /**
     * Returns the same object as getEntityType.
     */
    @Override
    public T entity() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Dryer setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * read uses this constructor; the no-argument one below leaves entity_type null.
     */
    public Dryer(T entity_type) {
        this.entity_type = entity_type;
    }

    public Dryer() {
    }

    public static Dryer read(JsonNode node, Optional<String> domainName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The entity type is resolved first, then each optional key is checked; each key fills its
        // own field, so the order of the checks does not change the result.
        Dryer domain = new Dryer(IntentUtils.readEntityType(node, "Dryer", domainName));
        // has tests only that the key exists, so a key holding JSON null still reaches readSlot.
        if (node.has("device")) {
            domain.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        }
        if (node.has("room")) {
            domain.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        }
        if (node.has("is_all_to_operate")) {
            domain.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        }
        if (node.has("sub_category")) {
            domain.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
        }
        if (node.has("service_entity")) {
            domain.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
        }
        if (node.has("description")) {
            domain.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
        }
        if (node.has("timing")) {
            // timing is the only slot parsed as Miai.Datetime rather than String or Boolean.
            domain.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        }
        return domain;
    }

    public static JsonNode write(Dryer domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast assumes writeEntityType returns a JsonObjectNode; the optional slots are then
        // added to that same object.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(domain.entity_type);
        if (domain.device.isPresent()) {
            // The raw Slot cast drops the type argument before writeSlot; unset slots are skipped,
            // so the output holds only keys that read would fill.
            node.set(IntentUtils.writeSlot((Slot) domain.device.get()), "device");
        }
        if (domain.room.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) domain.room.get()), "room");
        }
        if (domain.is_all_to_operate.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) domain.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (domain.sub_category.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) domain.sub_category.get()), "sub_category");
        }
        if (domain.service_entity.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) domain.service_entity.get()), "service_entity");
        }
        if (domain.description.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) domain.description.get()), "description");
        }
        if (domain.timing.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) domain.timing.get()), "timing");
        }
        return node;
    }
}
