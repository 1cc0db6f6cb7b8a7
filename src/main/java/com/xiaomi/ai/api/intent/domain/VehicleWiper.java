/*
 * Models a vehicle-wiper intent entity and converts it to and from Jackson JSON trees. The static
 * read gets the entity type from IntentUtils under the label "VehicleWiper", then adds the
 * position slot only when the JSON has that key. The static write works the other way: it starts
 * from the entity type's own node and adds "position" only when that slot is present. The nested
 * mode and speed classes are entity types with their own read/write pairs, and WiperMode is the
 * enum a mode slot carries, mapped by its string name.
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

public class VehicleWiper<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Marked required, but the no-argument constructor leaves it null until setEntityType runs;
     * read always supplies it through the one-argument constructor.
     */
    @Required
    private T entity_type;

    /**
     * Starts empty, so write leaves out the "position" key unless setPosition has been called or
     * read found that key.
     */
    private Optional<Slot<VehiclePosition>> position = (Optional<Slot<VehiclePosition>>) Optional.EMPTY;

    /**
     * Each constant pairs a numeric id with the string that find, read and write use. The strings
     * here equal the constant names, so "FAST" maps to FAST with id 0.
     */
    public static enum WiperMode {
        /**
         * 默认值。
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1, "UNKNOWN"),
        /**
         *  雨刷快速档
         */
        FAST(0, "FAST"),
        /**
         * 雨刷慢速档
         */
        SLOW(1, "SLOW"),
        /**
         * 雨刷清洗模式
         */
        CLEAN(2, "CLEAN");


        WiperMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        private int id;
        private String name;

        /**
         * Linear scan using case-sensitive equals: find("SLOW") returns SLOW, but "slow", a null
         * name or any unmatched string returns null rather than UNKNOWN.
         */
        public static WiperMode find(String name) {
            for (WiperMode bt: WiperMode.values()) {
                if (bt.getName().equals(name)) {
                    return bt;
                }
            }
            return null;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public static WiperMode read(String name) {
            return find(name);
        }

        /**
         * read and write form the string mapping used for slots: write(FAST) gives "FAST" and
         * read("FAST") gives FAST back. bt must be non-null, because getName is called on it.
         */
        public static String write(WiperMode bt) {
            return bt.getName();
        }
    }

    public VehicleWiper() {}

    /**
     * The name argument is passed on to IntentUtils.readEntityType together with the label
     * "VehicleWiper", and the returned type becomes entity_type.
     */
    public static VehicleWiper read(JsonNode obj, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        VehicleWiper<?> x = new VehicleWiper<>(IntentUtils.readEntityType(obj, "VehicleWiper", name));
        if (obj.has("position")) {
            x.setPosition(IntentUtils.readSlot(obj.get("position"),  VehiclePosition.class));
        }
        return x;
    }

    public static JsonNode write(VehicleWiper x) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The entity type's node is reused as the output object, so its keys and "position" share
        // one JSON object. Note that set takes the value first and the key second.
        JsonObjectNode y = (JsonObjectNode) IntentUtils.writeEntityType(x.entity_type);
        if (x.position.isPresent()) {
            y.set(IntentUtils.writeSlot((Slot) x.position.get()), "position");
        }
        return y;
    }


    @Override
    public T entity() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public VehicleWiper setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Optional<Slot<VehiclePosition>> getPosition() {
        return this.position;
    }

    /**
     * Wraps the slot in a present Optional; no method turns it back to empty.
     */
    public VehicleWiper setPosition(Slot<VehiclePosition> position) {
        this.position = Optional.of(position);
        return this;
    }

    public VehicleWiper(T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Entity type carrying one required WiperMode slot, read from and written to the "name" key.
     */
    public static class mode implements EntityType {
        @Required
        private Slot<WiperMode> name;

        public mode() {}

        public static mode read(JsonNode obj) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mode x = new mode();
            // Unlike the optional fields, "name" is read without a has check because the slot is
            // required.
            x.setName(IntentUtils.readSlot(obj.get("name"), WiperMode.class));
            return x;
        }

        public static JsonObjectNode write(mode x) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode y = IntentUtils.objectMapper.createObjectNode();
            y.set(IntentUtils.writeSlot(x.name), "name");
            return y;
        }


        @Required
        public Slot<WiperMode> getName() {
            return name;
        }

        @Required
        public mode setName(Slot<WiperMode> name) {
            this.name = name;
            return this;
        }

        public mode(Slot<WiperMode> name) {
            this.name = name;
        }
    }

    /**
     * Entity type with an optional integer slot under "value". An empty JSON object reads to a
     * speed with no value and writes back as {}.
     */
    public static class speed implements EntityType {
        private Optional<Slot<Integer>> value = (Optional<Slot<Integer>>) Optional.EMPTY;

        public static speed read(JsonNode obj) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            speed x = new speed();
            if (obj.has("value")) {
                x.setValue(IntentUtils.readSlot(obj.get("value"), Integer.class));
            }
            return x;
        }

        public static JsonObjectNode write(speed x) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode y = IntentUtils.objectMapper.createObjectNode();
            if (x.value.isPresent()) {
                y.set(IntentUtils.writeSlot(x.value.get()), "value");
            }
            return y;
        }


        public Optional<Slot<Integer>> getValue() {
            return this.value;
        }

        public speed setValue(Slot<Integer> value) {
            this.value = Optional.of(value);
            return this;
        }
    }

}
