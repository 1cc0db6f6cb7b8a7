/*
 * Converts the VehicleMicrophone intent entity to and from JSON. The entity has a required entity
 * type and an optional position slot whose value is the VehiclePosition enum. read builds the
 * entity from readEntityType, then sets position only when the body has that key. write starts
 * from the entity-type object and adds "position" only when it is present, so a missing key comes
 * back out as a missing key.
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

public class VehicleMicrophone<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;
    /**
     * Starts as EMPTY, so a microphone read from a body with no "position" key reports isPresent()
     * false rather than null.
     */
    private Optional<Slot<VehiclePosition>> position = (Optional<Slot<VehiclePosition>>) Optional.EMPTY;

    public VehicleMicrophone() {
    }

    public static VehicleMicrophone read(JsonNode body, Optional<String> relatedDomain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        VehicleMicrophone entity = new VehicleMicrophone(IntentUtils.readEntityType(body, "VehicleMicrophone", relatedDomain));
        if (body.has("position")) {
            // The slot value is parsed as a VehiclePosition.
            entity.setPosition(IntentUtils.readSlot(body.get("position"), VehiclePosition.class));
        }

        return entity;
    }

    public static JsonNode write(VehicleMicrophone entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode body = (JsonObjectNode)IntentUtils.writeEntityType(entity.entity_type);
        if (entity.position.isPresent()) {
            // The raw Slot cast lets the typed slot pass to writeSlot.
            body.put(IntentUtils.writeSlot((Slot)entity.position.get()), "position");
        }

        return body;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<VehiclePosition>> getPosition() {
        return this.position;
    }

    @Required
    public VehicleMicrophone setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Wraps the slot with Optional.of; no setter puts the field back to EMPTY once it is set.
     */
    public VehicleMicrophone setPosition(Slot<VehiclePosition> position) {
        this.position = Optional.of(position);
        return this;
    }

    public VehicleMicrophone(T entity_type) {
        this.entity_type = entity_type;
    }
}
