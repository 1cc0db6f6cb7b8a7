/*
 * Converts the Aqiyi intent between JSON nodes and objects. The outer class holds a required
 * entity type, which is one of the nested EntityType classes, and a required package_name slot.
 * read resolves the entity type through IntentUtils.readEntityType under the "Aqiyi" name and the
 * caller's item key, then reads package_name. write mirrors this: it starts from the node written
 * for the entity type and adds package_name. Each nested type has its own read and write pair:
 * videoName and page carry an optional name, channel carries a required name, and
 * screenProjection, fullScreen and danmu carry nothing.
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
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class Aqiyi<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * The name slot is read only when the node has a name field and written only when present, so
     * a missing name stays missing after a round trip.
     */
    public static class videoName implements EntityType {
        public static videoName read(JsonNode jsonObjectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            videoName v = new videoName();
            if (jsonObjectNode.has("name")) {
                v.setName(IntentUtils.readSlot(jsonObjectNode.get("name"), String.class));
            }
            
            return v;
        }

        public static JsonObjectNode write(videoName v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            if (v.name.isPresent()) {
                // JsonObjectNode.set takes the value first and the field name second, the reverse
                // of Jackson's ObjectNode.set.
                jsonObjectNode.set(IntentUtils.writeSlot(v.name.get()), "name");
            }
            
            return jsonObjectNode;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public videoName setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }
        private Optional<Slot<String>> name;

        public videoName() {
            // name starts as the shared EMPTY optional, so write can call isPresent on a fresh
            // instance and getName returns an empty optional rather than null.
            this.name = (Optional<Slot<String>>) Optional.EMPTY;
        }
    }
    /**
     * A marker entity type with no slots: read ignores its node and write always returns an empty
     * object node.
     */
    public static class screenProjection implements EntityType {
        public static screenProjection read(JsonNode jsonObjectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            screenProjection v = new screenProjection();
            
            return v;
        }

        public static JsonObjectNode write(screenProjection v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            
            return jsonObjectNode;
        }

    }
    /**
     * Same shape as videoName: a single optional name slot, read only if the field exists and
     * written only if present.
     */
    public static class page implements EntityType {
        public static page read(JsonNode jsonObjectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            page v = new page();
            if (jsonObjectNode.has("name")) {
                v.setName(IntentUtils.readSlot(jsonObjectNode.get("name"), String.class));
            }
            
            return v;
        }

        public static JsonObjectNode write(page v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            if (v.name.isPresent()) {
                jsonObjectNode.set(IntentUtils.writeSlot(v.name.get()), "name");
            }
            
            return jsonObjectNode;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public page setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }
        private Optional<Slot<String>> name;

        public page() {
            this.name = (Optional<Slot<String>>) Optional.EMPTY;
        }
    }
    /**
     * Like screenProjection, this carries no slots, so its JSON form is always an empty object.
     */
    public static class fullScreen implements EntityType {
        public static fullScreen read(JsonNode jsonObjectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            fullScreen v = new fullScreen();
            
            return v;
        }

        public static JsonObjectNode write(fullScreen v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            
            return jsonObjectNode;
        }

    }
    /**
     * Also slot-less: read discards the node and write returns an empty object node.
     */
    public static class danmu implements EntityType {
        public static danmu read(JsonNode jsonObjectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            danmu v = new danmu();
            
            return v;
        }

        public static JsonObjectNode write(danmu v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            
            return jsonObjectNode;
        }

    }
    /**
     * channel's name is required, so unlike page and videoName, read passes the name field to
     * readSlot without a has check and write emits name unconditionally.
     */
    public static class channel implements EntityType {
        public static channel read(JsonNode jsonObjectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            channel v = new channel();
            // With no has check, a node lacking name hands readSlot the null that Jackson's
            // JsonNode.get returns for an absent key.
            v.setName(IntentUtils.readSlot(jsonObjectNode.get("name"), String.class));
            
            return v;
        }

        public static JsonObjectNode write(channel v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            jsonObjectNode.set(IntentUtils.writeSlot(v.name), "name");
            
            return jsonObjectNode;
        }

        @Required
        public Slot<String> getName() {
            return this.name;
        }

        @Required
        public channel setName(Slot<String> name) {
            this.name = name;
            return this;
        }
        @Required
        private Slot<String> name;

        /**
         * Leaves name unset, so setName must be called before write, which passes the field
         * straight to writeSlot.
         */
        public channel() {
        }
        public channel(Slot<String> name) {
            this.name = name;
        }
    }
    /**
     * The entity type is read first because the constructor needs it. package_name is required and
     * is read without a has check.
     */
    public static Aqiyi read(JsonNode jsonObjectNode, Optional<String> itemKey) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Aqiyi v = new Aqiyi(IntentUtils.readEntityType(jsonObjectNode, "Aqiyi", itemKey));
        v.setPackageName(IntentUtils.readSlot(jsonObjectNode.get("package_name"), String.class));
        return v;
    }

    public static JsonNode write(Aqiyi v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // package_name is added to whatever object writeEntityType produced for the entity type.
        // The cast requires that result to be a JsonObjectNode.
        JsonObjectNode jsonObjectNode = (JsonObjectNode)IntentUtils.writeEntityType(v.entity_type);
        jsonObjectNode.set(IntentUtils.writeSlot(v.package_name), "package_name");
        return jsonObjectNode;
    }

    /**
     * Returns the same stored object as getEntityType rather than building a new one.
     */
    @Override
    public T entity() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Slot<String> getPackageName() {
        return this.package_name;
    }

    @Required
    public Aqiyi setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public Aqiyi setPackageName(Slot<String> package_name) {
        this.package_name = package_name;
        return this;
    }
    @Required
    private T entity_type;
    @Required
    private Slot<String> package_name;

    /**
     * Leaves both required fields null, so both setters must run before write.
     */
    public Aqiyi() {
    }
    public Aqiyi(T entity_type) {
        this.entity_type = entity_type;
    }
    public Aqiyi(T entity_type, Slot<String> package_name) {
        this.entity_type = entity_type;
        this.package_name = package_name;
    }
}
