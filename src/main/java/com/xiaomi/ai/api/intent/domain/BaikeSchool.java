/*
 * Models the BaikeSchool intent: a required entity type T, whose one nested option info carries no
 * data, plus six optional string slots (name, type, attribute, special_name, school_attribute,
 * tag). read gets the entity type from IntentUtils.readEntityType and then copies each slot only
 * when its key is present. write starts from IntentUtils.writeEntityType's node and adds only the
 * slots that are present. No slot is required, so a JSON object with none of the six keys reads
 * and writes back as just the entity type.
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

public class BaikeSchool<T extends EntityType> extends IntentionEntity<T, general> {

    public static class info implements EntityType {

        /**
         * info has no fields: read ignores o and write returns an empty object node.
         */
        public static info read(JsonNode o) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new info();
        }

        public static json.JsonObjectNode write(info d) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    @Required
    private T entity_type;

    /**
     * Returns the stored entity_type, the same value getEntityType gives.
     */
    @Override
    public T entity() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public BaikeSchool setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    /**
     * Every slot here starts as the shared empty Optional and becomes present only through its
     * setter, which wraps the given slot; no setter clears a slot back to empty.
     */
    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

    public Optional<Slot<String>> getName() {
        return this.name;
    }

    public BaikeSchool setName(Slot<String> value) {
        this.name = Optional.of(value);
        return this;
    }

    private Optional<Slot<String>> type = (Optional<Slot<String>>) Optional.EMPTY;

    public Optional<Slot<String>> getType() {
        return this.type;
    }

    public BaikeSchool setType(Slot<String> value) {
        this.type = Optional.of(value);
        return this;
    }

    private Optional<Slot<String>> attribute = (Optional<Slot<String>>) Optional.EMPTY;

    public Optional<Slot<String>> getAttribute() {
        return this.attribute;
    }

    public BaikeSchool setAttribute(Slot<String> value) {
        this.attribute = Optional.of(value);
        return this;
    }

    /**
     * special_name maps to the JSON key special_name and to getSpecialName and setSpecialName; the
     * same snake-to-camel pairing applies to school_attribute.
     */
    private Optional<Slot<String>> special_name = (Optional<Slot<String>>) Optional.EMPTY;

    public Optional<Slot<String>> getSpecialName() {
        return this.special_name;
    }

    public BaikeSchool setSpecialName(Slot<String> value) {
        this.special_name = Optional.of(value);
        return this;
    }

    private Optional<Slot<String>> school_attribute = (Optional<Slot<String>>) Optional.EMPTY;

    public Optional<Slot<String>> getSchoolAttribute() {
        return this.school_attribute;
    }

    public BaikeSchool setSchoolAttribute(Slot<String> value) {
        this.school_attribute = Optional.of(value);
        return this;
    }

    private Optional<Slot<String>> tag = (Optional<Slot<String>>) Optional.EMPTY;

    public Optional<Slot<String>> getTag() {
        return this.tag;
    }

    public BaikeSchool setTag(Slot<String> value) {
        this.tag = Optional.of(value);
        return this;
    }

    /**
     * Leaves entity_type null until setEntityType is called.
     */
    public BaikeSchool() {
    }

    public static BaikeSchool read(
            JsonNode o, Optional<String> referrer)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // Each key is checked with has before reading, so a missing key leaves its slot empty; for
        // example, input holding only name and tag yields name and tag present and the other four
        // empty.
        BaikeSchool d = new BaikeSchool<>(IntentUtils.readEntityType(o, "BaikeSchool", referrer));
        if (o.has("name")) {
            d.setName(IntentUtils.readSlot(o.get("name"), String.class));
        }
        if (o.has("type")) {
            d.setType(IntentUtils.readSlot(o.get("type"), String.class));
        }
        if (o.has("attribute")) {
            d.setAttribute(IntentUtils.readSlot(o.get("attribute"), String.class));
        }
        if (o.has("special_name")) {
            d.setSpecialName(IntentUtils.readSlot(o.get("special_name"), String.class));
        }
        if (o.has("school_attribute")) {
            d.setSchoolAttribute(IntentUtils.readSlot(o.get("school_attribute"), String.class));
        }
        if (o.has("tag")) {
            d.setTag(IntentUtils.readSlot(o.get("tag"), String.class));
        }
        return d;
    }

    public static JsonNode write(BaikeSchool d)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Emits slots in the same order they are read, skipping empty ones; continuing the
        // example, the output holds the entity type's fields plus name and tag only.
        JsonObjectNode o = (JsonObjectNode) IntentUtils.writeEntityType(d.entity_type);
        if (d.name.isPresent()) {
            // The raw Slot cast drops the String type argument before the call to writeSlot.
            o.setField(IntentUtils.writeSlot((Slot) d.name.get()), "name");
        }
        if (d.type.isPresent()) {
            o.setField(IntentUtils.writeSlot((Slot) d.type.get()), "type");
        }
        if (d.attribute.isPresent()) {
            o.setField(IntentUtils.writeSlot((Slot) d.attribute.get()), "attribute");
        }
        if (d.special_name.isPresent()) {
            o.setField(IntentUtils.writeSlot((Slot) d.special_name.get()), "special_name");
        }
        if (d.school_attribute.isPresent()) {
            o.setField(IntentUtils.writeSlot((Slot) d.school_attribute.get()), "school_attribute");
        }
        if (d.tag.isPresent()) {
            o.setField(IntentUtils.writeSlot((Slot) d.tag.get()), "tag");
        }
        return o;
    }

    /**
     * The only non-default constructor; all six slots start empty and are filled with the setters.
     */
    public BaikeSchool(T entity_type) {
        this.entity_type = entity_type;
    }

}
