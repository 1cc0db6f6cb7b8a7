/*
 * Models an intent whose entity type may be a timer with an optional duration or an afterEvent
 * naming an Event, plus an optional free-text keyword. read takes the entity type from
 * IntentUtils.readEntityType, then adds keyword only when that key exists. write begins with the
 * node IntentUtils.writeEntityType builds for entity_type and appends keyword only when it is set.
 * The nested types follow the same pattern for their own optional slot, and Event supplies the
 * values an afterEvent name slot can hold.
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

public class CloseIntent<T extends EntityType> extends IntentionEntity<T, general> {

    public static class timer implements EntityType {
        /**
         * Empty until setDuration is called; write then omits the duration key, so an absent key
         * also reads back as empty.
         */
        private Optional<Slot<Miai.Duration>> duration = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;

        public timer() {
        }

        public static timer read(JsonNode payload) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            timer timer = new timer();
            // Keys are checked with has, so a missing duration leaves the Optional empty instead
            // of reading a null node.
            if (payload.has("duration")) {
                timer.setDuration(IntentUtils.readSlot(payload.get("duration"), Miai.Duration.class));
            }
            return timer;
        }

        public static JsonObjectNode write(timer timer) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode payload = IntentUtils.objectMapper.createObjectNode();
            if (timer.duration.isPresent()) {
                // The raw Slot cast drops the generic type for writeSlot; the written node is
                // handed to put together with the key duration.
                payload.put(IntentUtils.writeSlot((Slot) timer.duration.get()), "duration");
            }
            return payload;
        }

        public Optional<Slot<Miai.Duration>> getDuration() {
            return this.duration;
        }

        public timer setDuration(Slot<Miai.Duration> duration) {
            this.duration = Optional.of(duration);
            return this;
        }
    }

    public static class afterEvent implements EntityType {
        private Optional<Slot<Event>> name = (Optional<Slot<Event>>) Optional.EMPTY;

        public afterEvent() {
        }

        public static afterEvent read(JsonNode payload) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            afterEvent afterEvent = new afterEvent();
            if (payload.has("name")) {
                afterEvent.setName(IntentUtils.readSlot(payload.get("name"), Event.class));
            }
            return afterEvent;
        }

        public static JsonObjectNode write(afterEvent afterEvent) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode payload = IntentUtils.objectMapper.createObjectNode();
            if (afterEvent.name.isPresent()) {
                payload.put(IntentUtils.writeSlot((Slot) afterEvent.name.get()), "name");
            }
            return payload;
        }

        public Optional<Slot<Event>> getName() {
            return this.name;
        }

        public afterEvent setName(Slot<Event> name) {
            this.name = Optional.of(name);
            return this;
        }
    }

    /**
     * Each constant pairs a numeric id with the exact string used by find; here the string matches
     * the constant name, e.g. Radio has id 2 and name Radio.
     */
    public enum Event {
        /**
         * Jackson substitutes Music for unknown input only when the mapper enables
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE; find does not use this default.
         */
        @JsonEnumDefaultValue
        Music(1, "Music"),
        Radio(2, "Radio"),
        Album(3, "Album"),
        Playlist(4, "Playlist"),
        Broadcast(5, "Broadcast");
        
        private int id;
        private String name;

        private Event(int id, String name) {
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
         * Linear scan comparing with String.equals, so matching is case-sensitive: find("Album")
         * returns Album, while find("album") and find(null) return null.
         */
        public static Event find(String name) {
            for (Event item : values()) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Passes its argument to find, so it is matched against the name string, not the numeric
         * id; read("3") returns null.
         */
        public static Event read(String id) {
            return find(id);
        }

        /**
         * Returns the name string, the inverse of read for every constant, e.g. Broadcast becomes
         * "Broadcast".
         */
        public static String write(Event item) {
            return item.getName();
        }
    }

    @Required
    private T entity_type;

    /**
     * Optional top-level keyword; it starts empty and is written only after setKeyword has been
     * called.
     */
    private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;

    public CloseIntent() {
    }

    public CloseIntent(T entity_type) {

        this.entity_type = entity_type;

    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<String>> getKeyword() {
        return this.keyword;
    }

    @Required
    public CloseIntent setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public CloseIntent setKeyword(Slot<String> keyword) {
        this.keyword = Optional.of(keyword);
        return this;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    public static CloseIntent read(JsonNode payload, Optional<String> spec) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The class name CloseIntent and the spec are passed to readEntityType; keyword is read
        // from the same payload object, not from a nested node.
        CloseIntent closeIntent = new CloseIntent((EntityType) IntentUtils.readEntityType(payload, "CloseIntent", spec));
        if (payload.has("keyword")) {
            closeIntent.setKeyword(IntentUtils.readSlot(payload.get("keyword"), String.class));
        }
        return closeIntent;
    }

    public static JsonNode write(CloseIntent closeIntent) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode payload = (JsonObjectNode) IntentUtils.writeEntityType(closeIntent.entity_type);
        if (closeIntent.keyword.isPresent()) {
            payload.put(IntentUtils.writeSlot((Slot) closeIntent.keyword.get()), "keyword");
        }
        return payload;
    }
}
