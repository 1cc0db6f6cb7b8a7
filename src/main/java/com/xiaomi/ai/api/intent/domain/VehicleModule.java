/*
 * Converts the VehicleModule intent entity between JSON and objects. The entity has a required
 * entity type plus ten optional slots: eight strings, a Miai.Datetime and a Miai.Duration. Both
 * constructors set every optional field to EMPTY, so read only has to call a setter for each key
 * the body actually contains. write reverses this: it starts from the object built by
 * writeEntityType and adds one key per present slot. The nested adjustment type follows the same
 * pattern for its own four optional slots, but it has no entity type.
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

public class VehicleModule<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;
    /**
     * Each optional field is EMPTY until its setter runs and is never null on either constructor
     * path, so callers test isPresent() rather than null.
     */
    private Optional<Slot<String>> attribute;
    private Optional<Slot<String>> attribute_type;
    private Optional<Slot<Miai.Datetime>> datetime;
    private Optional<Slot<Miai.Duration>> duration;
    private Optional<Slot<String>> vehicle_device;
    private Optional<Slot<String>> position;
    private Optional<Slot<String>> execution_device;
    private Optional<Slot<String>> relative_position;
    private Optional<Slot<String>> select;
    private Optional<Slot<String>> driver_range;

    public VehicleModule() {
        // A raw Optional reference lets one EMPTY value be assigned to fields of different generic
        // types without a cast on each line.
        Optional empty = Optional.EMPTY;
        this.attribute = empty;
        this.attribute_type = empty;
        this.datetime = empty;
        this.duration = empty;
        this.vehicle_device = empty;
        this.position = empty;
        this.execution_device = empty;
        this.relative_position = empty;
        this.select = empty;
        this.driver_range = empty;
    }

    public static VehicleModule read(JsonNode body, Optional<String> relatedDomain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The entity type comes from the whole body; each optional key below is then checked with
        // has before it is read, so an absent key leaves its field EMPTY.
        VehicleModule entity = new VehicleModule(IntentUtils.readEntityType(body, "VehicleModule", relatedDomain));
        if (body.has("attribute")) {
            entity.setAttribute(IntentUtils.readSlot(body.get("attribute"), String.class));
        }

        if (body.has("attribute_type")) {
            entity.setAttributeType(IntentUtils.readSlot(body.get("attribute_type"), String.class));
        }

        if (body.has("datetime")) {
            // datetime and duration are parsed into Miai types, while every other optional slot
            // here is read as String.
            entity.setDatetime(IntentUtils.readSlot(body.get("datetime"), Miai.Datetime.class));
        }

        if (body.has("duration")) {
            entity.setDuration(IntentUtils.readSlot(body.get("duration"), Miai.Duration.class));
        }

        if (body.has("vehicle_device")) {
            entity.setVehicleDevice(IntentUtils.readSlot(body.get("vehicle_device"), String.class));
        }

        if (body.has("position")) {
            entity.setPosition(IntentUtils.readSlot(body.get("position"), String.class));
        }

        if (body.has("execution_device")) {
            entity.setExecutionDevice(IntentUtils.readSlot(body.get("execution_device"), String.class));
        }

        if (body.has("relative_position")) {
            entity.setRelativePosition(IntentUtils.readSlot(body.get("relative_position"), String.class));
        }

        if (body.has("select")) {
            entity.setSelect(IntentUtils.readSlot(body.get("select"), String.class));
        }

        if (body.has("driver_range")) {
            entity.setDriverRange(IntentUtils.readSlot(body.get("driver_range"), String.class));
        }

        return entity;
    }

    public static JsonNode write(VehicleModule entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The body returned by writeEntityType is reused and extended, so the entity-type fields
        // and the slot keys share one JSON object.
        JsonObjectNode body = (JsonObjectNode)IntentUtils.writeEntityType(entity.entity_type);
        if (entity.attribute.isPresent()) {
            // The raw Slot cast passes the typed slot to writeSlot; an EMPTY field adds no key, so
            // a body read with only "position" writes back with only "position" beside the
            // entity-type fields.
            body.put(IntentUtils.writeSlot((Slot)entity.attribute.get()), "attribute");
        }

        if (entity.attribute_type.isPresent()) {
            body.put(IntentUtils.writeSlot((Slot)entity.attribute_type.get()), "attribute_type");
        }

        if (entity.datetime.isPresent()) {
            body.put(IntentUtils.writeSlot((Slot)entity.datetime.get()), "datetime");
        }

        if (entity.duration.isPresent()) {
            body.put(IntentUtils.writeSlot((Slot)entity.duration.get()), "duration");
        }

        if (entity.vehicle_device.isPresent()) {
            body.put(IntentUtils.writeSlot((Slot)entity.vehicle_device.get()), "vehicle_device");
        }

        if (entity.position.isPresent()) {
            body.put(IntentUtils.writeSlot((Slot)entity.position.get()), "position");
        }

        if (entity.execution_device.isPresent()) {
            body.put(IntentUtils.writeSlot((Slot)entity.execution_device.get()), "execution_device");
        }

        if (entity.relative_position.isPresent()) {
            body.put(IntentUtils.writeSlot((Slot)entity.relative_position.get()), "relative_position");
        }

        if (entity.select.isPresent()) {
            body.put(IntentUtils.writeSlot((Slot)entity.select.get()), "select");
        }

        if (entity.driver_range.isPresent()) {
            body.put(IntentUtils.writeSlot((Slot)entity.driver_range.get()), "driver_range");
        }

        return body;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    /**
     * The getters return the stored Optional itself, which is EMPTY when the slot was never set.
     */
    public Optional<Slot<String>> getAttribute() {
        return this.attribute;
    }

    public Optional<Slot<String>> getAttributeType() {
        return this.attribute_type;
    }

    public Optional<Slot<Miai.Datetime>> getDatetime() {
        return this.datetime;
    }

    public Optional<Slot<String>> getDriverRange() {
        return this.driver_range;
    }

    public Optional<Slot<Miai.Duration>> getDuration() {
        return this.duration;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getExecutionDevice() {
        return this.execution_device;
    }

    public Optional<Slot<String>> getPosition() {
        return this.position;
    }

    public Optional<Slot<String>> getRelativePosition() {
        return this.relative_position;
    }

    public Optional<Slot<String>> getSelect() {
        return this.select;
    }

    public Optional<Slot<String>> getVehicleDevice() {
        return this.vehicle_device;
    }

    /**
     * Each optional setter wraps its argument with Optional.of and returns this for chaining; no
     * setter puts a field back to EMPTY.
     */
    public VehicleModule setAttribute(Slot<String> attribute) {
        this.attribute = Optional.of(attribute);
        return this;
    }

    public VehicleModule setAttributeType(Slot<String> attribute_type) {
        this.attribute_type = Optional.of(attribute_type);
        return this;
    }

    public VehicleModule setDatetime(Slot<Miai.Datetime> datetime) {
        this.datetime = Optional.of(datetime);
        return this;
    }

    public VehicleModule setDriverRange(Slot<String> driver_range) {
        this.driver_range = Optional.of(driver_range);
        return this;
    }

    public VehicleModule setDuration(Slot<Miai.Duration> duration) {
        this.duration = Optional.of(duration);
        return this;
    }

    @Required
    public VehicleModule setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public VehicleModule setExecutionDevice(Slot<String> execution_device) {
        this.execution_device = Optional.of(execution_device);
        return this;
    }

    public VehicleModule setPosition(Slot<String> position) {
        this.position = Optional.of(position);
        return this;
    }

    public VehicleModule setRelativePosition(Slot<String> relative_position) {
        this.relative_position = Optional.of(relative_position);
        return this;
    }

    public VehicleModule setSelect(Slot<String> select) {
        this.select = Optional.of(select);
        return this;
    }

    public VehicleModule setVehicleDevice(Slot<String> vehicle_device) {
        this.vehicle_device = Optional.of(vehicle_device);
        return this;
    }

    /**
     * Every optional field is set to EMPTY before entity_type is stored, the same as in the no-arg
     * constructor, so both ways of building the entity start from the same state.
     */
    public VehicleModule(T entity_type) {
        Optional empty = Optional.EMPTY;
        this.attribute = empty;
        this.attribute_type = empty;
        this.datetime = empty;
        this.duration = empty;
        this.vehicle_device = empty;
        this.position = empty;
        this.execution_device = empty;
        this.relative_position = empty;
        this.select = empty;
        this.driver_range = empty;
        this.entity_type = entity_type;
    }

    /**
     * Holds four optional slots: a string name, a Miai.Number, a Miai.Fraction under the key
     * "percent", and a Miai.Multiple. It carries no entity type.
     */
    public static class adjustment implements EntityType {
        private Optional<Slot<String>> name;
        private Optional<Slot<Miai.Number>> number;
        private Optional<Slot<Miai.Fraction>> percent;
        private Optional<Slot<Miai.Multiple>> multiple;

        /**
         * Starts from a fresh adjustment whose four fields are EMPTY. For example, a body with
         * only "number" and "percent" sets those two fields and leaves name and multiple EMPTY.
         */
        public static adjustment read(JsonNode body) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            adjustment entity = new adjustment();
            if (body.has("name")) {
                entity.setName(IntentUtils.readSlot(body.get("name"), String.class));
            }

            if (body.has("number")) {
                entity.setNumber(IntentUtils.readSlot(body.get("number"), Miai.Number.class));
            }

            if (body.has("percent")) {
                entity.setPercent(IntentUtils.readSlot(body.get("percent"), Miai.Fraction.class));
            }

            if (body.has("multiple")) {
                entity.setMultiple(IntentUtils.readSlot(body.get("multiple"), Miai.Multiple.class));
            }

            return entity;
        }

        public static JsonObjectNode write(adjustment entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Builds a new object from IntentUtils.objectMapper rather than starting from an
            // entity-type node. The earlier example would write back with just "number" and
            // "percent".
            JsonObjectNode body = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                body.put(IntentUtils.writeSlot(entity.name.get()), "name");
            }

            if (entity.number.isPresent()) {
                body.put(IntentUtils.writeSlot(entity.number.get()), "number");
            }

            if (entity.percent.isPresent()) {
                body.put(IntentUtils.writeSlot(entity.percent.get()), "percent");
            }

            if (entity.multiple.isPresent()) {
                body.put(IntentUtils.writeSlot(entity.multiple.get()), "multiple");
            }

            return body;
        }

        public Optional<Slot<Miai.Multiple>> getMultiple() {
            return this.multiple;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public Optional<Slot<Miai.Number>> getNumber() {
            return this.number;
        }

        public Optional<Slot<Miai.Fraction>> getPercent() {
            return this.percent;
        }

        public adjustment setMultiple(Slot<Miai.Multiple> multiple) {
            this.multiple = Optional.of(multiple);
            return this;
        }

        public adjustment setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }

        public adjustment setNumber(Slot<Miai.Number> number) {
            this.number = Optional.of(number);
            return this;
        }

        public adjustment setPercent(Slot<Miai.Fraction> percent) {
            this.percent = Optional.of(percent);
            return this;
        }

        /**
         * Sets all four fields to EMPTY so that read and write can rely on isPresent().
         */
        public adjustment() {
            Optional empty = Optional.EMPTY;
            this.name = empty;
            this.number = empty;
            this.percent = empty;
            this.multiple = empty;
        }
    }
}
