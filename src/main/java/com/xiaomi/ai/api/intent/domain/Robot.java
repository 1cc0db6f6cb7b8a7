/*
 * Models the Robot intent domain as a generic wrapper around one action entity, together with the
 * action entity classes and the enumerated slot values they carry. Robot.read passes the incoming
 * JSON, the domain string "Robot" and an optional intent to IntentUtils.readEntityType, then wraps
 * whatever EntityType comes back. Robot.write hands the wrapped entity back to
 * IntentUtils.writeEntityType. Each nested action class pairs a static read with a static write:
 * read copies only the keys present in a JSON object into Optional slot fields, and write emits
 * only the fields that are set, so a key that is absent on read produces no key on write. Slot
 * values go through IntentUtils.readSlot and writeSlot with the field's enum or Integer class.
 * Each enum offers find, read and write to map between a constant and its string name.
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
 * Holds one action entity of type T inside the general intent entity base. The type parameter
 * fixes which nested action class, or other EntityType, an instance carries, and entity() and
 * getEntityType both return that same field.
 */
public class Robot<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Action with no parameters. read ignores the node entirely, so any keys it holds are dropped,
     * and write returns an object node with nothing set on it.
     */
    public static class lyingDown implements EntityType {
        public static lyingDown read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new lyingDown();
        }

        public static JsonObjectNode write(lyingDown entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Also parameterless. The node passed to read is never inspected, and write adds no fields to
     * the node it returns.
     */
    public static class highFive implements EntityType {
        public static highFive read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new highFive();
        }

        public static JsonObjectNode write(highFive entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Naming action with one optional slot under the JSON key "name", typed by NickName, which
     * declares a single constant, Doubao.
     */
    public static class robotName implements EntityType {
        public static robotName read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            robotName entity = new robotName();
            // Only a present key triggers readSlot. Jackson's has() is also true for an explicit
            // JSON null, which is then handed to readSlot as is. A missing key leaves name at the
            // Optional.EMPTY set by the constructor.
            if (node.has("name")) {
                entity.setName(IntentUtils.readSlot(node.get("name"), NickName.class));
            }

            return entity;
        }

        public static JsonObjectNode write(robotName entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // An empty field is skipped rather than written as null, so an object read without
            // "name" is written back without it. JsonObjectNode.set here takes the value first and
            // the key string second.
            if (entity.name.isPresent()) {
                node.set(IntentUtils.writeSlot(entity.name.get()), "name");
            }

            return node;
        }

        /**
         * Starts EMPTY in the constructor. setName is the only way to fill it, and no method in
         * this class resets it to EMPTY.
         */
        private Optional<Slot<NickName>> name;

        public Optional<Slot<NickName>> getName() {
            return this.name;
        }

        /**
         * Starting the slot at EMPTY means a freshly built entity's getName returns an empty
         * Optional, never a null reference, which write relies on when it calls isPresent.
         */
        public robotName() {
            this.name = Optional.EMPTY;
        }

        /**
         * Returns this so calls can be chained. A later call replaces the earlier slot rather than
         * adding to it.
         */
        public robotName setName(Slot<NickName> name) {
            this.name = Optional.of(name);
            return this;
        }
    }

    /**
     * Walking action with three independent optional slots: a gait from WalkWays, a direction from
     * WhichDirec and an integer step count, each read and written under its own key.
     */
    public static class walk implements EntityType {
        public static walk read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            walk entity = new walk();
            // Each key is checked separately, so any subset of the three may appear. For example,
            // an object holding only "step" yields ways and direction still EMPTY and only step
            // set.
            if (node.has("ways")) {
                entity.setWays(IntentUtils.readSlot(node.get("ways"), WalkWays.class));
            }

            if (node.has("direction")) {
                entity.setDirection(IntentUtils.readSlot(node.get("direction"), WhichDirec.class));
            }

            // No bound is applied to the step count here. Whatever Integer readSlot produces,
            // including zero or a negative number, is stored unchanged.
            if (node.has("step")) {
                entity.setStep(IntentUtils.readSlot(node.get("step"), Integer.class));
            }

            return entity;
        }

        public static JsonObjectNode write(walk entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // Fields are set in the order ways, direction, step, and each only when its Optional
            // is present, so writing a fresh walk gives an object with no keys.
            if (entity.ways.isPresent()) {
                node.set(IntentUtils.writeSlot(entity.ways.get()), "ways");
            }

            if (entity.direction.isPresent()) {
                node.set(IntentUtils.writeSlot(entity.direction.get()), "direction");
            }

            if (entity.step.isPresent()) {
                node.set(IntentUtils.writeSlot(entity.step.get()), "step");
            }

            return node;
        }

        /**
         * The three slots start EMPTY. The getters hand back the Optional itself, so callers check
         * isPresent before get, as write does.
         */
        private Optional<Slot<WalkWays>> ways;
        private Optional<Slot<WhichDirec>> direction;
        private Optional<Slot<Integer>> step;

        public Optional<Slot<WhichDirec>> getDirection() {
            return this.direction;
        }

        public Optional<Slot<Integer>> getStep() {
            return this.step;
        }

        public Optional<Slot<WalkWays>> getWays() {
            return this.ways;
        }

        public walk() {
            this.ways = Optional.EMPTY;
            this.direction = Optional.EMPTY;
            this.step = Optional.EMPTY;
        }

        /**
         * Like the other setters, this wraps the slot with Optional.of and returns this.
         * Direction, step and ways can be set in any order and any number of times, and the last
         * value wins.
         */
        public walk setDirection(Slot<WhichDirec> direction) {
            this.direction = Optional.of(direction);
            return this;
        }

        public walk setStep(Slot<Integer> step) {
            this.step = Optional.of(step);
            return this;
        }

        public walk setWays(Slot<WalkWays> ways) {
            this.ways = Optional.of(ways);
            return this;
        }
    }

    /**
     * Jump action with one optional JumpWays slot under "ways". JumpWays, WhichDirec and BowWays
     * each have a constant named "forward", but they are separate enum types, so the class passed
     * to readSlot decides which one is produced.
     */
    public static class jump implements EntityType {
        public static jump read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            jump entity = new jump();
            if (node.has("ways")) {
                entity.setWays(IntentUtils.readSlot(node.get("ways"), JumpWays.class));
            }

            return entity;
        }

        public static JsonObjectNode write(jump entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.ways.isPresent()) {
                node.set(IntentUtils.writeSlot(entity.ways.get()), "ways");
            }

            return node;
        }

        private Optional<Slot<JumpWays>> ways;

        public Optional<Slot<JumpWays>> getWays() {
            return this.ways;
        }

        public jump() {
            this.ways = Optional.EMPTY;
        }

        public jump setWays(Slot<JumpWays> ways) {
            this.ways = Optional.of(ways);
            return this;
        }
    }

    /**
     * Handshake action whose only parameter is an optional integer repeat count under "times". An
     * absent key leaves times EMPTY, which is distinct from a present count of zero.
     */
    public static class shakeHand implements EntityType {
        public static shakeHand read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            shakeHand entity = new shakeHand();
            if (node.has("times")) {
                entity.setTimes(IntentUtils.readSlot(node.get("times"), Integer.class));
            }

            return entity;
        }

        public static JsonObjectNode write(shakeHand entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.times.isPresent()) {
                node.set(IntentUtils.writeSlot(entity.times.get()), "times");
            }

            return node;
        }

        private Optional<Slot<Integer>> times;

        public Optional<Slot<Integer>> getTimes() {
            return this.times;
        }

        public shakeHand() {
            this.times = Optional.EMPTY;
        }

        public shakeHand setTimes(Slot<Integer> times) {
            this.times = Optional.of(times);
            return this;
        }
    }

    /**
     * Parameterless action. read returns a new instance regardless of the node, and write produces
     * a node with no fields, so come carries no data through read and write.
     */
    public static class come implements EntityType {
        public static come read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new come();
        }

        public static JsonObjectNode write(come entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Same shape as come: it has no fields, the node is ignored on read, and nothing is added on
     * write.
     */
    public static class standUp implements EntityType {
        public static standUp read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new standUp();
        }

        public static JsonObjectNode write(standUp entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * No parameters. The class itself is the only information it carries, since read discards the
     * node.
     */
    public static class nod implements EntityType {
        public static nod read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new nod();
        }

        public static JsonObjectNode write(nod entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Sitting action with an optional SitWays slot under "ways". jump, stand, bow and dance use
     * the same key, so the target class passed to readSlot, not the key, decides which enum is
     * produced.
     */
    public static class sit implements EntityType {
        public static sit read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            sit entity = new sit();
            if (node.has("ways")) {
                entity.setWays(IntentUtils.readSlot(node.get("ways"), SitWays.class));
            }

            return entity;
        }

        public static JsonObjectNode write(sit entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.ways.isPresent()) {
                node.set(IntentUtils.writeSlot(entity.ways.get()), "ways");
            }

            return node;
        }

        private Optional<Slot<SitWays>> ways;

        public Optional<Slot<SitWays>> getWays() {
            return this.ways;
        }

        public sit() {
            this.ways = Optional.EMPTY;
        }

        public sit setWays(Slot<SitWays> ways) {
            this.ways = Optional.of(ways);
            return this;
        }
    }

    /**
     * Standing action with an optional StandWays slot under "ways". It follows the same
     * present-only read and write pattern as sit.
     */
    public static class stand implements EntityType {
        public static stand read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            stand entity = new stand();
            if (node.has("ways")) {
                entity.setWays(IntentUtils.readSlot(node.get("ways"), StandWays.class));
            }

            return entity;
        }

        public static JsonObjectNode write(stand entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.ways.isPresent()) {
                node.set(IntentUtils.writeSlot(entity.ways.get()), "ways");
            }

            return node;
        }

        private Optional<Slot<StandWays>> ways;

        public Optional<Slot<StandWays>> getWays() {
            return this.ways;
        }

        public stand() {
            this.ways = Optional.EMPTY;
        }

        public stand setWays(Slot<StandWays> ways) {
            this.ways = Optional.of(ways);
            return this;
        }
    }

    /**
     * Wag action whose single slot uses the capitalized key "WagPart", unlike the lower-case keys
     * of the other actions. Incoming JSON must use that exact casing, because has() matches keys
     * exactly; a key spelled "wagPart" is ignored.
     */
    public static class wag implements EntityType {
        public static wag read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            wag entity = new wag();
            if (node.has("WagPart")) {
                entity.setWagPart(IntentUtils.readSlot(node.get("WagPart"), WagPart.class));
            }

            return entity;
        }

        public static JsonObjectNode write(wag entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.WagPart.isPresent()) {
                node.set(IntentUtils.writeSlot(entity.WagPart.get()), "WagPart");
            }

            return node;
        }

        /**
         * The field shares its name with the WagPart enum. Java resolves the two by context, so
         * WagPart.class in read still names the enum type while entity.WagPart in write names this
         * field.
         */
        private Optional<Slot<WagPart>> WagPart;

        public Optional<Slot<WagPart>> getWagPart() {
            return this.WagPart;
        }

        public wag() {
            this.WagPart = Optional.EMPTY;
        }

        public wag setWagPart(Slot<WagPart> WagPart) {
            this.WagPart = Optional.of(WagPart);
            return this;
        }
    }

    /**
     * No parameters: the node is ignored on read, and write returns a node with no fields.
     */
    public static class touch implements EntityType {
        public static touch read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new touch();
        }

        public static JsonObjectNode write(touch entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Bow action with an optional BowWays slot under "ways". BowWays offers "forward" and
     * "newyear".
     */
    public static class bow implements EntityType {
        public static bow read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            bow entity = new bow();
            if (node.has("ways")) {
                entity.setWays(IntentUtils.readSlot(node.get("ways"), BowWays.class));
            }

            return entity;
        }

        public static JsonObjectNode write(bow entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.ways.isPresent()) {
                node.set(IntentUtils.writeSlot(entity.ways.get()), "ways");
            }

            return node;
        }

        private Optional<Slot<BowWays>> ways;

        public Optional<Slot<BowWays>> getWays() {
            return this.ways;
        }

        public bow() {
            this.ways = Optional.EMPTY;
        }

        public bow setWays(Slot<BowWays> ways) {
            this.ways = Optional.of(ways);
            return this;
        }
    }

    /**
     * Dance action with an optional DanceWays slot under "ways". Unlike every other enum here,
     * DanceWays wire names are capitalized, for example "Ballet", and find compares them
     * case-sensitively.
     */
    public static class dance implements EntityType {
        public static dance read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            dance entity = new dance();
            if (node.has("ways")) {
                entity.setWays(IntentUtils.readSlot(node.get("ways"), DanceWays.class));
            }

            return entity;
        }

        public static JsonObjectNode write(dance entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.ways.isPresent()) {
                node.set(IntentUtils.writeSlot(entity.ways.get()), "ways");
            }

            return node;
        }

        private Optional<Slot<DanceWays>> ways;

        public Optional<Slot<DanceWays>> getWays() {
            return this.ways;
        }

        public dance() {
            this.ways = Optional.EMPTY;
        }

        public dance setWays(Slot<DanceWays> ways) {
            this.ways = Optional.of(ways);
            return this;
        }
    }

    /**
     * Parameterless. read and write carry no fields.
     */
    public static class changeHand implements EntityType {
        public static changeHand read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new changeHand();
        }

        public static JsonObjectNode write(changeHand entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Roll action with an integer "times" slot and a RollWays "ways" slot. The two are
     * independent, and RollWays has a single constant, BackSomersault.
     */
    public static class roll implements EntityType {
        public static roll read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            roll entity = new roll();
            // times is read before ways, but because each key is checked on its own, the order of
            // keys in the JSON object does not affect the result.
            if (node.has("times")) {
                entity.setTimes(IntentUtils.readSlot(node.get("times"), Integer.class));
            }

            if (node.has("ways")) {
                entity.setWays(IntentUtils.readSlot(node.get("ways"), RollWays.class));
            }

            return entity;
        }

        public static JsonObjectNode write(roll entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.times.isPresent()) {
                node.set(IntentUtils.writeSlot(entity.times.get()), "times");
            }

            if (entity.ways.isPresent()) {
                node.set(IntentUtils.writeSlot(entity.ways.get()), "ways");
            }

            return node;
        }

        private Optional<Slot<Integer>> times;
        private Optional<Slot<RollWays>> ways;

        public Optional<Slot<Integer>> getTimes() {
            return this.times;
        }

        public Optional<Slot<RollWays>> getWays() {
            return this.ways;
        }

        public roll() {
            this.times = Optional.EMPTY;
            this.ways = Optional.EMPTY;
        }

        public roll setTimes(Slot<Integer> times) {
            this.times = Optional.of(times);
            return this;
        }

        public roll setWays(Slot<RollWays> ways) {
            this.ways = Optional.of(ways);
            return this;
        }
    }

    /**
     * No parameters: read returns a new instance without looking at the node, and write adds
     * nothing.
     */
    public static class goDie implements EntityType {
        public static goDie read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new goDie();
        }

        public static JsonObjectNode write(goDie entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Backward movement with one optional integer "step" slot. It is read and written the same way
     * as walk's step, with no direction or gait, and no range check.
     */
    public static class back implements EntityType {
        public static back read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            back entity = new back();
            if (node.has("step")) {
                entity.setStep(IntentUtils.readSlot(node.get("step"), Integer.class));
            }

            return entity;
        }

        public static JsonObjectNode write(back entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.step.isPresent()) {
                node.set(IntentUtils.writeSlot(entity.step.get()), "step");
            }

            return node;
        }

        private Optional<Slot<Integer>> step;

        public Optional<Slot<Integer>> getStep() {
            return this.step;
        }

        public back() {
            this.step = Optional.EMPTY;
        }

        public back setStep(Slot<Integer> step) {
            this.step = Optional.of(step);
            return this;
        }
    }

    /**
     * Parameterless, like goDie. The node is ignored and no fields are written.
     */
    public static class goSleep implements EntityType {
        public static goSleep read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new goSleep();
        }

        public static JsonObjectNode write(goSleep entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Turning action with an optional integer "times" and an optional GoRoundWays "ways".
     * GoRoundWays declares only InPlace.
     */
    public static class goRound implements EntityType {
        public static goRound read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            goRound entity = new goRound();
            if (node.has("times")) {
                entity.setTimes(IntentUtils.readSlot(node.get("times"), Integer.class));
            }

            if (node.has("ways")) {
                entity.setWays(IntentUtils.readSlot(node.get("ways"), GoRoundWays.class));
            }

            return entity;
        }

        public static JsonObjectNode write(goRound entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.times.isPresent()) {
                node.set(IntentUtils.writeSlot(entity.times.get()), "times");
            }

            if (entity.ways.isPresent()) {
                node.set(IntentUtils.writeSlot(entity.ways.get()), "ways");
            }

            return node;
        }

        private Optional<Slot<Integer>> times;
        private Optional<Slot<GoRoundWays>> ways;

        public Optional<Slot<Integer>> getTimes() {
            return this.times;
        }

        public Optional<Slot<GoRoundWays>> getWays() {
            return this.ways;
        }

        public goRound() {
            this.times = Optional.EMPTY;
            this.ways = Optional.EMPTY;
        }

        public goRound setTimes(Slot<Integer> times) {
            this.times = Optional.of(times);
            return this;
        }

        public goRound setWays(Slot<GoRoundWays> ways) {
            this.ways = Optional.of(ways);
            return this;
        }
    }

    /**
     * Maps each wag target to a numeric id and a wire name. The ids run 0, 1 in declaration order,
     * so getId equals ordinal() for each constant.
     */
    public enum WagPart {
        @JsonEnumDefaultValue
        Head(0, "head"),
        Tail(1, "tail"),
        ;

        private int id;
        private String name;

        WagPart(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Linear scan over values() comparing each stored name with equals, so matching is exact
         * and case-sensitive: find("tail") gives Tail, and find("Tail") gives null. A null
         * argument also gives null, because each stored name is non-null and equals(null) is
         * false.
         */
        public static WagPart find(String name) {
            for (WagPart entry : WagPart.values()) {
                if (entry.name.equals(name)) {
                    return entry;
                }
            }

            return null;
        }

        /**
         * Thin alias for find, so an unknown name yields null rather than an exception or the
         * annotated default constant.
         */
        public static WagPart read(String name) {
            return WagPart.find(name);
        }

        /**
         * Returns the wire name; for example, write(Tail) is "tail". A null argument throws
         * NullPointerException from the getName call.
         */
        public static String write(WagPart name) {
            return name.getName();
        }
    }

    /**
     * Five gait values with ids 0 to 4 in declaration order. DownWalking carries the Jackson
     * default annotation.
     */
    public enum WalkWays {
        @JsonEnumDefaultValue
        DownWalking(0, "downWalking"),
        OneLegFastWalk(1, "oneLegFastWalk"),
        BodyTwisting(2, "bodyTwisting"),
        Lightly(3, "lightly"),
        Follow(4, "follow"),
        ;

        private int id;
        private String name;

        WalkWays(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Same exact-match scan as WagPart.find. For example, find("oneLegFastWalk") checks
         * DownWalking first, then returns OneLegFastWalk; a name matching no constant falls
         * through to null.
         */
        public static WalkWays find(String name) {
            for (WalkWays entry : WalkWays.values()) {
                if (entry.name.equals(name)) {
                    return entry;
                }
            }

            return null;
        }

        public static WalkWays read(String name) {
            return WalkWays.find(name);
        }

        /**
         * Returns the constant's wire name and throws NullPointerException when given null.
         */
        public static String write(WalkWays name) {
            return name.getName();
        }
    }

    /**
     * Three directions. Their names "forward", "left" and "right" are lower case, so
     * find("Forward") with a capital F matches nothing and returns null.
     */
    public enum WhichDirec {
        @JsonEnumDefaultValue
        Forward(0, "forward"),
        Left(1, "left"),
        Right(2, "right"),
        ;

        private int id;
        private String name;

        WhichDirec(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Scans in declaration order and returns the first constant whose name equals the
         * argument, or null if none does.
         */
        public static WhichDirec find(String name) {
            for (WhichDirec entry : WhichDirec.values()) {
                if (entry.name.equals(name)) {
                    return entry;
                }
            }

            return null;
        }

        public static WhichDirec read(String name) {
            return WhichDirec.find(name);
        }

        public static String write(WhichDirec name) {
            return name.getName();
        }
    }

    /**
     * Jump styles. The names "forward" and "normal" also appear in other enums here, but find
     * searches only this enum's own constants.
     */
    public enum JumpWays {
        @JsonEnumDefaultValue
        Forward(0, "forward"),
        InPlace(1, "inPlace"),
        Normal(2, "normal"),
        ;

        private int id;
        private String name;

        JumpWays(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Exact, case-sensitive scan: find("inPlace") returns InPlace, while find("inplace")
         * returns null.
         */
        public static JumpWays find(String name) {
            for (JumpWays entry : JumpWays.values()) {
                if (entry.name.equals(name)) {
                    return entry;
                }
            }

            return null;
        }

        public static JumpWays read(String name) {
            return JumpWays.find(name);
        }

        public static String write(JumpWays name) {
            return name.getName();
        }
    }

    /**
     * Four standing poses with ids 0 to 3 in order. StayStill is the annotated default.
     */
    public enum StandWays {
        @JsonEnumDefaultValue
        StayStill(0, "stayStill"),
        RaiseOneLeg(1, "raiseOneLeg"),
        OnFeet(2, "onFeet"),
        Welcome(3, "welcome"),
        ;

        private int id;
        private String name;

        StandWays(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Returns the constant whose name equals the argument; an unmatched or null name gives
         * null.
         */
        public static StandWays find(String name) {
            for (StandWays entry : StandWays.values()) {
                if (entry.name.equals(name)) {
                    return entry;
                }
            }

            return null;
        }

        public static StandWays read(String name) {
            return StandWays.find(name);
        }

        public static String write(StandWays name) {
            return name.getName();
        }
    }

    /**
     * Two sitting styles with ids 0 and 1. BowBehindBody is the annotated default, and Normal uses
     * the same "normal" string as JumpWays.Normal.
     */
    public enum SitWays {
        @JsonEnumDefaultValue
        BowBehindBody(0, "bowBehindBody"),
        Normal(1, "normal"),
        ;

        private int id;
        private String name;

        SitWays(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Exact-match lookup over the two constants, returning null when neither name matches.
         */
        public static SitWays find(String name) {
            for (SitWays entry : SitWays.values()) {
                if (entry.name.equals(name)) {
                    return entry;
                }
            }

            return null;
        }

        public static SitWays read(String name) {
            return SitWays.find(name);
        }

        public static String write(SitWays name) {
            return name.getName();
        }
    }

    /**
     * Single-value enum: find matches only "backSomersault" and returns null for anything else.
     */
    public enum RollWays {
        @JsonEnumDefaultValue
        BackSomersault(0, "backSomersault"),
        ;

        private int id;
        private String name;

        RollWays(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public static RollWays find(String name) {
            for (RollWays entry : RollWays.values()) {
                if (entry.name.equals(name)) {
                    return entry;
                }
            }

            return null;
        }

        public static RollWays read(String name) {
            return RollWays.find(name);
        }

        public static String write(RollWays name) {
            return name.getName();
        }
    }

    /**
     * Single nickname constant, Doubao, with wire name "doubao". It is the slot type behind
     * robotName's name field.
     */
    public enum NickName {
        @JsonEnumDefaultValue
        Doubao(0, "doubao"),
        ;

        private int id;
        private String name;

        NickName(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        /**
         * With one constant, this returns Doubao for exactly "doubao" and null for any other
         * argument.
         */
        public static NickName find(String name) {
            for (NickName entry : NickName.values()) {
                if (entry.name.equals(name)) {
                    return entry;
                }
            }

            return null;
        }

        public static NickName read(String name) {
            return NickName.find(name);
        }

        public static String write(NickName name) {
            return name.getName();
        }
    }

    /**
     * One constant, InPlace, whose name "inPlace" is the same string as JumpWays.InPlace. The two
     * remain distinct types chosen by the class given to readSlot.
     */
    public enum GoRoundWays {
        @JsonEnumDefaultValue
        InPlace(0, "inPlace"),
        ;

        private int id;
        private String name;

        GoRoundWays(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public static GoRoundWays find(String name) {
            for (GoRoundWays entry : GoRoundWays.values()) {
                if (entry.name.equals(name)) {
                    return entry;
                }
            }

            return null;
        }

        public static GoRoundWays read(String name) {
            return GoRoundWays.find(name);
        }

        public static String write(GoRoundWays name) {
            return name.getName();
        }
    }

    /**
     * Three dance styles whose wire names start with a capital letter, matching the constant
     * names. find("Skywalk") returns Skywalk, while find("skywalk") returns null.
     */
    public enum DanceWays {
        @JsonEnumDefaultValue
        Default(0, "Default"),
        Ballet(1, "Ballet"),
        Skywalk(2, "Skywalk"),
        ;

        private int id;
        private String name;

        DanceWays(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Case-sensitive scan, so lower-case input that other enums here would use never matches
         * these capitalized names.
         */
        public static DanceWays find(String name) {
            for (DanceWays entry : DanceWays.values()) {
                if (entry.name.equals(name)) {
                    return entry;
                }
            }

            return null;
        }

        public static DanceWays read(String name) {
            return DanceWays.find(name);
        }

        public static String write(DanceWays name) {
            return name.getName();
        }
    }

    /**
     * Two bow styles. The name "newyear" is all lower case, so find("newYear") returns null.
     */
    public enum BowWays {
        @JsonEnumDefaultValue
        Forward(0, "forward"),
        Newyear(1, "newyear"),
        ;

        private int id;
        private String name;

        BowWays(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Returns Forward or Newyear on an exact name match, otherwise null.
         */
        public static BowWays find(String name) {
            for (BowWays entry : BowWays.values()) {
                if (entry.name.equals(name)) {
                    return entry;
                }
            }

            return null;
        }

        public static BowWays read(String name) {
            return BowWays.find(name);
        }

        public static String write(BowWays name) {
            return name.getName();
        }
    }

    @Required
    private T entity_type;

    // Reads the concrete entity type registered under the "Robot" domain.
    public static Robot read(JsonNode node, Optional<String> intent1) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // intent1 is passed through unchanged, and the result of readEntityType becomes the
        // wrapped entity. Because the return type is the raw Robot, callers get no compile-time
        // check of T.
        return new Robot<>(IntentUtils.readEntityType(node, "Robot", intent1));
    }

    public static JsonNode write(Robot entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Casts the result of writeEntityType to JsonObjectNode, so any other JsonNode subtype
        // returned there would raise ClassCastException, even though the declared return type is
        // JsonNode. A null entity argument throws NullPointerException on the field access.
        return (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
    }

    /**
     * Implements the base class accessor by returning the same field as getEntityType.
     */
    @Override
    public T entity() {
        return this.entity_type;
    }

    /**
     * Leaves entity_type null, so setEntityType must be called before entity(), getEntityType or
     * write are expected to see a value.
     */
    public Robot() {
    }

    /**
     * Stores the given entity directly in the wrapper. Robot.read builds its result through this
     * constructor.
     */
    public Robot(T entity_type) {
        this.entity_type = entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * Chainable setter that replaces the wrapped entity and returns this.
     */
    @Required
    public Robot setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }
}
