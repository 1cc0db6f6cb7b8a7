/*
 * DriveRecorder intent payload holds only an entity type and converts it to and from JSON through
 * IntentUtils, passing the "DriveRecorder" name on read. The nested directive type wraps one
 * required name slot typed Vehicle.DRDirective. Its read and write map that slot to and from a
 * "name" key.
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

public class DriveRecorder<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T entity_type;

    public DriveRecorder(T entity_type) {
        this.entity_type = entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public DriveRecorder setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Override
    public T entity() {
        return entity_type;
    }

    /**
     * An entity type whose whole content is the name slot; the no-argument constructor leaves name
     * null until read or setName fills it.
     */
    public static class directive implements EntityType {

        @Required
        private Slot<Vehicle.DRDirective> name;

        public directive(Slot<Vehicle.DRDirective> name) {
            this.name = name;
        }

        @Required
        public Slot<Vehicle.DRDirective> getName() {
            return name;
        }

        @Required
        public directive setName(Slot<Vehicle.DRDirective> name) {
            this.name = name;
            return this;
        }

        public static directive read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            directive domain = new directive();
            // The key is read without a has check because name is required, unlike the optional
            // fields of sibling entity types.
            domain.setName(IntentUtils.readSlot(node.get("name"), Vehicle.DRDirective.class));
            return domain;
        }

        public static JsonObjectNode write(directive domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // Written unconditionally, so a directive built with the no-argument constructor and
            // never given a name passes null to writeSlot.
            node.set(IntentUtils.writeSlot(domain.name), "name");
            return node;
        }

        public directive() {
        }
    }

    public DriveRecorder() {
    }

    public static DriveRecorder read(JsonNode node, Optional<String> domainName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // Everything this payload carries comes from readEntityType; no other keys of node are
        // consulted.
        DriveRecorder domain = new DriveRecorder(IntentUtils.readEntityType(node, "DriveRecorder", domainName));
        return domain;
    }

    public static JsonNode write(DriveRecorder domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(domain.entity_type);
        // The returned node is the entity-type output with nothing added, mirroring read.
        return node;
    }
}
