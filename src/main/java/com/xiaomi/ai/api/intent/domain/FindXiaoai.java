/*
 * Holds an entity type, a required string name slot and optional resource_id and phone_brief
 * slots, and converts them to and from JSON under the domain name "FindXiaoai". read always reads
 * name and sets each optional slot only when its key exists. write always emits name and adds the
 * optional slots only when present, so absent keys stay absent across a round trip. It declares no
 * nested entity-type classes, so T must be supplied by another EntityType implementation.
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

public class FindXiaoai<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<String>> resource_id = Optional.EMPTY;
    private Optional<Slot<String>> phone_brief = Optional.EMPTY;

    @Required
    private T entity_type;

    /**
     * Set only by the two-argument constructor or by setName. write passes it to writeSlot
     * unchecked, so it must be assigned first.
     */
    @Required
    private Slot<String> name;

    public FindXiaoai() {
    }

    public static FindXiaoai read(JsonNode json, Optional<String> customType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        FindXiaoai intention = new FindXiaoai(IntentUtils.readEntityType(json, "FindXiaoai", customType));
        // There is no has check for name, so the key is expected in the input; the optional keys
        // below are guarded.
        intention.setName(IntentUtils.readSlot(json.get("name"), String.class));
        if (json.has("resource_id")) {
            intention.setResourceId(IntentUtils.readSlot(json.get("resource_id"), String.class));
        }
        if (json.has("phone_brief")) {
            intention.setPhoneBrief(IntentUtils.readSlot(json.get("phone_brief"), String.class));
        }
        return intention;
    }

    /**
     * The (Slot) casts are needed because the raw FindXiaoai parameter erases the Optional type
     * arguments, so get() returns Object. Each set call takes the value before the key.
     */
    public static JsonNode write(FindXiaoai intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode json = (JsonObjectNode) IntentUtils.writeEntityType(intention.entity_type);
        json.set(IntentUtils.writeSlot(intention.name), "name");
        if (intention.resource_id.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) intention.resource_id.get()), "resource_id");
        }
        if (intention.phone_brief.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) intention.phone_brief.get()), "phone_brief");
        }
        return json;
    }

    public FindXiaoai(T entity_type) {
        this.entity_type = entity_type;
    }

    public FindXiaoai(T entity_type, Slot<String> name) {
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
    public FindXiaoai setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public FindXiaoai setName(Slot<String> name) {
        this.name = name;
        return this;
    }

    /**
     * The optional setters wrap their argument with Optional.of and return this for chaining.
     * Nothing resets a slot back to Optional.EMPTY.
     */
    public FindXiaoai setPhoneBrief(Slot<String> phone_brief) {
        this.phone_brief = Optional.of(phone_brief);
        return this;
    }

    public FindXiaoai setResourceId(Slot<String> resource_id) {
        this.resource_id = Optional.of(resource_id);
        return this;
    }

}
