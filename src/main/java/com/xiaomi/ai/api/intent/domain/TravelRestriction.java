/*
 * Models a travel-restriction intent entity with four required members and converts it to and from
 * a JSON task node. read resolves the entity type under the "TravelRestriction" name, then reads
 * the location, datetime and plate_number slots without presence checks. write serializes the
 * entity type and adds those three slots to the same object. The nested classes are entity types
 * defined for this intent: all but restrictNumber carry no data, while restrictNumber holds one
 * integer slot under "name".
 */
package com.xiaomi.ai.api.intent.domain;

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
 * Unlike TransportTicket, every member here is required and none is wrapped in Optional.
 */
public class TravelRestriction<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T entity_type;
    @Required
    private Slot<Miai.Location> location;
    @Required
    private Slot<Miai.Datetime> datetime;
    @Required
    private Slot<String> plate_number;

    /**
     * All three slots are read unconditionally; if a key is missing, task.get returns null and
     * that value is handed to IntentUtils.readSlot.
     */
    public static TravelRestriction read(JsonNode task, Optional<String> name)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        TravelRestriction entity = new TravelRestriction(IntentUtils.readEntityType(task, "TravelRestriction", name));
        entity.setLocation(IntentUtils.readSlot(task.get("location"), Miai.Location.class));
        entity.setDatetime(IntentUtils.readSlot(task.get("datetime"), Miai.Datetime.class));
        entity.setPlateNumber(IntentUtils.readSlot(task.get("plate_number"), String.class));
        return entity;
    }

    /**
     * Builds on the object from writeEntityType, so the entity-type fields and the three slot keys
     * share one JSON object. The value comes before the key in JsonObjectNode.set.
     */
    public static JsonNode write(TravelRestriction entity)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode task = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        task.set(IntentUtils.writeSlot(entity.location), "location");
        task.set(IntentUtils.writeSlot(entity.datetime), "datetime");
        task.set(IntentUtils.writeSlot(entity.plate_number), "plate_number");
        return task;
    }

    @Override
    public T entity() {
        return entity_type;
    }

    @Required
    public Slot<Miai.Datetime> getDatetime() {
        return datetime;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Slot<Miai.Location> getLocation() {
        return location;
    }

    @Required
    public Slot<String> getPlateNumber() {
        return plate_number;
    }

    /**
     * Setters store the value directly and return this, so calls can be chained after
     * construction.
     */
    @Required
    public TravelRestriction setDatetime(Slot<Miai.Datetime> datetime) {
        this.datetime = datetime;
        return this;
    }

    @Required
    public TravelRestriction setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public TravelRestriction setLocation(Slot<Miai.Location> location) {
        this.location = location;
        return this;
    }

    @Required
    public TravelRestriction setPlateNumber(Slot<String> plate_number) {
        this.plate_number = plate_number;
        return this;
    }

    /**
     * Leaves every field null, so the setters must fill them before write, which passes each field
     * straight to writeSlot.
     */
    public TravelRestriction() {
    }

    /**
     * Used by read, which then fills the three slots through the setters.
     */
    public TravelRestriction(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Sets all four required members in one call.
     */
    public TravelRestriction(T entity_type, Slot<Miai.Location> location, Slot<Miai.Datetime> datetime, Slot<String> plate_number) {
        this.entity_type = entity_type;
        this.location = location;
        this.datetime = datetime;
        this.plate_number = plate_number;
    }

    /**
     * An entity type with no fields: read ignores the task and write returns a new empty object
     * node. The other empty classes below follow the same shape.
     */
    public static class city implements EntityType {

        public static city read(JsonNode task)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new city();
        }

        public static JsonObjectNode write(city entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode task = IntentUtils.objectMapper.createObjectNode();
            return task;
        }


    }

    public static class deduction implements EntityType {

        public static deduction read(JsonNode task)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new deduction();
        }

        public static JsonObjectNode write(deduction entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode task = IntentUtils.objectMapper.createObjectNode();
            return task;
        }


    }

    public static class outer implements EntityType {

        public static outer read(JsonNode task)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new outer();
        }

        public static JsonObjectNode write(outer entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode task = IntentUtils.objectMapper.createObjectNode();
            return task;
        }


    }

    public static class plateNumber implements EntityType {

        public static plateNumber read(JsonNode task)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new plateNumber();
        }

        public static JsonObjectNode write(plateNumber entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode task = IntentUtils.objectMapper.createObjectNode();
            return task;
        }


    }

    public static class region implements EntityType {

        public static region read(JsonNode task)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new region();
        }

        public static JsonObjectNode write(region entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode task = IntentUtils.objectMapper.createObjectNode();
            return task;
        }


    }

    /**
     * The only nested entity type here that carries data: one required integer slot stored under
     * the "name" key.
     */
    public static class restrictNumber implements EntityType {
        @Required
        private Slot<Integer> name;

        /**
         * Reads task.get("name") as an Integer slot; like the outer class's required slots, the
         * key is read without a has() check.
         */
        public static restrictNumber read(JsonNode task)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            restrictNumber entity = new restrictNumber();
            entity.setName(IntentUtils.readSlot(task.get("name"), Integer.class));
            return entity;
        }

        /**
         * Writes the name slot into a fresh object from IntentUtils.objectMapper, so the result
         * holds the single key "name".
         */
        public static JsonObjectNode write(restrictNumber entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode task = IntentUtils.objectMapper.createObjectNode();
            task.set(IntentUtils.writeSlot(entity.name), "name");
            return task;
        }

        @Required
        public Slot<Integer> getName() {
            return name;
        }

        @Required
        public restrictNumber setName(Slot<Integer> name) {
            this.name = name;
            return this;
        }

        /**
         * Leaves name null until setName is called.
         */
        public restrictNumber() {
        }

        public restrictNumber(Slot<Integer> name) {
            this.name = name;
        }
    }

    /**
     * Empty like city: its read and write neither consume nor produce fields.
     */
    public static class whenRestrict implements EntityType {

        public static whenRestrict read(JsonNode task)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new whenRestrict();
        }

        public static JsonObjectNode write(whenRestrict entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode task = IntentUtils.objectMapper.createObjectNode();
            return task;
        }


    }

    public static class whichCity implements EntityType {

        public static whichCity read(JsonNode task)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new whichCity();
        }

        public static JsonObjectNode write(whichCity entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode task = IntentUtils.objectMapper.createObjectNode();
            return task;
        }


    }

    public static class whyNot implements EntityType {

        public static whyNot read(JsonNode task)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new whyNot();
        }

        public static JsonObjectNode write(whyNot entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode task = IntentUtils.objectMapper.createObjectNode();
            return task;
        }


    }

    /**
     * Last empty entity type; its write result is an empty object.
     */
    public static class writeNumber implements EntityType {

        public static writeNumber read(JsonNode task)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new writeNumber();
        }

        public static JsonObjectNode write(writeNumber entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode task = IntentUtils.objectMapper.createObjectNode();
            return task;
        }


    }
}
