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
 * Entity for the "DianPing" domain with an optional package_name. The nested search and page types
 * each carry one optional slot of their own.
 */
public class DianPing<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * package_name is read only when node.q reports the key; otherwise it keeps the EMPTY from its
     * initializer.
     */
    public static DianPing read (final JsonNode node, final Optional<String> domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        final DianPing obj = new DianPing<>(IntentUtils.readEntityType(node, "DianPing", domain));
        if (node.q("package_name")) {
            obj.setPackageName(IntentUtils.readSlot(node.o("package_name"), String.class));
        }
        return obj;
    }

    public static JsonNode write (final DianPing obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        final JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(obj.entity_type);
        if (obj.package_name.isPresent()) {
            // The raw Slot cast is needed because obj is a raw DianPing, so get() returns Object.
            node.set(IntentUtils.writeSlot((Slot) obj.package_name.get()), "package_name");
        }
        return node;
    }

    @Override
    public T entity () {
        return entity_type;
    }

    @Required
    private T entity_type;

    /**
     * Must start as EMPTY rather than null, because write calls isPresent on it unconditionally.
     */
    private Optional<Slot<String>> package_name = (Optional<Slot<String>>) Optional.EMPTY;

    public static class search implements EntityType {

        public static search read (final JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final search obj = new search();
            if (node.q("keyword")) {
                obj.setKeyword(IntentUtils.readSlot(node.o("keyword"), String.class));
            }
            return obj;
        }

        public static JsonObjectNode write (final search obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (obj.keyword.isPresent()) {
                // No cast is needed here, unlike the outer write: search is not generic, so
                // keyword keeps its Slot type.
                node.set(IntentUtils.writeSlot(obj.keyword.get()), "keyword");
            }
            return node;
        }

        private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;

        public Optional<Slot<String>> getKeyword () {
            return this.keyword;
        }

        public search setKeyword (final Slot<String> keyword) {
            this.keyword = Optional.of(keyword);
            return this;
        }

        public search() {
        }
    }

    public static class page implements EntityType {

        public static page read (final JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final page obj = new page();
            if (node.q("name")) {
                obj.setName(IntentUtils.readSlot(node.o("name"), String.class));
            }
            return obj;
        }

        public static JsonObjectNode write (final page obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (obj.name.isPresent()) {
                node.set(IntentUtils.writeSlot(obj.name.get()), "name");
            }
            return node;
        }

        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public Optional<Slot<String>> getName () {
            return this.name;
        }

        public page setName (final Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }

        public page() {
        }
    }

    @Required
    public T getEntityType () {
        return entity_type;
    }

    public Optional<Slot<String>> getPackageName () {
        return this.package_name;
    }

    @Required
    public DianPing setEntityType (T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Wraps with Optional.of on every call; nothing in this class clears package_name once it is
     * set.
     */
    public DianPing setPackageName (final Slot<String> package_name) {
        this.package_name = Optional.of(package_name);
        return this;
    }

    /**
     * entity_type stays null until setEntityType; write passes it straight to writeEntityType.
     */
    public DianPing() {
    }

    public DianPing(T entity_type) {
        this.entity_type = entity_type;
    }
}
