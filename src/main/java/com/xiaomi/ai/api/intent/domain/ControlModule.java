/*
 * Maps a control-style intent entity to and from JSON. read builds an instance from a JsonNode,
 * taking the entity type from IntentUtils.readEntityType and always reading the attribute slot. It
 * fills each optional slot only when its key exists. write reverses this: it starts from the node
 * IntentUtils.writeEntityType returns, adds attribute, and adds each present optional slot under
 * the same key. Optional slots start as Optional.EMPTY and setters replace them with Optional.of,
 * so a key absent on read stays absent on write. The nested adjustment type is a separate entity
 * type with only optional slots and its own read/write pair, which starts from an empty object
 * node.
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
 * Generic over the entity type T, which is stored in entity_type and returned by entity(); the
 * second type argument to IntentionEntity is fixed to general.
 */
public class ControlModule<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;
    /**
     * Required in the JSON sense: read takes attribute without checking for the key, while every
     * Optional field below is read only when its key exists.
     */
    @Required
    private Slot<String> attribute;
    /**
     * Every optional slot starts as Optional.EMPTY rather than null, so write can call isPresent()
     * on each one without a null check; in the shown code only the setters fill them.
     */
    private Optional<Slot<String>> attribute_type = Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> datetime = Optional.EMPTY;
    private Optional<Slot<Miai.Duration>> duration = Optional.EMPTY;
    private Optional<Slot<String>> device = Optional.EMPTY;
    private Optional<Slot<String>> room = Optional.EMPTY;
    private Optional<Slot<Miai.Date>> date = Optional.EMPTY;
    private Optional<Slot<Miai.TimeInterval>> interval = Optional.EMPTY;
    private Optional<Slot<ControlCircle>> circle = Optional.EMPTY;
    private Optional<Slot<SoundVolume.SoundVolumeType>> target = Optional.EMPTY;
    /**
     * Leaves entity_type and attribute null; both must be set before write, which passes them on
     * unconditionally.
     */
    public ControlModule() {
    }
    /**
     * Builds the entity with the single-argument constructor so the type is in place first, then
     * fills slots. readEntityType gets the literal name "ControlModule" and the caller's
     * namespace. Keys match field names: a node holding only "attribute" and "room" yields
     * attribute and room set, with the other eight optional slots still EMPTY.
     */
    public static ControlModule read(JsonNode jsonNode, Optional<String> contextNamespace) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        ControlModule entity = new ControlModule(IntentUtils.readEntityType(jsonNode, "ControlModule", contextNamespace));

        // No has() check here because attribute is required; Jackson's get returns null for a
        // missing key, and that null is handed to readSlot as is.
        entity.setAttribute(IntentUtils.readSlot(jsonNode.get("attribute"), String.class));

        // The has() guard keeps a missing key from reaching the setter, which would wrap the
        // result in Optional.of and make the slot look present.
        if (jsonNode.has("attribute_type")) {
            entity.setAttributeType(IntentUtils.readSlot(jsonNode.get("attribute_type"), String.class));
        }

        if (jsonNode.has("datetime")) {
            entity.setDatetime(IntentUtils.readSlot(jsonNode.get("datetime"), Miai.Datetime.class));
        }

        if (jsonNode.has("duration")) {
            entity.setDuration(IntentUtils.readSlot(jsonNode.get("duration"), Miai.Duration.class));
        }

        if (jsonNode.has("device")) {
            entity.setDevice(IntentUtils.readSlot(jsonNode.get("device"), String.class));
        }

        if (jsonNode.has("room")) {
            entity.setRoom(IntentUtils.readSlot(jsonNode.get("room"), String.class));
        }

        if (jsonNode.has("date")) {
            entity.setDate(IntentUtils.readSlot(jsonNode.get("date"), Miai.Date.class));
        }

        if (jsonNode.has("interval")) {
            entity.setInterval(IntentUtils.readSlot(jsonNode.get("interval"), Miai.TimeInterval.class));
        }

        if (jsonNode.has("circle")) {
            entity.setCircle(IntentUtils.readSlot(jsonNode.get("circle"), ControlCircle.class));
        }

        if (jsonNode.has("target")) {
            entity.setTarget(IntentUtils.readSlot(jsonNode.get("target"), SoundVolume.SoundVolumeType.class));
        }

        return entity;
    }

    /**
     * Mirror of read: it emits attribute always and each optional slot only when present, under
     * the same key read uses, so a read-then-write round trip keeps the same set of keys.
     */
    public static JsonNode write(ControlModule entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast requires writeEntityType to return a JsonObjectNode; slots are added onto that
        // node, so they sit beside whatever the entity-type writer put there.
        JsonObjectNode jsonObjectNode = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        // This JsonObjectNode.set takes the value first and the key second, the reverse of
        // Jackson's ObjectNode.set(fieldName, value).
        jsonObjectNode.set(IntentUtils.writeSlot(entity.attribute), "attribute");

        if (entity.attribute_type.isPresent()) {
            // entity is a raw ControlModule, so get() yields Object and the (Slot) cast is needed
            // before writeSlot; the nested adjustment writer needs no cast because that class is
            // not generic.
            jsonObjectNode.set(IntentUtils.writeSlot((Slot) entity.attribute_type.get()), "attribute_type");
        }

        if (entity.datetime.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot) entity.datetime.get()), "datetime");
        }

        if (entity.duration.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot) entity.duration.get()), "duration");
        }

        if (entity.device.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot) entity.device.get()), "device");
        }

        if (entity.room.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot) entity.room.get()), "room");
        }

        if (entity.date.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot) entity.date.get()), "date");
        }

        if (entity.interval.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot) entity.interval.get()), "interval");
        }

        if (entity.circle.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot) entity.circle.get()), "circle");
        }

        if (entity.target.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot) entity.target.get()), "target");
        }

        return jsonObjectNode;
    }

    /**
     * Returns the same value as getEntityType; this is the IntentionEntity accessor.
     */
    @Override
    public T entity() {
        return entity_type;
    }

    @Required
    public Slot<String> getAttribute() {
        return attribute;
    }
    public Optional<Slot<String>> getAttributeType() {
        return attribute_type;
    }
    public Optional<Slot<ControlCircle>> getCircle() {
        return circle;
    }
    public Optional<Slot<Miai.Date>> getDate() {
        return date;
    }
    public Optional<Slot<Miai.Datetime>> getDatetime() {
        return datetime;
    }
    public Optional<Slot<String>> getDevice() {
        return device;
    }
    public Optional<Slot<Miai.Duration>> getDuration() {
        return duration;
    }
    @Required
    public T getEntityType() {
        return entity_type;
    }
    public Optional<Slot<Miai.TimeInterval>> getInterval() {
        return interval;
    }
    public Optional<Slot<String>> getRoom() {
        return room;
    }
    public Optional<Slot<SoundVolume.SoundVolumeType>> getTarget() {
        return target;
    }
    /**
     * Plain assignment, unlike the optional setters, so the required slot is stored without an
     * Optional wrapper.
     */
    @Required
    public ControlModule setAttribute(Slot<String> _attribute) {
        this.attribute = _attribute; 
        return this;
    }
    /**
     * Each optional setter wraps the slot with Optional.of and returns this, so calls chain, e.g.
     * new ControlModule(t).setRoom(r).setDevice(d); no shown method resets a slot back to EMPTY.
     */
    public ControlModule setAttributeType(Slot<String> _attribute_type) {
        this.attribute_type = Optional.of(_attribute_type);
        return this;
    }
    public ControlModule setCircle(Slot<ControlCircle> _circle) {
        this.circle = Optional.of(_circle);
        return this;
    }
    public ControlModule setDate(Slot<Miai.Date> _date) {
        this.date = Optional.of(_date);
        return this;
    }
    public ControlModule setDatetime(Slot<Miai.Datetime> _datetime) {
        this.datetime = Optional.of(_datetime);
        return this;
    }
    public ControlModule setDevice(Slot<String> _device) {
        this.device = Optional.of(_device);
        return this;
    }
    public ControlModule setDuration(Slot<Miai.Duration> _duration) {
        this.duration = Optional.of(_duration);
        return this;
    }
    @Required
    public ControlModule setEntityType(T _entity_type) {
        this.entity_type = _entity_type; 
        return this;
    }
    public ControlModule setInterval(Slot<Miai.TimeInterval> _interval) {
        this.interval = Optional.of(_interval);
        return this;
    }
    public ControlModule setRoom(Slot<String> _room) {
        this.room = Optional.of(_room);
        return this;
    }
    public ControlModule setTarget(Slot<SoundVolume.SoundVolumeType> _target) {
        this.target = Optional.of(_target);
        return this;
    }

    /**
     * Used by read; attribute stays null until setAttribute is called.
     */
    public ControlModule(T _entity_type) {
        this.entity_type = _entity_type; 
    }

    public ControlModule(T _entity_type, Slot<String> _attribute) {
        this.entity_type = _entity_type; 
        this.attribute = _attribute; 
    }

    /**
     * Entity type usable as T, holding up to six optional slots. Its read takes no namespace and
     * has no required key, so an empty JSON object yields an instance with every slot EMPTY.
     */
    public static class adjustment implements EntityType {
        private Optional<Slot<String>> name = Optional.EMPTY;
        private Optional<Slot<Miai.Number>> number = Optional.EMPTY;
        private Optional<Slot<Miai.Fraction>> percent = Optional.EMPTY;
        private Optional<Slot<Miai.Multiple>> multiple = Optional.EMPTY;
        private Optional<Slot<SoundVolume.SoundVolumeType>> target = Optional.EMPTY;
        private Optional<Slot<String>> description = Optional.EMPTY;
        public adjustment() {
        }
        public static adjustment read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            adjustment entity = new adjustment();

            if (jsonNode.has("name")) {
                entity.setName(IntentUtils.readSlot(jsonNode.get("name"), String.class));
            }

            if (jsonNode.has("number")) {
                entity.setNumber(IntentUtils.readSlot(jsonNode.get("number"), Miai.Number.class));
            }

            if (jsonNode.has("percent")) {
                entity.setPercent(IntentUtils.readSlot(jsonNode.get("percent"), Miai.Fraction.class));
            }

            if (jsonNode.has("multiple")) {
                entity.setMultiple(IntentUtils.readSlot(jsonNode.get("multiple"), Miai.Multiple.class));
            }

            if (jsonNode.has("target")) {
                entity.setTarget(IntentUtils.readSlot(jsonNode.get("target"), SoundVolume.SoundVolumeType.class));
            }

            if (jsonNode.has("description")) {
                entity.setDescription(IntentUtils.readSlot(jsonNode.get("description"), String.class));
            }

            return entity;
        }

        /**
         * Starts from a fresh object node from IntentUtils.objectMapper instead of an entity-type
         * node, so only present slots appear; an instance with nothing set writes {}.
         */
        public static JsonObjectNode write(adjustment entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                jsonObjectNode.set(IntentUtils.writeSlot(entity.name.get()), "name");
            }

            if (entity.number.isPresent()) {
                jsonObjectNode.set(IntentUtils.writeSlot(entity.number.get()), "number");
            }

            if (entity.percent.isPresent()) {
                jsonObjectNode.set(IntentUtils.writeSlot(entity.percent.get()), "percent");
            }

            if (entity.multiple.isPresent()) {
                jsonObjectNode.set(IntentUtils.writeSlot(entity.multiple.get()), "multiple");
            }

            if (entity.target.isPresent()) {
                jsonObjectNode.set(IntentUtils.writeSlot(entity.target.get()), "target");
            }

            if (entity.description.isPresent()) {
                jsonObjectNode.set(IntentUtils.writeSlot(entity.description.get()), "description");
            }

            return jsonObjectNode;
        }

        public Optional<Slot<String>> getDescription() {
            return description;
        }
        public Optional<Slot<Miai.Multiple>> getMultiple() {
            return multiple;
        }
        public Optional<Slot<String>> getName() {
            return name;
        }
        public Optional<Slot<Miai.Number>> getNumber() {
            return number;
        }
        public Optional<Slot<Miai.Fraction>> getPercent() {
            return percent;
        }
        public Optional<Slot<SoundVolume.SoundVolumeType>> getTarget() {
            return target;
        }
        /**
         * Same pattern as the outer class: wrap with Optional.of and return this for chaining.
         */
        public adjustment setDescription(Slot<String> _description) {
            this.description = Optional.of(_description);
            return this;
        }
        public adjustment setMultiple(Slot<Miai.Multiple> _multiple) {
            this.multiple = Optional.of(_multiple);
            return this;
        }
        public adjustment setName(Slot<String> _name) {
            this.name = Optional.of(_name);
            return this;
        }
        public adjustment setNumber(Slot<Miai.Number> _number) {
            this.number = Optional.of(_number);
            return this;
        }
        public adjustment setPercent(Slot<Miai.Fraction> _percent) {
            this.percent = Optional.of(_percent);
            return this;
        }
        public adjustment setTarget(Slot<SoundVolume.SoundVolumeType> _target) {
            this.target = Optional.of(_target);
            return this;
        }
    }
}
