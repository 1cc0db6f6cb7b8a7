/*
 * Models the body-health intent entity. It holds a required entity type T, a required
 * HealthCategory slot, and optional datetime and exercise-mode slots, with static read and write
 * that map it to and from a JSON object node. read first builds the object from the entity type
 * named "BodyHealth", reads category unconditionally, and then adds datetime and mode only when
 * their keys exist. write mirrors this order on the node that IntentUtils.writeEntityType returns.
 * The nested sleep type carries two optional Boolean slots, and HealthCategory converts between
 * constants and their string names.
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
 * The second type argument of IntentionEntity is fixed to general, and T is the concrete entity
 * type such as left or sleep.
 */
public class BodyHealth<T extends EntityType> extends IntentionEntity<T, general> {
    /** 实体类型 */
    @Required
    private T entity_type;
    /** 用于表示健康数据的类型 */
    @Required
    private Slot<HealthCategory> category;
    /**
     * Stays empty unless the node has "datetime" or setDatetime is called, so write can omit the
     * key.
     */
    private Optional<Slot<Miai.Datetime>> datetime = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
    /** 锻炼类型 */
    private Optional<Slot<Fitness.FitnessMode>> mode = (Optional<Slot<Fitness.FitnessMode>>) Optional.EMPTY;

    public BodyHealth() {}

    public BodyHealth(T _aiApiStartObject) {
        this.entity_type = _aiApiStartObject;

    }

    /**
     * Sets both required values at once, so no setter call is needed before write.
     */
    public BodyHealth(T _aiApiStartObject,
            Slot<HealthCategory> _aiApiArgObject_category) {
        this.entity_type = _aiApiStartObject;

        this.category = _aiApiArgObject_category;
    }

    public static BodyHealth read(
            JsonNode entityNode,
            Optional<String> rawEntity
    ) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        BodyHealth e = new BodyHealth(IntentUtils.readEntityType(entityNode, "BodyHealth", rawEntity));
        // category is required, so unlike the optional fields it is read without a has() check; a
        // node lacking "category" gives readSlot the null that JsonNode.get returns for a missing
        // key.
        e.setCategory(IntentUtils.readSlot(entityNode.get("category"), HealthCategory.class));

        // Optional slots are attached only when their key is present, leaving the field as the
        // empty Optional otherwise.
        if (entityNode.has("datetime")) {
            e.setDatetime(IntentUtils.readSlot(entityNode.get("datetime"), Miai.Datetime.class));
        }

        if (entityNode.has("mode")) {
            e.setMode(IntentUtils.readSlot(entityNode.get("mode"), Fitness.FitnessMode.class));
        }

        return e;
    }

    public static JsonNode write(BodyHealth entityObj)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The entity type's node is the base object; category, datetime and mode are added to it
        // in that order.
        JsonObjectNode objectNode = (JsonObjectNode) IntentUtils.writeEntityType(entityObj.entity_type);
        // Written with no presence check, so category must be set before write is called.
        objectNode.set(IntentUtils.writeSlot(entityObj.category), "category");

        if (entityObj.datetime.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot) entityObj.datetime.get()), "datetime");
        }

        if (entityObj.mode.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot) entityObj.mode.get()), "mode");
        }

        return objectNode;
    }

    @Override
    public T entity() {
        return entity_type;
    }

    /** 用于表示健康数据的类型 */
    @Required
    public Slot<HealthCategory> getCategory() {
        return this.category;
    }

    public Optional<Slot<Miai.Datetime>> getDatetime() {
        return this.datetime;
    }

    /** 实体类型 */
    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /** 锻炼类型 */
    public Optional<Slot<Fitness.FitnessMode>> getMode() {
        return this.mode;
    }

    /** 用于表示健康数据的类型 */
    @Required
    public BodyHealth setCategory(Slot<HealthCategory> _aiApiArgObject_category) {
        this.category = _aiApiArgObject_category;
        return this;
    }

    public BodyHealth setDatetime(Slot<Miai.Datetime> _aiApiArgObject_datetime) {
        this.datetime = Optional.of(_aiApiArgObject_datetime);
        return this;
    }

    /** 实体类型 */
    @Required
    public BodyHealth setEntityType(T _aiApiArgObject_entity_type) {
        this.entity_type = _aiApiArgObject_entity_type;
        return this;
    }

    /** 锻炼类型 */
    public BodyHealth setMode(Slot<Fitness.FitnessMode> _aiApiArgObject_mode) {
        // Wraps the slot with Optional.of and returns this; a later call replaces the earlier
        // mode.
        this.mode = Optional.of(_aiApiArgObject_mode);
        return this;
    }

    /**
     * left has no fields: read ignores the node and write returns an empty object node.
     */
    public static class left implements EntityType {
        public static left read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            left e = new left();

            return e;
        }

        public static JsonObjectNode write(left entityObj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

            return objectNode;
        }
    }

    public static class sleep implements EntityType {
        /**
         * Both slots start empty and each is written only when set, so sleep may serialize to an
         * empty object.
         */
        private Optional<Slot<Boolean>> score = (Optional<Slot<Boolean>>) Optional.EMPTY;
        private Optional<Slot<Boolean>> time = (Optional<Slot<Boolean>>) Optional.EMPTY;

        public static sleep read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            sleep e = new sleep();

            // Reads "time" before "score", and write uses the same order.
            if (entityNode.has("time")) {
                e.setTime(IntentUtils.readSlot(entityNode.get("time"), Boolean.class));
            }

            if (entityNode.has("score")) {
                e.setScore(IntentUtils.readSlot(entityNode.get("score"), Boolean.class));
            }

            return e;
        }

        public static JsonObjectNode write(sleep entityObj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

            if (entityObj.time.isPresent()) {
                objectNode.set(IntentUtils.writeSlot(entityObj.time.get()), "time");
            }

            if (entityObj.score.isPresent()) {
                objectNode.set(IntentUtils.writeSlot(entityObj.score.get()), "score");
            }

            return objectNode;
        }

        public Optional<Slot<Boolean>> getScore() {
            return this.score;
        }

        public Optional<Slot<Boolean>> getTime() {
            return this.time;
        }

        public sleep setScore(Slot<Boolean> _aiApiArgObject_score) {
            this.score = Optional.of(_aiApiArgObject_score);
            return this;
        }

        public sleep setTime(Slot<Boolean> _aiApiArgObject_time) {
            this.time = Optional.of(_aiApiArgObject_time);
            return this;
        }
    }

    /**
     * 用于表示健康数据的类型
     */
    public enum HealthCategory {
        /**
         * Jackson maps unrecognized names to this constant only when its
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE feature is on; find below does not fall
         * back to it.
         */
        @JsonEnumDefaultValue Unknown(0, "Unknown"),
        HeartRate(1, "HeartRate"),
        Energy(2, "Energy"),
        Pressure(3, "Pressure"),
        Sleep(4, "Sleep"),
        Standing(5, "Standing"),
        Steps(6, "Steps"),
        OxygenUptake(7, "OxygenUptake"),
        Calories(8, "Calories"),
        Oxygen(9, "Oxygen"),
        Distance(10, "Distance"),
        Time(11, "Time"),
        Freq(12, "Freq"),
        SleepTime(13, "SleepTime"),
        SleepScore(14, "SleepScore"),
        SleepGeneral(15, "SleepGeneral"),
        GasPressure(16, "GasPressure"),
        Height(17, "Height"),
        SportRecord(18, "SportRecord"),
        BloodOxygen(19, "BloodOxygen"),
        TrainingExercise(20, "TrainingExercise"),
        WomenHealth(21, "WomenHealth"),
        ActivityGoal(22, "ActivityGoal"),
        ActivityRecord(23, "ActivityRecord"),
        SportMode(24, "SportMode"),
        DeepSleepTime(25, "DeepSleepTime"),
        ShallowSleepTime(26, "ShallowSleepTime"),
        EyeMoveTime(27, "EyeMoveTime"),
        FallSleepTime(28, "FallSleepTime"),
        WakeTime(29, "WakeTime");
        /**
         * Each id equals the constant's position, running from 0 for Unknown to 29 for WakeTime,
         * and each name equals the constant's identifier.
         */
        private int id;
        private String name;

        HealthCategory(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Linear, case-sensitive scan over all constants: find("Sleep") returns Sleep, while
         * find("sleep"), an unknown name or null returns null instead of Unknown.
         */
        public static HealthCategory find(String value) {
            for (HealthCategory e : values()) {
                if (e.name.equals(value)) {
                    return e;
                }
            }
            return null;
        }

        /**
         * Same lookup as find, so callers of read must handle a null result.
         */
        public static HealthCategory read(String value) {
            return find(value);
        }

        /**
         * Inverse of read for every constant: write(Sleep) gives "Sleep", and read("Sleep") gives
         * Sleep back.
         */
        public static String write(HealthCategory e) {
            return e.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
