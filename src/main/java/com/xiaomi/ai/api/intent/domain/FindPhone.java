/*
 * Models a phone-finding intention with an entity type, a required name slot and two optional
 * string slots, and converts it to and from JSON. read gets the entity type from
 * IntentUtils.readEntityType and reads name without checking for its key. It sets resource_id and
 * phone_brief only when their keys are present. write reverses this: it always emits name and
 * emits each optional slot only when it holds a value. The nested setting class is a field-less
 * entity type that reads nothing and writes an empty object node.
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

public class FindPhone<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<String>> resource_id = Optional.EMPTY;
    private Optional<Slot<String>> phone_brief = Optional.EMPTY;

    @Required
    private T entity_type;

    /**
     * Required and plain, not Optional. The no-argument and one-argument constructors leave it
     * null, so setName must run before write, which hands it to writeSlot without any check.
     */
    @Required
    private Slot<String> name;

    public FindPhone() {
    }

    public static FindPhone read(JsonNode json, Optional<String> customType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        FindPhone intention = new FindPhone(IntentUtils.readEntityType(json, "FindPhone", customType));
        // Unlike the optional keys, name is read with no has check, so the input is expected to
        // carry a name key.
        intention.setName(IntentUtils.readSlot(json.get("name"), String.class));
        if (json.has("resource_id")) {
            intention.setResourceId(IntentUtils.readSlot(json.get("resource_id"), String.class));
        }
        if (json.has("phone_brief")) {
            intention.setPhoneBrief(IntentUtils.readSlot(json.get("phone_brief"), String.class));
        }
        return intention;
    }

    public static JsonNode write(FindPhone intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode json = (JsonObjectNode) IntentUtils.writeEntityType(intention.entity_type);
        // name is the raw Slot type here, so no cast is needed. The Optional fields below need
        // (Slot) casts because get() on a raw Optional returns Object.
        json.set(IntentUtils.writeSlot(intention.name), "name");
        if (intention.resource_id.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) intention.resource_id.get()), "resource_id");
        }
        if (intention.phone_brief.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) intention.phone_brief.get()), "phone_brief");
        }
        return json;
    }

    public FindPhone(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Sets both required members at once, so the object is ready for write without further
     * setters.
     */
    public FindPhone(T entity_type, Slot<String> name) {
        this.entity_type = entity_type;
        this.name = name;
    }

    @Override
    public T entity() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Slot<String> getName() {
        return this.name;
    }

    public Optional<Slot<String>> getPhoneBrief() {
        return this.phone_brief;
    }

    public Optional<Slot<String>> getResourceId() {
        return this.resource_id;
    }

    @Required
    public FindPhone setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public FindPhone setName(Slot<String> name) {
        this.name = name;
        return this;
    }

    public FindPhone setPhoneBrief(Slot<String> phone_brief) {
        this.phone_brief = Optional.of(phone_brief);
        return this;
    }

    public FindPhone setResourceId(Slot<String> resource_id) {
        this.resource_id = Optional.of(resource_id);
        return this;
    }

    public static class setting implements EntityType {
        public static setting read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new setting();
        }

        public static JsonObjectNode write(setting entity_type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

}
