/*
 * Models an alarm-items intent whose single required slot holds a JSON object, with the entity
 * kind in the type parameter, and converts it to and from Jackson trees. read resolves the entity
 * type through IntentUtils under the name AlarmItems and then reads the value key unconditionally.
 * write starts from the entity-type node and adds the slot under the key value. The nested origin
 * and selected classes are entity kinds: origin has only optional slots, each written when
 * present, and selected has three required slots that are always read and written.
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

public class AlarmItems<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    /**
     * The single payload slot, stored and written under the key value.
     */
    @Required
    private Slot<JsonObjectNode> value;

    @Override
    public T entity() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Slot<JsonObjectNode> getValue() {
        return value;
    }

    @Required
    public AlarmItems setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    @Required
    public AlarmItems setValue(Slot<JsonObjectNode> value) {
        this.value = value;
        return this;
    }

    public AlarmItems() {
    }

    /**
     * Used by read, which sets the entity type first and the value slot afterwards.
     */
    public AlarmItems(T entityType) {
        this.entity_type = entityType;
    }

    public AlarmItems(T entityType, Slot<JsonObjectNode> value) {
        this.entity_type = entityType;
        this.value = value;
    }

    /**
     * The value parameter is the whole intent node and is distinct from the field of the same
     * name. The slot comes from its value key, read without a has check.
     */
    public static AlarmItems read(JsonNode value, Optional<String> entityName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        AlarmItems ret = new AlarmItems(IntentUtils.readEntityType(value, "AlarmItems", entityName));
        ret.setValue(IntentUtils.readSlot(value.get("value"), JsonNode.class));
        return ret;
    }

    /**
     * Casts the entity-type node to JsonObjectNode before adding the value slot, so a non-object
     * node would throw ClassCastException.
     */
    public static JsonNode write(AlarmItems value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode ret = (JsonObjectNode) IntentUtils.writeEntityType(value.entity_type);
        ret.put(IntentUtils.writeSlot(value.value), "value");
        return ret;
    }

    /**
     * Entity kind whose three slots are all optional. Reading an empty object gives an origin with
     * every field empty, and writing that origin gives an empty object back.
     */
    public static class origin implements EntityType {
        private Optional<Slot<String>> event = Optional.EMPTY;

        private Optional<Slot<Miai.Datetime>> datetime = Optional.EMPTY;

        private Optional<Slot<Miai.Duration>> duration = Optional.EMPTY;

        public Optional<Slot<Miai.Datetime>> getDatetime() {
            return datetime;
        }

        public Optional<Slot<Miai.Duration>> getDuration() {
            return duration;
        }

        public Optional<Slot<String>> getEvent() {
            return event;
        }

        public origin setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = Optional.of(datetime);
            return this;
        }

        public origin setDuration(Slot<Miai.Duration> duration) {
            this.duration = Optional.of(duration);
            return this;
        }

        public origin setEvent(Slot<String> event) {
            this.event = Optional.of(event);
            return this;
        }

        public origin() {
        }

        /**
         * Each key is read only when has reports it present, so absent keys keep their field at
         * Optional.EMPTY.
         */
        public static origin read(JsonNode value) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            origin ret = new origin();
            if (value.has("event")) {
                ret.setEvent(IntentUtils.readSlot(value.get("event"), String.class));
            }
            if (value.has("datetime")) {
                ret.setDatetime(IntentUtils.readSlot(value.get("datetime"), Miai.Datetime.class));
            }
            if (value.has("duration")) {
                ret.setDuration(IntentUtils.readSlot(value.get("duration"), Miai.Duration.class));
            }
            return ret;
        }

        /**
         * Keys are added in the order event, datetime, duration, and each only when its Optional
         * holds a value. With only duration set, the output has just the duration key.
         */
        public static JsonObjectNode write(origin value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            if (value.event.isPresent()) {
                ret.put(IntentUtils.writeSlot(value.event.get()), "event");
            }
            if (value.datetime.isPresent()) {
                ret.put(IntentUtils.writeSlot(value.datetime.get()), "datetime");
            }
            if (value.duration.isPresent()) {
                ret.put(IntentUtils.writeSlot(value.duration.get()), "duration");
            }
            return ret;
        }
    }

    /**
     * Entity kind holding a required Integer index together with status and all slots.
     */
    public static class selected implements EntityType {
        @Required
        private Slot<Integer> index;

        @Required
        private Slot<AlarmStatus> status;

        @Required
        private Slot<Boolean> all;

        @Required
        public Slot<Boolean> getAll() {
            return all;
        }

        @Required
        public Slot<Integer> getIndex() {
            return index;
        }

        @Required
        public Slot<AlarmStatus> getStatus() {
            return status;
        }

        @Required
        public selected setAll(Slot<Boolean> all) {
            this.all = all;
            return this;
        }

        @Required
        public selected setIndex(Slot<Integer> index) {
            this.index = index;
            return this;
        }

        @Required
        public selected setStatus(Slot<AlarmStatus> status) {
            this.status = status;
            return this;
        }

        public selected() {
        }

        public selected(Slot<Integer> index, Slot<AlarmStatus> status, Slot<Boolean> all) {
            this.index = index;
            this.status = status;
            this.all = all;
        }

        /**
         * All three keys are read without presence checks, in the order index, status, all.
         */
        public static selected read(JsonNode value) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            selected ret = new selected();
            ret.setIndex(IntentUtils.readSlot(value.get("index"), Integer.class));
            ret.setStatus(IntentUtils.readSlot(value.get("status"), AlarmStatus.class));
            ret.setAll(IntentUtils.readSlot(value.get("all"), Boolean.class));
            return ret;
        }

        /**
         * Always writes all three keys, using the same names that read expects.
         */
        public static JsonObjectNode write(selected value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            ret.put(IntentUtils.writeSlot(value.index), "index");
            ret.put(IntentUtils.writeSlot(value.status), "status");
            ret.put(IntentUtils.writeSlot(value.all), "all");
            return ret;
        }
    }
}
