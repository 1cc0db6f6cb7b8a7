/*
 * Models a ticket-query intent entity and converts it to and from a JSON task node. read resolves
 * the entity type under the "TransportTicket" name and fills the three required slots
 * unconditionally. It fills each of the five optional slots only when its key is present. write
 * reverses this: it starts from the serialized entity type, then adds the required slots and each
 * optional slot that holds a value. The nested classes are entity types with no fields, and the
 * two enums map constants to and from the string names their read and write methods use.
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
 * T is the entity type carried by this intent; entity() and getEntityType() both return the same
 * stored value.
 */
public class TransportTicket<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Optional slots start as Optional.EMPTY in every constructor and only become present through
     * their setters; write emits a key only for those that are present.
     */
    private Optional<Slot<TicketType>> ticket_type;
    private Optional<Slot<Miai.City>> from_city;
    private Optional<Slot<Miai.City>> to_city;
    private Optional<Slot<Miai.Datetime>> begin_time;
    private Optional<Slot<Miai.Datetime>> end_time;
    /**
     * Required members are read from the task without a presence check in read and are written
     * unconditionally in write.
     */
    @Required
    private T entity_type;
    @Required
    private Slot<TransportType> transport_type;
    @Required
    private Slot<Integer> round;

    /**
     * Each slot is read from the child node under its snake_case key. For the required keys
     * task.get is called even when the key is absent, in which case Jackson's get yields null and
     * that null is handed to IntentUtils.readSlot. Example: a task with only transport_type, round
     * and from_city fills those three and leaves ticket_type, to_city, begin_time and end_time
     * EMPTY.
     */
    public static TransportTicket read(JsonNode task, Optional<String> name)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The entity type is resolved first through the one-argument constructor, which also sets
        // every optional field to EMPTY, so the setters below only ever turn fields present.
        TransportTicket entity = new TransportTicket(IntentUtils.readEntityType(task, "TransportTicket", name));
        entity.setTransportType(IntentUtils.readSlot(task.get("transport_type"), TransportType.class));
        entity.setRound(IntentUtils.readSlot(task.get("round"), Integer.class));
        // has() guards each optional key, so an absent key leaves the field EMPTY rather than
        // passing a missing node to readSlot.
        if (task.has("ticket_type")) {
            entity.setTicketType(IntentUtils.readSlot(task.get("ticket_type"), TicketType.class));
        }
        if (task.has("from_city")) {
            entity.setFromCity(IntentUtils.readSlot(task.get("from_city"), Miai.City.class));
        }
        if (task.has("to_city")) {
            entity.setToCity(IntentUtils.readSlot(task.get("to_city"), Miai.City.class));
        }
        if (task.has("begin_time")) {
            entity.setBeginTime(IntentUtils.readSlot(task.get("begin_time"), Miai.Datetime.class));
        }
        if (task.has("end_time")) {
            entity.setEndTime(IntentUtils.readSlot(task.get("end_time"), Miai.Datetime.class));
        }
        return entity;
    }

    /**
     * The output object is the serialized entity type itself, so the slot keys are added alongside
     * whatever fields writeEntityType put there, and the cast requires that result to be a
     * JsonObjectNode. JsonObjectNode.set takes the value first and the key second.
     */
    public static JsonNode write(TransportTicket entity)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode task = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        task.set(IntentUtils.writeSlot(entity.transport_type), "transport_type");
        task.set(IntentUtils.writeSlot(entity.round), "round");
        // entity is a raw TransportTicket, so get() returns Object and the cast to Slot is needed
        // to call writeSlot; an absent optional produces no key at all rather than a null entry.
        if (entity.ticket_type.isPresent()) {
            task.set(IntentUtils.writeSlot((Slot) entity.ticket_type.get()), "ticket_type");
        }
        if (entity.from_city.isPresent()) {
            task.set(IntentUtils.writeSlot((Slot) entity.from_city.get()), "from_city");
        }
        if (entity.to_city.isPresent()) {
            task.set(IntentUtils.writeSlot((Slot) entity.to_city.get()), "to_city");
        }
        if (entity.begin_time.isPresent()) {
            task.set(IntentUtils.writeSlot((Slot) entity.begin_time.get()), "begin_time");
        }
        if (entity.end_time.isPresent()) {
            task.set(IntentUtils.writeSlot((Slot) entity.end_time.get()), "end_time");
        }
        return task;
    }

    /**
     * Implements the parent contract by exposing the same entity_type that getEntityType returns.
     */
    @Override
    public T entity() {
        return entity_type;
    }

    public Optional<Slot<Miai.Datetime>> getBeginTime() {
        return begin_time;
    }

    public Optional<Slot<Miai.Datetime>> getEndTime() {
        return end_time;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<Miai.City>> getFromCity() {
        return from_city;
    }

    @Required
    public Slot<Integer> getRound() {
        return round;
    }

    public Optional<Slot<TicketType>> getTicketType() {
        return ticket_type;
    }

    public Optional<Slot<Miai.City>> getToCity() {
        return to_city;
    }

    @Required
    public Slot<TransportType> getTransportType() {
        return transport_type;
    }

    /**
     * Every optional setter wraps its argument with Optional.of and returns this for chaining; no
     * setter resets a field to EMPTY, so a field once set stays present on that instance.
     */
    public TransportTicket setBeginTime(Slot<Miai.Datetime> begin_time) {
        this.begin_time = Optional.of(begin_time);
        return this;
    }

    public TransportTicket setEndTime(Slot<Miai.Datetime> end_time) {
        this.end_time = Optional.of(end_time);
        return this;
    }

    /**
     * Required setters store the value directly, with no Optional wrapper.
     */
    @Required
    public TransportTicket setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public TransportTicket setFromCity(Slot<Miai.City> from_city) {
        this.from_city = Optional.of(from_city);
        return this;
    }

    @Required
    public TransportTicket setRound(Slot<Integer> round) {
        this.round = round;
        return this;
    }

    public TransportTicket setTicketType(Slot<TicketType> ticket_type) {
        this.ticket_type = Optional.of(ticket_type);
        return this;
    }

    public TransportTicket setToCity(Slot<Miai.City> to_city) {
        this.to_city = Optional.of(to_city);
        return this;
    }

    @Required
    public TransportTicket setTransportType(Slot<TransportType> transport_type) {
        this.transport_type = transport_type;
        return this;
    }

    /**
     * The optional fields must be initialised here because write calls isPresent on each one, and
     * a null field there would throw NullPointerException. Required fields stay null until they
     * are set.
     */
    public TransportTicket() {
        begin_time = Optional.EMPTY;
        end_time = Optional.EMPTY;
        from_city = Optional.EMPTY;
        to_city = Optional.EMPTY;
        ticket_type = Optional.EMPTY;
    }

    /**
     * Used by read, which sets the required slots afterwards through their setters.
     */
    public TransportTicket(T entity_type) {
        begin_time = Optional.EMPTY;
        end_time = Optional.EMPTY;
        from_city = Optional.EMPTY;
        to_city = Optional.EMPTY;
        ticket_type = Optional.EMPTY;
        this.entity_type = entity_type;
    }

    /**
     * Sets every required member at once; the optional slots still start EMPTY.
     */
    public TransportTicket(T entity_type, Slot<TransportType> transport_type, Slot<Integer> round) {
        begin_time = Optional.EMPTY;
        end_time = Optional.EMPTY;
        from_city = Optional.EMPTY;
        to_city = Optional.EMPTY;
        ticket_type = Optional.EMPTY;
        this.entity_type = entity_type;
        this.transport_type = transport_type;
        this.round = round;
    }

    /**
     * An entity type with no fields: read ignores the task node and returns a fresh instance, and
     * write returns a new empty object node from IntentUtils.objectMapper. The other nested
     * EntityType classes up to trafficNumber follow the same pattern.
     */
    public static class arrivalTime implements EntityType {

        public static arrivalTime read(JsonNode task)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new arrivalTime();
        }

        public static JsonObjectNode write(arrivalTime entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode task = IntentUtils.objectMapper.createObjectNode();
            return task;
        }


    }

    public static class availableTime implements EntityType {

        public static availableTime read(JsonNode task)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new availableTime();
        }

        public static JsonObjectNode write(availableTime entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode task = IntentUtils.objectMapper.createObjectNode();
            return task;
        }


    }

    public static class boardingGate implements EntityType {

        public static boardingGate read(JsonNode task)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new boardingGate();
        }

        public static JsonObjectNode write(boardingGate entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode task = IntentUtils.objectMapper.createObjectNode();
            return task;
        }


    }

    public static class bought implements EntityType {

        public static bought read(JsonNode task)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new bought();
        }

        public static JsonObjectNode write(bought entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode task = IntentUtils.objectMapper.createObjectNode();
            return task;
        }


    }

    /**
     * Like arrivalTime, this type holds no fields, so a round trip through its read and write
     * always yields an empty object.
     */
    public static class daysToSale implements EntityType {

        public static daysToSale read(JsonNode task)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new daysToSale();
        }

        public static JsonObjectNode write(daysToSale entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode task = IntentUtils.objectMapper.createObjectNode();
            return task;
        }


    }

    public static class delayInfo implements EntityType {

        public static delayInfo read(JsonNode task)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new delayInfo();
        }

        public static JsonObjectNode write(delayInfo entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode task = IntentUtils.objectMapper.createObjectNode();
            return task;
        }


    }

    public static class departureTime implements EntityType {

        public static departureTime read(JsonNode task)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new departureTime();
        }

        public static JsonObjectNode write(departureTime entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode task = IntentUtils.objectMapper.createObjectNode();
            return task;
        }


    }

    public static class itinerary implements EntityType {

        public static itinerary read(JsonNode task)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new itinerary();
        }

        public static JsonObjectNode write(itinerary entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode task = IntentUtils.objectMapper.createObjectNode();
            return task;
        }


    }

    /**
     * Same empty shape as the others; the task argument to read is never inspected.
     */
    public static class panic implements EntityType {

        public static panic read(JsonNode task)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new panic();
        }

        public static JsonObjectNode write(panic entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode task = IntentUtils.objectMapper.createObjectNode();
            return task;
        }


    }

    public static class saleDate implements EntityType {

        public static saleDate read(JsonNode task)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new saleDate();
        }

        public static JsonObjectNode write(saleDate entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode task = IntentUtils.objectMapper.createObjectNode();
            return task;
        }


    }

    public static class seatNumber implements EntityType {

        public static seatNumber read(JsonNode task)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new seatNumber();
        }

        public static JsonObjectNode write(seatNumber entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode task = IntentUtils.objectMapper.createObjectNode();
            return task;
        }


    }

    public static class timeCost implements EntityType {

        public static timeCost read(JsonNode task)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new timeCost();
        }

        public static JsonObjectNode write(timeCost entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode task = IntentUtils.objectMapper.createObjectNode();
            return task;
        }


    }

    /**
     * Last of the empty entity types; like the others, its write output has no keys.
     */
    public static class trafficNumber implements EntityType {

        public static trafficNumber read(JsonNode task)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new trafficNumber();
        }

        public static JsonObjectNode write(trafficNumber entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode task = IntentUtils.objectMapper.createObjectNode();
            return task;
        }


    }

    /**
     * Maps ticket-type constants to the string names read and write use. Each constant's stored
     * name matches its Java constant name, and ids run from 1 to 5 in declaration order.
     */
    public static enum TicketType {
        @JsonEnumDefaultValue NormalTicket(1, "NormalTicket"),
        BusinessClassSeat(2, "BusinessClassSeat"),
        FirstClassSeat(3, "FirstClassSeat"),
        EconomyClassSeat(4, "EconomyClassSeat"),
        HighSpeedRail(5, "HighSpeedRail");

        private int id;
        private String name;

        /**
         * Delegates to find, so an unknown name gives null, not the default constant.
         */
        public static TicketType read(String name){
            return find(name);
        }

        /**
         * Returns the stored name, so read(write(x)) gives back x for every constant; it expects a
         * non-null constant, since a null type throws NullPointerException at getName.
         */
        public static String write(TicketType type){
            return type.getName();
        }

        /**
         * Linear, case-sensitive scan over values(). Example: find("FirstClassSeat") passes
         * NormalTicket and BusinessClassSeat and returns FirstClassSeat (id 3).
         * find("firstclassseat") and find(null) both return null because equals is false for them.
         */
        public static TicketType find(String name) {
            for (TicketType type : values()) {
                if (type.name.equals(name)) {
                    return type;
                }
            }
            return null;
        }

        TicketType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Same lookup scheme as TicketType for three transport modes, with Train (id 1) as the Jackson
     * default constant.
     */
    public static enum TransportType {
        @JsonEnumDefaultValue Train(1, "Train"),
        Flight(2, "Flight"),
        Bus(3, "Bus");

        private int id;
        private String name;

        public static TransportType read(String name){
            return find(name);
        }

        public static String write(TransportType type){
            return type.getName();
        }

        /**
         * Example: find("Bus") reaches the third constant and returns Bus with id 3; any name
         * other than exactly Train, Flight or Bus returns null.
         */
        public static TransportType find(String name) {
            for (TransportType type : values()) {
                if (type.name.equals(name)) {
                    return type;
                }
            }
            return null;
        }

        TransportType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
