/*
 * Models a general-domain intent entity that pairs an entity type T with a required package_name
 * string slot, and converts it to and from one flat Jackson object node. The static read gets the
 * entity type from IntentUtils.readEntityType, then fills package_name from the same node. write
 * reverses this: IntentUtils.writeEntityType builds the object node and package_name is added to
 * it. The nested videoName, page and channel classes are EntityType implementations with their own
 * read/write pairs; videoName and page treat name as optional, while channel requires it.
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

public class XiaomiVideo<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Leaves entity_type and package_name null; write reads both, so set them through the setters
     * before serializing.
     */
    public XiaomiVideo() {
        super();
    }

    /**
     * The literal "XiaomiVideo" and entityId go to readEntityType along with the whole node.
     * package_name is read from that same node rather than from a child, so the entity-type fields
     * and package_name sit side by side in one JSON object. There is no has() check here, so a
     * missing key is handled however readSlot treats the null that node.get returns.
     */
    public static XiaomiVideo read(JsonNode node, Optional<String> entityId) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        XiaomiVideo ret = new XiaomiVideo(IntentUtils.readEntityType(node, "XiaomiVideo", entityId));
        ret.setPackageName(IntentUtils.readSlot(node.get("package_name"), String.class));
        return ret;
    }

    public static JsonNode write(XiaomiVideo data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast requires writeEntityType to return an object node, because package_name is
        // added to that same node, mirroring the flat layout read expects. JsonObjectNode.set
        // takes the value first and the key second.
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
    public XiaomiVideo setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public XiaomiVideo setPackageName(Slot<String> package_name) {
        this.package_name = package_name;
        return this;
    }

    /**
     * Stored entity type; entity() and getEntityType() both return it, and write hands it to
     * writeEntityType.
     */
    @Required
    private T entity_type;
    @Required
    private Slot<String> package_name;

    public XiaomiVideo(T entity_type) {
        super();
        this.entity_type = entity_type;
    }

    public XiaomiVideo(T entity_type, Slot<String> package_name) {
        super();
        this.entity_type = entity_type;
        this.package_name = package_name;
    }

    public static class videoName implements EntityType {
        public static videoName read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            videoName ret = new videoName();
            // name is optional here: the key is checked first, so a missing name leaves the field
            // at Optional.EMPTY instead of passing the null from node.get into readSlot.
            if (node.has("name")) {
                ret.setName(IntentUtils.readSlot(node.get("name"), String.class));
            };
            return ret;
        }

        public static JsonObjectNode write(videoName data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // Only a name set through setName is written, so a videoName read without a name
            // writes back without the name key.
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
     * Same shape as videoName: an optional name slot, guarded by has() on read and isPresent() on
     * write, and wrapped by Optional.of in setName.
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
    public static class channel implements EntityType {
        public static channel read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            channel ret = new channel();
            // Unlike videoName and page, channel reads name unconditionally, matching its
            // @Required field.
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

        public channel(Slot<String> name) {
            super();
            this.name = name;
        }
    }
}
