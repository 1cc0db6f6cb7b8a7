/*
 * Models an intent with two required string slots, type and tag, four optional slots (school,
 * grade, number, name), and an entity type that may be one of the two field-less nested types.
 * read gets the entity type from IntentUtils.readEntityType, then reads type and tag
 * unconditionally and each optional slot only when its key exists. write mirrors this on the
 * object returned by IntentUtils.writeEntityType. The three-argument constructor fills every
 * required part, while the others leave type and tag null until their setters run.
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

public class Composition<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * tag and name carry no data: read ignores its payload and write returns an empty object. They
     * share names with the outer slot fields but are separate types.
     */
    public static class tag implements EntityType {
        public tag() {
        }

        public static tag read(JsonNode payload) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new tag();
        }

        public static JsonObjectNode write(tag tag) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode payload = IntentUtils.objectMapper.createObjectNode();
            return payload;
        }
    }

    public static class name implements EntityType {
        public name() {
        }

        public static name read(JsonNode payload) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new name();
        }

        public static JsonObjectNode write(name name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode payload = IntentUtils.objectMapper.createObjectNode();
            return payload;
        }
    }

    @Required
    private T entity_type;

    /**
     * Required slot; read sets it without checking has, and write always emits it.
     */
    @Required
    private Slot<String> type;

    @Required
    private Slot<String> tag;

    /**
     * Optional slots start as the shared empty Optional and are written only once a setter wraps a
     * value with Optional.of.
     */
    private Optional<Slot<String>> school = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> grade = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * The only numeric slot, read with Integer.class rather than String.class.
     */
    private Optional<Slot<Integer>> number = (Optional<Slot<Integer>>) Optional.EMPTY;

    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

    public Composition() {
    }

    /**
     * Leaves type and tag null; set them before calling write, which passes them to writeSlot
     * without a presence check.
     */
    public Composition(T entity_type) {

        this.entity_type = entity_type;

    }

    public Composition(T entity_type, Slot<String> type, Slot<String> tag) {

        this.entity_type = entity_type;

        this.type = type;

        this.tag = tag;

    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Slot<String> getType() {
        return this.type;
    }

    @Required
    public Slot<String> getTag() {
        return this.tag;
    }

    public Optional<Slot<String>> getSchool() {
        return this.school;
    }

    public Optional<Slot<String>> getGrade() {
        return this.grade;
    }

    public Optional<Slot<Integer>> getNumber() {
        return this.number;
    }

    public Optional<Slot<String>> getName() {
        return this.name;
    }

    @Required
    public Composition setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public Composition setType(Slot<String> type) {
        this.type = type;
        return this;
    }

    @Required
    public Composition setTag(Slot<String> tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Each optional setter replaces any earlier value and returns this, so calls can be chained,
     * e.g. setSchool(s).setGrade(g).
     */
    public Composition setSchool(Slot<String> school) {
        this.school = Optional.of(school);
        return this;
    }

    public Composition setGrade(Slot<String> grade) {
        this.grade = Optional.of(grade);
        return this;
    }

    public Composition setNumber(Slot<Integer> number) {
        this.number = Optional.of(number);
        return this;
    }

    public Composition setName(Slot<String> name) {
        this.name = Optional.of(name);
        return this;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    public static Composition read(JsonNode payload, Optional<String> spec) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Composition composition = new Composition((EntityType) IntentUtils.readEntityType(payload, "Composition", spec));
        // type and tag use payload.get without a has check, unlike the optional keys below, so a
        // missing key hands readSlot a null node.
        composition.setType(IntentUtils.readSlot(payload.get("type"), String.class));
        composition.setTag(IntentUtils.readSlot(payload.get("tag"), String.class));
        // Optional keys are read only when present, so an absent key keeps the field's empty
        // Optional.
        if (payload.has("school")) {
            composition.setSchool(IntentUtils.readSlot(payload.get("school"), String.class));
        }
        if (payload.has("grade")) {
            composition.setGrade(IntentUtils.readSlot(payload.get("grade"), String.class));
        }
        if (payload.has("number")) {
            composition.setNumber(IntentUtils.readSlot(payload.get("number"), Integer.class));
        }
        if (payload.has("name")) {
            composition.setName(IntentUtils.readSlot(payload.get("name"), String.class));
        }
        return composition;
    }

    public static JsonNode write(Composition composition) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Required parts are written first into the entity type's object, then each optional slot
        // only when present; e.g. with just school set, the keys added are type, tag and school.
        JsonObjectNode payload = (JsonObjectNode) IntentUtils.writeEntityType(composition.entity_type);
        payload.put(IntentUtils.writeSlot(composition.type), "type");
        payload.put(IntentUtils.writeSlot(composition.tag), "tag");
        if (composition.school.isPresent()) {
            payload.put(IntentUtils.writeSlot((Slot) composition.school.get()), "school");
        }
        if (composition.grade.isPresent()) {
            payload.put(IntentUtils.writeSlot((Slot) composition.grade.get()), "grade");
        }
        if (composition.number.isPresent()) {
            payload.put(IntentUtils.writeSlot((Slot) composition.number.get()), "number");
        }
        if (composition.name.isPresent()) {
            payload.put(IntentUtils.writeSlot((Slot) composition.name.get()), "name");
        }
        return payload;
    }
}
