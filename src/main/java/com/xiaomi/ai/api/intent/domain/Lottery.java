/*
 * Carries an intent entity whose entity type is stored rather than fixed, plus five optional
 * slots: four strings and a Miai.Datetime. read first builds the instance around the entity type
 * that IntentUtils.readEntityType returns for "Lottery", then sets each optional slot only when
 * its key is in the node. write starts from the node IntentUtils.writeEntityType produces and adds
 * each optional slot only when it is present. The four nested classes are field-less EntityType
 * implementations whose read ignores its input and whose write produces an empty object.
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
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

/**
 * Unlike the domains whose entity() builds a new general, this one returns the stored entity_type.
 * A default-constructed Lottery keeps entity_type null until setEntityType runs, and entity()
 * returns that null.
 */
public class Lottery<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;
    private Optional<Slot<String>> name = Optional.EMPTY;
    private Optional<Slot<String>> category = Optional.EMPTY;
    private Optional<Slot<String>> type = Optional.EMPTY;
    private Optional<Slot<String>> issue = Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> src_time = Optional.EMPTY;

    public Lottery(T entity_type) {
        this.entity_type = entity_type;
    }

    public Lottery() {
    }

    @Override
    public T entity() {
        return entity_type;
    }

    /**
     * typeName is passed to readEntityType together with "Lottery". Each optional key is read only
     * when node.has reports it. A node carrying only name and issue therefore leaves category,
     * type and src_time at Optional.EMPTY.
     */
    public static Lottery read(JsonNode node, Optional<String> typeName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Lottery lottery = new Lottery(IntentUtils.readEntityType(node, "Lottery", typeName));
        if (node.has("name")) {
            lottery.setName(IntentUtils.readSlot(node.get("name"), String.class));
        }
        if (node.has("category")) {
            lottery.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
        }
        if (node.has("type")) {
            lottery.setType(IntentUtils.readSlot(node.get("type"), String.class));
        }
        if (node.has("issue")) {
            lottery.setIssue(IntentUtils.readSlot(node.get("issue"), String.class));
        }
        if (node.has("src_time")) {
            lottery.setSrcTime(IntentUtils.readSlot(node.get("src_time"), Miai.Datetime.class));
        }
        return lottery;
    }

    /**
     * The cast needs writeEntityType to return an object node, since any other node type throws
     * ClassCastException here. The returned node is that same object, now holding the entity-type
     * output plus each present slot. The (Slot) casts are needed because lottery is a raw Lottery,
     * so Optional.get() yields Object.
     */
    public static JsonNode write(Lottery lottery) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonNode node = IntentUtils.writeEntityType(lottery.entity_type);
        JsonObjectNode entityNode = (JsonObjectNode) node;
        if (lottery.name.isPresent()) {
            entityNode.set(IntentUtils.writeSlot((Slot) lottery.name.get()), "name");
        }
        if (lottery.category.isPresent()) {
            entityNode.set(IntentUtils.writeSlot((Slot) lottery.category.get()), "category");
        }
        if (lottery.type.isPresent()) {
            entityNode.set(IntentUtils.writeSlot((Slot) lottery.type.get()), "type");
        }
        if (lottery.issue.isPresent()) {
            entityNode.set(IntentUtils.writeSlot((Slot) lottery.issue.get()), "issue");
        }
        if (lottery.src_time.isPresent()) {
            entityNode.set(IntentUtils.writeSlot((Slot) lottery.src_time.get()), "src_time");
        }
        return node;
    }

    public Optional<Slot<String>> getCategory() {
        return this.category;
    }

    public Lottery setCategory(Slot<String> slot) {
        this.category = Optional.of(slot);
        return this;
    }


    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * Replaces the value that entity() returns and that write serializes first.
     */
    @Required
    public Lottery setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }


    public Optional<Slot<String>> getIssue() {
        return this.issue;
    }

    public Lottery setIssue(Slot<String> slot) {
        this.issue = Optional.of(slot);
        return this;
    }



    public Optional<Slot<String>> getName() {
        return this.name;
    }

    public Lottery setName(Slot<String> slot) {
        this.name = Optional.of(slot);
        return this;
    }

    public Optional<Slot<Miai.Datetime>> getSrcTime() {
        return this.src_time;
    }

    public Lottery setSrcTime(Slot<Miai.Datetime> slot) {
        this.src_time = Optional.of(slot);
        return this;
    }

    public Optional<Slot<String>> getType() {
        return this.type;
    }

    public Lottery setType(Slot<String> slot) {
        this.type = Optional.of(slot);
        return this;
    }

    /**
     * Entity type with no fields: read ignores the node it is given and write returns a new empty
     * object, so the class itself is the only information it carries.
     */
    public static class drawResult implements EntityType {
        public static drawResult read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new drawResult();
        }

        public static JsonObjectNode write(drawResult result) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode entityNode = IntentUtils.objectMapper.createObjectNode();
            return entityNode;
        }
    }

    /**
     * Same shape as drawResult: no state, read ignores its input and write yields an empty object.
     */
    public static class drawTime implements EntityType {
        public static drawTime read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new drawTime();
        }

        public static JsonObjectNode write(drawTime time) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode entityNode = IntentUtils.objectMapper.createObjectNode();
            return entityNode;
        }
    }

    /**
     * Same shape as drawResult, with nothing read from or written to JSON.
     */
    public static class introduction implements EntityType {
        public static introduction read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new introduction();
        }

        public static JsonObjectNode write(introduction intro) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode entityNode = IntentUtils.objectMapper.createObjectNode();
            return entityNode;
        }
    }

    /**
     * Same shape as drawResult; the parameter of write is not used.
     */
    public static class trend implements EntityType {
        public static trend read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new trend();
        }

        public static JsonObjectNode write(trend value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode entityNode = IntentUtils.objectMapper.createObjectNode();
            return entityNode;
        }
    }
}
