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
 * Takeaway intent: an entity type read through IntentUtils under the domain name "Takeaway", plus
 * optional name and city slots.
 */
public class Takeaway<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Carries no slots. read ignores the node and write always yields an empty object.
     */
    public static class arrivalTime implements EntityType {

        public static arrivalTime read(JsonNode node) throws
                JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new arrivalTime();
        }

        public static JsonObjectNode write(arrivalTime raw) throws
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Carries no slots. read ignores the node and write always yields an empty object.
     */
    public static class trace implements EntityType {

        public static trace read(JsonNode node) throws
                JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new trace();
        }

        public static JsonObjectNode write(trace raw) throws
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * datetime is required, so read sets it without first checking the node, unlike the optional
     * fields of Takeaway.
     */
    public static class history implements EntityType {
        @Required
        private Slot<Miai.Datetime> datetime;

        public static history read(JsonNode node) throws
                JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new history()
                    .setDatetime(IntentUtils.readSlot(node.o("datetime"), Miai.Datetime.class));
        }

        public static JsonObjectNode write(history raw) throws
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            // The slot comes first and the field name second in this set call.
            objectNode.set(IntentUtils.writeSlot(raw.datetime), "datetime");
            return objectNode;
        }

        @Required
        public Slot<Miai.Datetime> getDatetime() {
            return datetime;
        }

        @Required
        public history setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = datetime;
            return this;
        }

        public history() {
        }

        public history(Slot<Miai.Datetime> datetime) {
            this.datetime = datetime;
        }
    }


    @Required
    private T entity_type;
    /**
     * Optional fields start as EMPTY rather than null, so write can test isPresent without a null
     * check.
     */
    private Optional<Slot<String>> name = Optional.EMPTY;
    private Optional<Slot<Miai.City>> city = Optional.EMPTY;

    public Takeaway() {
    }

    public Takeaway(T entity_type) {
        this.entity_type = entity_type;
    }

    @Override
    public T entity() {
        return entity_type;
    }

    /**
     * The type hint is passed straight to readEntityType together with the domain name, which
     * picks the entity type.
     */
    public static Takeaway read(JsonNode node, Optional<String> type) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Takeaway raw = new Takeaway<>(
                IntentUtils.readEntityType(node, "Takeaway", type));
        // name is set only when node.q("name") holds. Otherwise it stays EMPTY, and write then
        // leaves it out.
        if (node.q("name")) {
            raw.setName(IntentUtils.readSlot(node.o("name"), String.class));
        }
        if (node.q("city")) {
            raw.setCity(IntentUtils.readSlot(node.o("city"), Miai.City.class));
        }
        return raw;
    }

    public static JsonNode write(Takeaway raw) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The entity type's output is extended in place. The cast throws ClassCastException if
        // writeEntityType returns another node class.
        JsonObjectNode objectNode = (JsonObjectNode) IntentUtils.writeEntityType(raw.entity_type);
        if (raw.name.isPresent()) {
            // raw is a raw type, so get() returns Object and the slot must be cast back.
            objectNode.set(IntentUtils.writeSlot((Slot<String>) raw.name.get()), "name");
        }
        if (raw.city.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot<Miai.City>) raw.city.get()), "city");
        }
        return objectNode;
    }

    public Optional<Slot<Miai.City>> getCity() {
        return city;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<String>> getName() {
        return name;
    }

    /**
     * The setter always wraps its argument. No setter here returns a field to EMPTY.
     */
    public Takeaway setCity(Slot<Miai.City> city) {
        this.city = Optional.of(city);
        return this;
    }

    @Required
    public Takeaway setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Takeaway setName(Slot<String> name) {
        this.name = Optional.of(name);
        return this;
    }
}
