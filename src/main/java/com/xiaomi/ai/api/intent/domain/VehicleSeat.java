/*
 * Models a vehicle seat intent entity and converts it to and from JSON. The outer class holds a
 * generic entity type plus two required slots, a seat position and a seat unit. Its static read
 * builds the entity type first and then fills both slots from the same JSON node; write reverses
 * this by starting from the entity type's JSON object and adding the slot keys to it. The nested
 * classes are the entity types a seat can carry, each with its own static read and write pair, and
 * the two enums map their constants to the strings stored in slots.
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
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

/**
 * T is the entity-type payload, one of the nested classes below, while the second IntentionEntity
 * type argument is fixed to general.
 */
public class VehicleSeat<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;
    @Required
    private Slot<VehiclePosition> position;
    @Required
    private Slot<SeatUnit> unit;

    public VehicleSeat() {
    }

    /**
     * The entity type is read first, from the same node, with the literal name "VehicleSeat" and
     * the caller's content, and is handed to the one-argument constructor. Both slots are then
     * read with no key check, so an absent "position" or "unit" key passes the null from
     * JsonNode.get straight to readSlot instead of being skipped as the optional fields of the
     * other vehicle entities are.
     */
    public static VehicleSeat read(JsonNode node, Optional<String> content) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        VehicleSeat seat = new VehicleSeat(IntentUtils.readEntityType(node, "VehicleSeat", content));
        seat.setPosition(IntentUtils.readSlot(node.get("position"), VehiclePosition.class));
        seat.setUnit(IntentUtils.readSlot(node.get("unit"), SeatUnit.class));
        return seat;
    }

    public static JsonNode write(VehicleSeat obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast requires writeEntityType to return an object node for the stored entity type;
        // the slot keys are then added to that same object, so the entity type's own fields and
        // "position"/"unit" share one JSON object.
        JsonObjectNode root = (JsonObjectNode) IntentUtils.writeEntityType(obj.entity_type);
        // This JsonObjectNode.set takes the value first and the key second, the reverse of
        // Jackson's ObjectNode.set.
        root.set(IntentUtils.writeSlot(obj.position), "position");
        root.set(IntentUtils.writeSlot(obj.unit), "unit");
        return root;
    }

    /**
     * Satisfies the IntentionEntity contract by returning the stored entity type, the same object
     * getEntityType returns.
     */
    @Override
    public T entity() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * [VehiclePosition]座椅位置
     **/
    @Required
    public Slot<VehiclePosition> getPosition() {
        return position;
    }

    /**
     * [SeatUnit]座椅单元
     **/
    @Required
    public Slot<SeatUnit> getUnit() {
        return unit;
    }

    /**
     * Setters return this so a seat can be built in one chained expression, e.g. new
     * VehicleSeat<>(t).setPosition(p).setUnit(u), which ends in the same state as the
     * three-argument constructor.
     */
    @Required
    public VehicleSeat setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * [VehiclePosition]座椅位置
     **/
    @Required
    public VehicleSeat setPosition(Slot<VehiclePosition> position) {
        this.position = position;
        return this;
    }

    /**
     * [SeatUnit]座椅单元
     **/
    @Required
    public VehicleSeat setUnit(Slot<SeatUnit> unit) {
        this.unit = unit;
        return this;
    }

    public VehicleSeat(T entity_type) {
        this.entity_type = entity_type;
    }

    public VehicleSeat(T entity_type, Slot<VehiclePosition> position, Slot<SeatUnit> unit) {
        this.entity_type = entity_type;
        this.position = position;
        this.unit = unit;
    }

    /**
     * 座椅通风
     **/
    public static class ventilation implements EntityType {
        /**
         * Carries no data: the node is ignored and write emits an empty object, so the choice of
         * this entity type is the whole message.
         */
        public static ventilation read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new ventilation();
        }

        public static JsonObjectNode write(ventilation obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            return root;
        }
    }

    /**
     * 座椅温度
     **/
    public static class temperature implements EntityType {
        @Required
        private Slot<Double> value;

        public temperature() {
        }

        public static temperature read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            temperature result = new temperature();
            // If "value" is missing, node.get returns null and that null goes to readSlot; the
            // level is decoded as a Double, unlike the Integer levels of the other seat types.
            result.setValue(IntentUtils.readSlot(node.get("value"), Double.class));
            return result;
        }

        public static JsonObjectNode write(temperature obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            root.set(IntentUtils.writeSlot(obj.value), "value");
            return root;
        }

        /**
         * [Double]温度级数
         **/
        @Required
        public Slot<Double> getValue() {
            return value;
        }

        /**
         * [Double]温度级数
         **/
        @Required
        public temperature setValue(Slot<Double> value) {
            this.value = value;
            return this;
        }

        public temperature(Slot<Double> value) {
            this.value = value;
        }
    }

    /**
     * 座椅角度
     **/
    public static class reclineDegree implements EntityType {
        @Required
        private Slot<Integer> value;

        public reclineDegree() {
        }

        public static reclineDegree read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            reclineDegree degree = new reclineDegree();
            // Same shape as temperature, but the slot is decoded as an Integer and is read even
            // when the key is missing.
            degree.setValue(IntentUtils.readSlot(node.get("value"), Integer.class));
            return degree;
        }

        public static JsonObjectNode write(reclineDegree obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            root.set(IntentUtils.writeSlot(obj.value), "value");
            return root;
        }

        /**
         * [Integer]座椅角度
         **/
        @Required
        public Slot<Integer> getValue() {
            return value;
        }

        /**
         * [Integer]座椅角度
         **/
        @Required
        public reclineDegree setValue(Slot<Integer> value) {
            this.value = value;
            return this;
        }

        public reclineDegree(Slot<Integer> value) {
            this.value = value;
        }
    }

    /**
     * 座椅模式
     **/
    public static class mode implements EntityType {
        @Required
        private Slot<SeatMode> name;

        public mode() {
        }

        public static mode read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mode result = new mode();
            // The slot sits under the key "name", not "value", and is decoded as a SeatMode, whose
            // only constant is DEFAULT.
            result.setName(IntentUtils.readSlot(node.get("name"), SeatMode.class));
            return result;
        }

        public static JsonObjectNode write(mode obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            root.set(IntentUtils.writeSlot(obj.name), "name");
            return root;
        }

        /**
         * [SeatMode]座椅模式
         **/
        @Required
        public Slot<SeatMode> getName() {
            return name;
        }

        /**
         * [SeatMode]座椅模式
         **/
        @Required
        public mode setName(Slot<SeatMode> name) {
            this.name = name;
            return this;
        }

        public mode(Slot<SeatMode> name) {
            this.name = name;
        }
    }

    /**
     * 座椅加热
     **/
    public static class heating implements EntityType {

        /**
         * Starts as the shared empty Optional, so a heating with no level is valid; setValue is
         * the only way to make it present.
         */
        private Optional<Slot<Integer>> value = (Optional<Slot<Integer>>) Optional.EMPTY;

        public static heating read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            heating result = new heating();
            // Only a present key is read: {} gives a heating whose getValue() is empty and which
            // writes back as {}, while {"value": ...} round-trips with the key.
            if (node.has("value")) {
                result.setValue(IntentUtils.readSlot(node.get("value"), Integer.class));
            }
            return result;
        }

        public static JsonObjectNode write(heating obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            // Mirrors read, so the key is emitted only when a level was set and an unset level
            // leaves the object empty.
            if (obj.value.isPresent()) {
                root.set(IntentUtils.writeSlot(obj.value.get()), "value");
            }
            return root;
        }

        /**
         * [Integer]加热级数
         **/
        public Optional<Slot<Integer>> getValue() {
            return value;
        }

        /**
         * [Integer]加热级数
         **/
        public heating setValue(Slot<Integer> value) {
            // Wraps the slot, so after this call getValue() reports present and write includes
            // "value".
            this.value = Optional.of(value);
            return this;
        }
    }

    /**
     * 座椅风扇级别
     **/
    public static class fanLevel implements EntityType {
        @Required
        private Slot<Integer> value;

        public fanLevel() {
        }

        public static fanLevel read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            fanLevel level = new fanLevel();
            // Like reclineDegree, the level is read as an Integer slot with no key check.
            level.setValue(IntentUtils.readSlot(node.get("value"), Integer.class));
            return level;
        }

        public static JsonObjectNode write(fanLevel obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            root.set(IntentUtils.writeSlot(obj.value), "value");
            return root;
        }

        /**
         * [Integer]风扇级别
         **/
        @Required
        public Slot<Integer> getValue() {
            return value;
        }

        /**
         * [Integer]风扇级别
         **/
        @Required
        public fanLevel setValue(Slot<Integer> value) {
            this.value = value;
            return this;
        }

        public fanLevel(Slot<Integer> value) {
            this.value = value;
        }
    }

    public enum SeatUnit {
        /**
         * 未知，默认
         */
        @JsonEnumDefaultValue UNKNOWN(-1, "UNKNOWN"),
        /**
         * 靠背
         */
        BACK(0, "BACK"),
        /**
         * 腰部
         */
        LUMBAR(1, "LUMBAR"),
        /**
         * 前后靠背
         */
        FRONT_BACK(2, "FRONT_BACK");

        private int id;
        private String name;

        SeatUnit(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Linear scan with case-sensitive equals: "LUMBAR" returns LUMBAR (id 1), while "lumbar",
         * null or any unlisted string returns null rather than UNKNOWN.
         */
        public static SeatUnit find(String name) {
            for (SeatUnit v : values()) {
                if (v.name.equals(name)) {
                    return v;
                }
            }
            return null;
        }

        /**
         * Same lookup as find, under the read name used by the read/write pairs throughout these
         * types.
         */
        public static SeatUnit read(String name) {
            return find(name);
        }

        /**
         * m must be non-null; the returned string is the stored name, which find maps back to the
         * same constant.
         */
        public static String write(SeatUnit m) {
            return m.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Single-constant enum: find matches only "DEFAULT" (id 0), and every other string gives null.
     */
    public enum SeatMode {
        /**
         * 默认
         */
        @JsonEnumDefaultValue DEFAULT(0, "DEFAULT");

        private int id;
        private String name;

        SeatMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static SeatMode find(String name) {
            for (SeatMode v : values()) {
                if (v.name.equals(name)) {
                    return v;
                }
            }
            return null;
        }

        public static SeatMode read(String name) {
            return find(name);
        }

        /**
         * m must be non-null; DEFAULT writes as "DEFAULT", which read turns back into DEFAULT.
         */
        public static String write(SeatMode m) {
            return m.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
