/*
 * Models the fitness intent as a set of typed slots and converts it to and from a JSON tree.
 * `read` builds an instance through the setters, and `write` emits the same four keys from the
 * fields directly. The mode slot is required and always read and written. Reminder type, goal and
 * unit are optional: each is read only when its key exists and written only when present, so an
 * absent key stays absent after a round trip. The three nested enums carry the slot values and map
 * to and from their exact constant-name strings.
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

public class Fitness<T extends EntityType> extends IntentionEntity<T, general> {

    public Optional<Slot<ReminderType>> getReminderType() {
        return reminder_type;
    }

    public Optional<Slot<Double>> getGoal() {
        return goal;
    }

    public Optional<Slot<UnitType>> getUnit() {
        return unit;
    }

    /**
     * Unlike the other getters this returns the bare slot, not an `Optional`. It is null on an
     * instance built with the no-argument constructor until `setMode` is called.
     */
    @Required
    public Slot<FitnessMode> getMode() {
        return mode;
    }

    // This domain has no entity type of its own and reports the general one.
    @Override
    public T entity() {
        // A new `general` is created on every call, and the unchecked cast returns it whatever `T`
        // was declared as.
        return (T) new general();
    }

    public Fitness setReminderType(Slot<ReminderType> reminder_type) {
        // Wrapping in `Optional.of` marks the slot as present, which is the flag `write` checks
        // before emitting `reminder_type`.
        this.reminder_type = Optional.of(reminder_type);
        return this;
    }

    public Fitness setGoal(Slot<Double> goal) {
        this.goal = Optional.of(goal);
        return this;
    }

    public Fitness setUnit(Slot<UnitType> unit) {
        this.unit = Optional.of(unit);
        return this;
    }

    @Required
    public Fitness setMode(Slot<FitnessMode> mode) {
        // Stored unwrapped because the mode is required; `write` serialises it with no presence
        // check.
        this.mode = mode;
        return this;
    }

    /**
     * Optional slots start as `Optional.EMPTY`, so a slot whose setter is never called is skipped
     * by `write`.
     */
    private Optional<Slot<ReminderType>> reminder_type = Optional.EMPTY;
    private Optional<Slot<Double>> goal = Optional.EMPTY;
    private Optional<Slot<UnitType>> unit = Optional.EMPTY;
    @Required
    private Slot<FitnessMode> mode;


    

    public enum ReminderType {



        /**
         * Jackson falls back to this constant for unrecognised names only when default-value
         * reading of unknown enums is enabled. The `find`/`read` path below returns null instead.
         */
        @JsonEnumDefaultValue
        CounterDown(1, "CounterDown"),
        
        Speed(2, "Speed");



        private int id;

        private String name;

        ReminderType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Linear scan over all constants comparing the stored name case-sensitively. For example,
         * "Speed" yields `Speed`, while "speed" or any unmatched string yields null. A null
         * argument also yields null, since `String.equals(null)` is false.
         */
        public static ReminderType find(String name) { 
            for (ReminderType v : ReminderType.values()) {
                if (v.name.equals(name)) {
                    return v;
                }
            }
            return null;
        }
        public static ReminderType read(String s) {
            return ReminderType.find(s);
        }

        /**
         * Emits the name string, not the id, so `write(Speed)` gives "Speed". The argument must be
         * non-null or `getName` throws.
         */
        public static String write(ReminderType v) {
            return v.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    

    public enum UnitType {



        @JsonEnumDefaultValue
        METER(0, "METER"),
        
        KILOMETER(1, "KILOMETER"),
        
        HOUR(2, "HOUR"),
        
        MINUTE(3, "MINUTE"),
        
        SECOND(4, "SECOND"),
        
        KILOJOULE(5, "KILOJOULE"),
        
        KILOCALORIES(6, "KILOCALORIES"),
        
        FREQUENCY(7, "FREQUENCY"),
        
        PERCENT(8, "PERCENT"),
        
        CALORIES(9, "CALORIES"),
        
        QUATER(10, "QUATER");



        private int id;

        private String name;

        UnitType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static UnitType find(String name) { 
            for (UnitType v : UnitType.values()) {
                if (v.name.equals(name)) {
                    return v;
                }
            }
            return null;
        }
        public static UnitType read(String s) {
            return UnitType.find(s);
        }

        public static String write(UnitType v) {
            return v.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    

    /**
     * Each constant's name string equals its identifier, so `find("YOGA")` returns `YOGA`, whose
     * id is 20. Ids run from 0 upward in declaration order.
     */
    public enum FitnessMode {



        /**
         * The Jackson default for unrecognised values is this first constant, not the trailing
         * `Unknown`.
         */
        @JsonEnumDefaultValue
        RUNNING_INDOOR(0, "RUNNING_INDOOR"),
        
        RUNNING_OUTDOOR(1, "RUNNING_OUTDOOR"),
        
        WAKING_OUTDOOR(2, "WAKING_OUTDOOR"),
        
        SWIMMING_INDOOR(3, "SWIMMING_INDOOR"),
        
        SWIMMING_OUTDOOR(4, "SWIMMING_OUTDOOR"),
        
        BIKING_INDOOR(5, "BIKING_INDOOR"),
        
        BIKING_OUTDOOR(6, "BIKING_OUTDOOR"),
        
        CROSS_COUNTRY(7, "CROSS_COUNTRY"),
        
        ACTIVITY(8, "ACTIVITY"),
        
        ELLIPTICAL_TRAINER(9, "ELLIPTICAL_TRAINER"),
        
        SKIING(10, "SKIING"),
        
        TENNIS(11, "TENNIS"),
        
        FOOTBALL(12, "FOOTBALL"),
        
        JUMPING(13, "JUMPING"),
        
        CLIMBING(14, "CLIMBING"),
        
        BREATH_EXERCISE(15, "BREATH_EXERCISE"),
        
        ZUMBA(16, "ZUMBA"),
        
        FREE_BOXING(17, "FREE_BOXING"),
        
        DIRT_SKI(18, "DIRT_SKI"),
        
        BADMINTON(19, "BADMINTON"),
        
        YOGA(20, "YOGA"),
        
        BICYCLE_MOTOCROSS(21, "BICYCLE_MOTOCROSS"),
        
        DANCE(22, "DANCE"),
        
        KONGFU(23, "KONGFU"),
        
        GYMNASTICS(24, "GYMNASTICS"),
        
        THAI_BOXING(25, "THAI_BOXING"),
        
        TAI_CHI(26, "TAI_CHI"),
        
        TEAKWONDO(27, "TEAKWONDO"),
        
        STEP_TRAINING(28, "STEP_TRAINING"),
        
        STEPPER(29, "STEPPER"),
        
        SKIING_DOUBLE(30, "SKIING_DOUBLE"),
        
        WRESTLING(31, "WRESTLING"),
        
        HANDBALL(32, "HANDBALL"),
        
        INDOOR_FITNESS(33, "INDOOR_FITNESS"),
        
        INDOOR_SKATING(34, "INDOOR_SKATING"),
        
        ARCHERY(35, "ARCHERY"),
        
        MOUNTAIN_RIDE(36, "MOUNTAIN_RIDE"),
        
        SOFT_TRAINING(37, "SOFT_TRAINING"),
        
        JUDO(38, "JUDO"),
        
        BOXING(39, "BOXING"),
        
        PILATES(40, "PILATES"),
        
        TABLE_TENNIS(41, "TABLE_TENNIS"),
        
        TREADMILL(42, "TREADMILL"),
        
        CLIMBING_ROCK(43, "CLIMBING_ROCK"),
        
        VOLLEYBAL(44, "VOLLEYBAL"),
        
        CLIMBE(45, "CLIMBE"),
        
        GATEBALL(46, "GATEBALL"),
        
        HORSEMANSHIP(47, "HORSEMANSHIP"),
        
        ROLLER_SKATING(48, "ROLLER_SKATING"),
        
        WEIGHT_TRAINING(49, "WEIGHT_TRAINING"),
        
        SOFTBALL(50, "SOFTBALL"),
        
        BASKETBALL(51, "BASKETBALL"),
        
        STRETCHING(52, "STRETCHING"),
        
        KARATE(53, "KARATE"),
        
        HIPHOP(54, "HIPHOP"),
        
        SOCIAL_DANCING(55, "SOCIAL_DANCING"),
        
        SURFING(56, "SURFING"),
        
        FENCING(57, "FENCING"),
        
        MIXED_AEROBIC(58, "MIXED_AEROBIC"),
        
        ROWING_MACHINE(59, "ROWING_MACHINE"),
        
        OUTDOOR_SKATING(60, "OUTDOOR_SKATING"),
        
        CORE_TRAINING(61, "CORE_TRAINING"),
        
        SQUARE_DANCING(62, "SQUARE_DANCING"),
        
        MOUNTAIN_SKI(63, "MOUNTAIN_SKI"),
        
        HIIT(64, "HIIT"),
        
        YACHTING(65, "YACHTING"),
        
        BELLY_DANCE(66, "BELLY_DANCE"),
        
        FISHING(67, "FISHING"),
        
        SNOWBOARD_SKI(68, "SNOWBOARD_SKI"),
        
        HUNT(69, "HUNT"),
        
        CURLING(70, "CURLING"),
        
        SQUASH_RACKETS(71, "SQUASH_RACKETS"),
        
        BOWLING(72, "BOWLING"),
        
        BASEBALL(73, "BASEBALL"),
        
        CRICKET(74, "CRICKET"),
        
        BALLET(75, "BALLET"),
        
        /**
         * Reached through `find` only by the exact string "Unknown". Other unmatched strings give
         * null.
         */
        Unknown(76, "Unknown");



        private int id;

        private String name;

        FitnessMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static FitnessMode find(String name) { 
            for (FitnessMode v : FitnessMode.values()) {
                if (v.name.equals(name)) {
                    return v;
                }
            }
            return null;
        }
        public static FitnessMode read(String s) {
            return FitnessMode.find(s);
        }

        public static String write(FitnessMode v) {
            return v.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }


    /**
     * Sets the required mode up front; optional slots remain empty until their setters are called.
     */
    public Fitness(Slot<FitnessMode> mode) {
        this.mode = mode;
    }

    /**
     * Leaves `mode` null, so `setMode` must be called before `write`.
     */
    public Fitness() {
    }

    /**
     * Builds an instance with `T` bound to `general`, then fills the slots through the setters.
     */
    public static Fitness read(JsonNode node, Optional<String> key) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Fitness<general> ret = new Fitness<>();
        // Runs unconditionally. If "mode" is missing, `JsonNode.get` hands null to `readSlot`.
        ret.setMode(IntentUtils.readSlot(node.get("mode"), FitnessMode.class));
        // Uses `has` rather than a null check, so a key present with a JSON null value still goes
        // through `readSlot`.
        if (node.has("reminder_type")) {
            ret.setReminderType(IntentUtils.readSlot(node.get("reminder_type"),ReminderType.class));
        }
        if (node.has("goal")) {
            ret.setGoal(IntentUtils.readSlot(node.get("goal"),Double.class));
        }
        if (node.has("unit")) {
            ret.setUnit(IntentUtils.readSlot(node.get("unit"),UnitType.class));
        }
        return ret;
    }

    public static JsonNode write(Fitness<?> instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        // `set` takes the value first and the field name second. The mode goes out first, followed
        // by the optional keys in a fixed order.
        node.set(IntentUtils.writeSlot(instance.mode), "mode");
        if (instance.reminder_type.isPresent()) {
            node.set(IntentUtils.writeSlot(instance.reminder_type.get()), "reminder_type");
        }
        if (instance.goal.isPresent()) {
            node.set(IntentUtils.writeSlot(instance.goal.get()), "goal");
        }
        if (instance.unit.isPresent()) {
            node.set(IntentUtils.writeSlot(instance.unit.get()), "unit");
        }
        return node;
    }
}
