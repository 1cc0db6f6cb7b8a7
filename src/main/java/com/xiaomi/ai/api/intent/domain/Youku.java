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

public class Youku<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Leaves both fields null; read uses the one-argument constructor instead and then calls
     * setPackageName.
     */
    public Youku() {
        super();
    }

    public static Youku read(JsonNode node, Optional<String> entityId) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The raw Youku type is used, so the entity type returned by readEntityType is not checked
        // against T at compile time.
        Youku ret = new Youku(IntentUtils.readEntityType(node, "Youku", entityId));
        // There is no has() guard, so package_name is treated as required, unlike the optional
        // name of videoName and page.
        ret.setPackageName(IntentUtils.readSlot(node.get("package_name"), String.class));
        return ret;
    }

    public static JsonNode write(Youku data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast requires writeEntityType to yield an object node, since package_name is added
        // to that same node. Note that set takes the value before the key.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(data.entity_type);
        node.set(IntentUtils.writeSlot(data.package_name), "package_name");
        return node;
    }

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
    public Youku setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public Youku setPackageName(Slot<String> package_name) {
        this.package_name = package_name;
        return this;
    }

    @Required
    private T entity_type;
    @Required
    private Slot<String> package_name;

    /**
     * Used by read; package_name is filled right after by setPackageName.
     */
    public Youku(T entity_type) {
        super();
        this.entity_type = entity_type;
    }

    public Youku(T entity_type, Slot<String> package_name) {
        super();
        this.entity_type = entity_type;
        this.package_name = package_name;
    }

    public static class videoName implements EntityType {
        public static videoName read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            videoName ret = new videoName();
            // The guarded read keeps name at Optional.EMPTY when the key is absent, so no slot is
            // built from a missing node.
            if (node.has("name")) {
                ret.setName(IntentUtils.readSlot(node.get("name"), String.class));
            };
            return ret;
        }

        public static JsonObjectNode write(videoName data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // Writes name only when it is present, so a videoName read without a name serializes
            // without the name key.
            if (data.name.isPresent()) {
                node.set(IntentUtils.writeSlot(data.name.get()), "name");
            };
            return node;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public videoName setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }

        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public videoName() {
            super();
        }
    }
    /**
     * Marker entity type: read ignores the node and write returns an empty object. fullScreen and
     * danmu below follow the same pattern.
     */
    public static class screenProjection implements EntityType {
        public static screenProjection read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            screenProjection ret = new screenProjection();
            return ret;
        }

        public static JsonObjectNode write(screenProjection data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

        public screenProjection() {
            super();
        }
    }
    /**
     * Same optional-name handling as videoName: has() on read, isPresent() on write, and
     * Optional.of in setName.
     */
    public static class page implements EntityType {
        public static page read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            page ret = new page();
            if (node.has("name")) {
                ret.setName(IntentUtils.readSlot(node.get("name"), String.class));
            };
            return ret;
        }

        public static JsonObjectNode write(page data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (data.name.isPresent()) {
                node.set(IntentUtils.writeSlot(data.name.get()), "name");
            };
            return node;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public page setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }

        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public page() {
            super();
        }
    }
    public static class fullScreen implements EntityType {
        public static fullScreen read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            fullScreen ret = new fullScreen();
            return ret;
        }

        public static JsonObjectNode write(fullScreen data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

        public fullScreen() {
            super();
        }
    }
    public static class danmu implements EntityType {
        public static danmu read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            danmu ret = new danmu();
            return ret;
        }

        public static JsonObjectNode write(danmu data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

        public danmu() {
            super();
        }
    }
    public static class channel implements EntityType {
        public static channel read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            channel ret = new channel();
            // channel reads name unconditionally, matching its @Required field, whereas videoName
            // and page skip a missing key.
            ret.setName(IntentUtils.readSlot(node.get("name"), String.class));
            return ret;
        }

        public static JsonObjectNode write(channel data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(data.name), "name");
            return node;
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

        public channel() {
            super();
        }

        /**
         * Fills the required name directly, for building a channel without going through read.
         */
        public channel(Slot<String> name) {
            super();
            this.name = name;
        }
    }
}
