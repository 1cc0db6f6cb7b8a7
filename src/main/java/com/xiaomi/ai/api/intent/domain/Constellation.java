/*
 * Maps a Constellation intent between Jackson JsonNode trees and typed objects: the outer class
 * holds an optional name slot plus one required payload of type T. Each nested payload class
 * (luckyThing, attribute, byDesc, fortune, matching) has a static read that builds it from JSON
 * and a static write that turns it back into a JsonObjectNode. Constellation.read asks
 * IntentUtils.readEntityType to pick and read the payload, then adds name. Constellation.write
 * reverses this through IntentUtils.writeEntityType and adds name into that same object. The enums
 * at the end supply the values that typed slots carry, each converted to and from its string name.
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
 * Generic over the payload type; entity() and getEntityType() both return the same entity_type
 * field.
 */
public class Constellation<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Starts as Optional.b and changes only through setName; write emits a name key only when
     * c.name.b() passes.
     */
    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.b;
    @Required
    private T entity_type;

    /**
     * Payload with a required LuckyType slot and an optional Miai.Date slot.
     */
    public static class luckyThing implements EntityType {
        private Optional<Slot<Miai.Date>> date = (Optional<Slot<Miai.Date>>) Optional.b;
        @Required
        private Slot<LuckyType> type;

        public static luckyThing read(JsonNode p) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // The type key is read with no presence check, while date is read only when the key
            // exists, so JSON without date leaves the field at its initial Optional.b.
            luckyThing tmp = new luckyThing()
                .setType(IntentUtils.readSlot(p.get("type"), LuckyType.class));
            if (p.has("date"))
                tmp.setDate(IntentUtils.readSlot(p.get("date"), Miai.Date.class));
            return tmp;
        }

        public static JsonObjectNode write(luckyThing t) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            // This put takes the slot first and the key second; type is always written, date only
            // when t.date.b() passes.
            root.put(IntentUtils.writeSlot(t.type), "type");
            if (t.date.b())
                root.put(IntentUtils.writeSlot(t.date.a()), "date");
            return root;
        }

        public Optional<Slot<Miai.Date>> getDate() {
            return this.date;
        }

        @Required
        public Slot<LuckyType> getType() {
            return this.type;
        }

        /**
         * Wraps the slot with Optional.c and returns this so calls can chain, as read does.
         */
        public luckyThing setDate(Slot<Miai.Date> x) {
            this.date = Optional.c(x);
            return this;
        }

        @Required
        public luckyThing setType(Slot<LuckyType> t) {
            this.type = t;
            return this;
        }

        /**
         * For callers that already hold the required type slot; the no-arg constructor leaves type
         * null until setType runs.
         */
        public luckyThing(Slot<LuckyType> type) {
            this.type = type;
        }

        public luckyThing() {
        }
    }

    public static Constellation read(JsonNode p, Optional<String> entity_name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // entity_name is passed to IntentUtils.readEntityType with the fixed name "Constellation",
        // and the result becomes entity_type before name is looked at.
        Constellation c = new Constellation<>(IntentUtils.readEntityType(p, "Constellation", entity_name));
        if (p.has("name"))
            c.setName(IntentUtils.readSlot(p.get("name"), String.class));
        return c;
    }

    public static JsonNode write(Constellation c) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast requires writeEntityType to return a JsonObjectNode, or it throws
        // ClassCastException; name is then added into that object beside the payload's keys rather
        // than into a new wrapper.
        JsonObjectNode root = (JsonObjectNode) IntentUtils.writeEntityType(c.entity_type);
        if (c.name.b())
            root.put(IntentUtils.writeSlot((Slot) c.name.a()), "name");
        return root;
    }

    /**
     * Payload holding only a required AttributeType slot.
     */
    public static class attribute implements EntityType {
        @Required
        private Slot<AttributeType> type;

        public static attribute read(JsonNode p) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {

                    // No presence check: p.get("type") always goes to readSlot.
                    attribute tmp = new attribute()
                        .setType(IntentUtils.readSlot(p.get("type"), AttributeType.class));
                return tmp;
                }

        public static JsonObjectNode write(attribute t) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            root.put(IntentUtils.writeSlot(t.type), "type");
            return root;
        }

        @Required
        public Slot<AttributeType> getType() {
            return this.type;
        }

        @Required
        public attribute setType(Slot<AttributeType> t) {
            this.type = t;
            return this;
        }

        public attribute(Slot<AttributeType> type) {
            this.type = type;
        }

        public attribute() {
        }
    }

    /**
     * Payload with one required free-text name slot, distinct from the outer Constellation's
     * optional name field.
     */
    public static class byDesc implements EntityType {
        @Required
        private Slot<String> name;

        public static byDesc read(JsonNode p) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {

                    // As in attribute.read, the required key is read with no p.has guard.
                    byDesc tmp = new byDesc()
                        .setName(IntentUtils.readSlot(p.get("name"), String.class));
                return tmp;
                }

        public static JsonObjectNode write(byDesc t) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            root.put(IntentUtils.writeSlot(t.name), "name");
            return root;
        }

        @Required
        public Slot<String> getName() {
            return this.name;
        }

        @Required
        public byDesc setName(Slot<String> t) {
            this.name = t;
            return this;
        }

        public byDesc(Slot<String> name) {
            this.name = name;
        }

        public byDesc() {
        }
    }

    /**
     * Payload with two required slots, type and time_unit, and an optional date.
     */
    public static class fortune implements EntityType {
        private Optional<Slot<Miai.Date>> date = (Optional<Slot<Miai.Date>>) Optional.b;
        @Required
        private Slot<FortuneType> type;
        @Required
        private Slot<TimeUnit> time_unit;

        public static fortune read(JsonNode p) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            fortune tmp = new fortune()
                .setType(IntentUtils.readSlot(p.get("type"), FortuneType.class));
            // Both required slots are read unconditionally, type first and then time_unit; only
            // date is guarded by p.has.
            tmp.setTimeUnit(IntentUtils.readSlot(p.get("time_unit"), TimeUnit.class));
            if (p.has("date"))
                tmp.setDate(IntentUtils.readSlot(p.get("date"), Miai.Date.class));
            return tmp;
            }

        public static JsonObjectNode write(fortune t) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            root.put(IntentUtils.writeSlot(t.type), "type");
            // Keys are written in the order type, time_unit, date, with date skipped unless
            // t.date.b() passes.
            root.put(IntentUtils.writeSlot(t.time_unit), "time_unit");
            if (t.date.b())
                root.put(IntentUtils.writeSlot(t.date.a()), "date");
            return root;
        }

        public Optional<Slot<Miai.Date>> getDate() {
            return this.date;
        }

        @Required
        public Slot<TimeUnit> getTimeUnit() {
            return this.time_unit;
        }

        @Required
        public Slot<FortuneType> getType() {
            return this.type;
        }

        public fortune setDate(Slot<Miai.Date> x) {
            this.date = Optional.c(x);
            return this;
        }

        @Required
        public fortune setTimeUnit(Slot<TimeUnit> t) {
            this.time_unit = t;
            return this;
        }

        @Required
        public fortune setType(Slot<FortuneType> t) {
            this.type = t;
            return this;
        }

        /**
         * Filling both required slots here means neither is null after construction; date still
         * starts as Optional.b.
         */
        public fortune(Slot<FortuneType> type, Slot<TimeUnit> time_unit) {
            this.type = type;
            this.time_unit = time_unit;
        }

        public fortune() {
        }
    }

    /**
     * Payload with no fields: read ignores p and write returns an empty object node.
     */
    public static class matching implements EntityType {
        public static matching read(JsonNode p) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new matching();
        }

        public static JsonObjectNode write(matching t) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            return root;
        }
    }

    /**
     * Leaves entity_type null; setEntityType or the one-argument constructor must fill it before
     * write hands it to writeEntityType.
     */
    public Constellation() {}

    @Override
    public T entity() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<String>> getName() {
        return name;
    }

    @Required
    public Constellation setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Wraps x with Optional.c and returns this; the raw Constellation return type drops T for
     * chained calls.
     */
    public Constellation setName(Slot<String> x) {
        this.name = Optional.c(x);
        return this;
    }

    public Constellation(T entity_type) {
        this.entity_type = entity_type;
    }

    public enum AttributeType {
        @JsonEnumDefaultValue
        Character(1, "Character"),
        Advantage(3, "Advantage"),
        DisAdvantage(4, "DisAdvantage"),
        MeritsFaults(5, "MeritsFaults"),
        Duration(6, "Duration"),
        EnglishName(7, "EnglishName"),
        Ruler(8, "Ruler"),
        Numen(9, "Numen"),
        Element(10, "Element"),
        Symbol(11, "Symbol"),
        Ranking(12, "Ranking"),
        Prophecy(13, "Prophecy"),
        Pairing(14, "Pairing"),
        Social(15, "Social"),
        ;

        /**
         * Stored apart from the ordinal and returned only by getId.
         */
        private int id;
        private String name;

        AttributeType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Linear, case-sensitive scan comparing each stored name: "Ruler" returns Ruler, while
         * "ruler" or a null argument returns null, because equals is false for every constant.
         */
        public static AttributeType find(String name) {
            for (AttributeType t : AttributeType.values()) {
                if (t.name.equals(name))
                    return t;
            }
            return null;
        }

        /**
         * Delegates to find, so a miss yields null, not the default-marked constant.
         */
        public static AttributeType read(String name) {
            return find(name);
        }

        /**
         * Returns the stored name, which here matches the constant's identifier; a null argument
         * throws NullPointerException.
         */
        public static String write(AttributeType t) {
            return t.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() { return this.name; }
    }

    /**
     * Values for fortune's time_unit slot; ids 1 to 4 run one above the ordinals, e.g. Week is id
     * 2, ordinal 1.
     */
    public enum TimeUnit {
        @JsonEnumDefaultValue
        Day(1, "Day"),
        Week(2, "Week"),
        Month(3, "Month"),
        Year(4, "Year"),
        ;

        private int id;
        private String name;

        TimeUnit(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Same exact-match scan as AttributeType.find: "Month" gives Month, unknown or null text
         * gives null.
         */
        public static TimeUnit find(String name) {
            for (TimeUnit t : TimeUnit.values()) {
                if (t.name.equals(name))
                    return t;
            }
            return null;
        }

        public static TimeUnit read(String name) {
            return find(name);
        }

        public static String write(TimeUnit t) {
            return t.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() { return this.name; }
    }

    /**
     * Values for luckyThing's type slot, looked up by exact name with null on a miss.
     */
    public enum LuckyType {
        @JsonEnumDefaultValue
        Number(1, "Number"),
        Color(2, "Color"),
        Direction(3, "Direction"),
        Time(4, "Time"),
        ;

        private int id;
        private String name;

        LuckyType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static LuckyType find(String name) {
            for (LuckyType t : LuckyType.values()) {
                if (t.name.equals(name))
                    return t;
            }
            return null;
        }

        public static LuckyType read(String name) {
            return find(name);
        }

        public static String write(LuckyType t) {
            return t.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() { return this.name; }
    }

    /**
     * Values for fortune's type slot; AllFortune is id 4 at ordinal 3.
     */
    public enum FortuneType {
        @JsonEnumDefaultValue
        Love(1, "Love"),
        Career(2, "Career"),
        Wealth(3, "Wealth"),
        AllFortune(4, "AllFortune"),
        ;

        private int id;
        private String name;

        FortuneType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * A miss returns null, so a caller must check the result before calling getName or getId.
         */
        public static FortuneType find(String name) {
            for (FortuneType t : FortuneType.values()) {
                if (t.name.equals(name))
                    return t;
            }
            return null;
        }

        public static FortuneType read(String name) {
            return find(name);
        }

        public static String write(FortuneType t) {
            return t.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() { return this.name; }
    }

}
