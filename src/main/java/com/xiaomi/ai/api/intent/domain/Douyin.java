/*
 * Douyin intent payload pairs a required entity type with a required package_name slot and
 * converts both to and from JSON. read gets the entity type from IntentUtils.readEntityType under
 * the "Douyin" name, then fills package_name. write starts from the node
 * IntentUtils.writeEntityType produces and adds package_name beside it. The nested page type keeps
 * an optional name slot and has its own read/write pair for a page entity's fields.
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

public class Douyin<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T entity_type;
    @Required
    private Slot<String> package_name;

    public Douyin(T entity_type) {
        this.entity_type = entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Douyin setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public Slot<String> getPackageName() {
        return package_name;
    }

    @Required
    public Douyin setPackageName(Slot<String> package_name) {
        this.package_name = package_name;
        return this;
    }

    @Override
    public T entity() {
        return entity_type;
    }

    public static class page implements EntityType {

        /**
         * Starts as the shared empty Optional, so write leaves "name" out unless setName ran or
         * read found the key; an absent name stays absent through a read-then-write round trip.
         */
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public static page read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            page domain = new page();
            if (node.has("name")) {
                domain.setName(IntentUtils.readSlot(node.get("name"), String.class));
            }
            return domain;
        }

        public static JsonObjectNode write(page domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (domain.name.isPresent()) {
                // This set signature takes the value first and the key second.
                node.set(IntentUtils.writeSlot(domain.name.get()), "name");
            }
            return node;
        }

        public Optional<Slot<String>> getName() {
            return name;
        }

        public page setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }
    }

    /**
     * Leaves entity_type and package_name null until the setters run.
     */
    public Douyin() {
    }

    public static Douyin read(JsonNode node, Optional<String> domainName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Douyin domain = new Douyin(IntentUtils.readEntityType(node, "Douyin", domainName));
        // Unlike page.name, package_name is read without a has check, since the field is required;
        // readSlot receives whatever get returns for that key.
        domain.setPackageName(IntentUtils.readSlot(node.get("package_name"), String.class));
        return domain;
    }

    public static JsonNode write(Douyin domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast assumes writeEntityType returns a JsonObjectNode; package_name is added to that
        // same node, at the same level as the entity-type output.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(domain.entity_type);
        node.set(IntentUtils.writeSlot(domain.package_name), "package_name");
        return node;
    }

    public Douyin(T entity_type, Slot<String> package_name) {
        this.entity_type = entity_type;
        this.package_name = package_name;
    }
}
