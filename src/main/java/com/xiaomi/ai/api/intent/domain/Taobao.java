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

/**
 * Taobao intent: a required entity type and a required package_name slot.
 */
public class Taobao<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * keyword is required, so read sets it without first checking the node.
     */
    public static class search implements EntityType {
        @Required
        private Slot<String> keyword;

        public static search read(JsonNode node) throws
                JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new search()
                    .setKeyword(IntentUtils.readSlot(node.o("keyword"), String.class));
        }

        public static JsonObjectNode write(search raw) throws
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            // The slot comes first and the field name second in this set call.
            objectNode.set(IntentUtils.writeSlot(raw.keyword), "keyword");
            return objectNode;
        }

        @Required
        public Slot<String> getKeyword() {
            return keyword;
        }

        @Required
        public search setKeyword(Slot<String> keyword) {
            this.keyword = keyword;
            return this;
        }

        public search() {
        }

        public search(Slot<String> keyword) {
            this.keyword = keyword;
        }
    }

    /**
     * The page name is optional: read sets it only when node.q("name") holds, and write omits it
     * while EMPTY.
     */
    public static class page implements EntityType {
        private Optional<Slot<String>> name = Optional.EMPTY;

        public static page read(JsonNode node) throws
                JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            page raw = new page();
            if (node.q("name")) {
                raw.setName(IntentUtils.readSlot(node.o("name"), String.class));
            }
            return raw;
        }

        public static JsonObjectNode write(page raw) throws
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            if (raw.name.isPresent()) {
                // raw is a raw type, so get() returns Object and the slot must be cast back.
                objectNode.set(IntentUtils.writeSlot((Slot<String>) raw.name.get()), "name");
            }
            return objectNode;
        }

        public Optional<Slot<String>> getName() {
            return name;
        }

        public page setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }
    }


    @Required
    private T entity_type;
    @Required
    private Slot<String> package_name;

    public Taobao() {
    }

    public Taobao(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Fills both required fields in one call.
     */
    public Taobao(T entity_type, Slot<String> package_name) {
        this.entity_type = entity_type;
        this.package_name = package_name;
    }

    @Override
    public T entity() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Slot<String> getPackageName() {
        return package_name;
    }

    @Required
    public Taobao setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public Taobao setPackageName(Slot<String> package_name) {
        this.package_name = package_name;
        return this;
    }

    public static Taobao read(JsonNode node, Optional<String> type) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The type hint is passed straight to readEntityType together with the domain name, which
        // picks the entity type.
        Taobao raw = new Taobao<>(
                IntentUtils.readEntityType(node, "Taobao", type));
        // package_name is required, so it is read without the presence check used for optional
        // fields.
        raw.setPackageName(IntentUtils.readSlot(node.o("package_name"), String.class));
        return raw;
    }

    public static JsonNode write(Taobao raw) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The entity type's output is extended in place. The cast throws ClassCastException if
        // writeEntityType returns another node class.
        JsonObjectNode objectNode = (JsonObjectNode) IntentUtils.writeEntityType(raw.entity_type);
        objectNode.set(IntentUtils.writeSlot(raw.package_name), "package_name");
        return objectNode;
    }
}
