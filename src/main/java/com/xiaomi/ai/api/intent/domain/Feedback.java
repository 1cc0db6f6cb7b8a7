/*
 * Models the intent-feedback intent, which carries nothing but its entity type T, and converts it
 * to and from JSON. read hands the whole node to IntentUtils.readEntityType with the name
 * "Feedback" and the provider, and write returns the node that IntentUtils.writeEntityType builds
 * for entity_type. Most of the nested entity types are empty markers. satisfactionEvaluation alone
 * holds data: a required source slot and an optional result slot drawn from
 * SatisfactionEvaluationResult.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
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
 * 意图反馈
 */
public class Feedback<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * The no-argument constructor leaves this null, whereas read always supplies it through the
     * one-argument constructor.
     */
    @Required
    private T entity_type;

    public Feedback() {
    }

    public static Feedback read(JsonNode node, Optional<String> provider) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new Feedback(IntentUtils.readEntityType(node, "Feedback", provider));
    }

    /**
     * There are no slots at this level, so the output is exactly the entity type's node, cast to
     * JsonObjectNode.
     */
    public static JsonNode write(Feedback feedback) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode sNode = (JsonObjectNode) IntentUtils.writeEntityType(feedback.entity_type);
        return sNode;
    }

    /**
     * Marker entity type: read ignores the node and write yields an empty object, so the selected
     * class is the whole payload. chat, defect, evaluation and swear work the same way.
     */
    public static class active implements EntityType {

        public active() {
        }

        public static active read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new active();
        }

        public static JsonObjectNode write(active entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class chat implements EntityType {

        public chat() {
        }

        public static chat read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new chat();
        }

        public static JsonObjectNode write(chat entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class defect implements EntityType {

        public defect() {
        }

        public static defect read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new defect();
        }

        public static JsonObjectNode write(defect entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * The only Feedback entity type with slots. source is required and kept as a plain Slot, while
     * result is optional and starts as Optional.EMPTY.
     */
    public static class satisfactionEvaluation implements EntityType {

        private Optional<Slot<SatisfactionEvaluationResult>> result;
        @Required
        private Slot<String> source;

        /**
         * Leaves source null; read fills it right away through setSource.
         */
        public satisfactionEvaluation() {
            result = (Optional<Slot<SatisfactionEvaluationResult>>) Optional.EMPTY;
        }

        /**
         * Sets the required source at construction and leaves result empty, so the object is ready
         * for write without further calls.
         */
        public satisfactionEvaluation(Slot<String> source) {
            this.result = (Optional<Slot<SatisfactionEvaluationResult>>) Optional.EMPTY;
            this.source = source;
        }

        /**
         * source is read without a has check because it is required. If the key is missing,
         * Jackson's get returns null and that null is what readSlot receives. result is read only
         * when its key exists, so a node holding just a source key gives an empty result.
         */
        public static satisfactionEvaluation read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            satisfactionEvaluation entity = new satisfactionEvaluation();
            entity.setSource(IntentUtils.readSlot(node.get("source"), String.class));
            if (node.has("result")) {
                entity.setResult(IntentUtils.readSlot(node.get("result"), SatisfactionEvaluationResult.class));
            }
            return entity;
        }

        public static JsonObjectNode write(satisfactionEvaluation entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode sNode = IntentUtils.objectMapper.createObjectNode();
            // source is written with no presence check, so it must already be set, through read,
            // the one-argument constructor or setSource, before write runs.
            sNode.set(IntentUtils.writeSlot(entityType.source), "source");
            if (entityType.result.isPresent()) {
                sNode.set(IntentUtils.writeSlot((Slot<SatisfactionEvaluationResult>) entityType.result.get()), "result");
            }
            return sNode;
        }

        public Optional<Slot<SatisfactionEvaluationResult>> getResult() {
            return this.result;
        }

        @Required
        public Slot<String> getSource() {
            return this.source;
        }

        public satisfactionEvaluation setResult(Slot<SatisfactionEvaluationResult> slot) {
            this.result = Optional.of(slot);
            return this;
        }

        /**
         * Plain assignment rather than Optional.of, matching the required field, which is not
         * wrapped in Optional.
         */
        @Required
        public satisfactionEvaluation setSource(Slot<String> source) {
            this.source = source;
            return this;
        }
    }

    public static class evaluation implements EntityType {

        public evaluation() {
        }

        public static evaluation read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new evaluation();
        }

        public static JsonObjectNode write(evaluation entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class swear implements EntityType {

        public swear() {
        }

        public static swear read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new swear();
        }

        public static JsonObjectNode write(swear entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Returns the same value as getEntityType, through the IntentionEntity override.
     */
    @Override
    public T entity() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Feedback setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    /**
     * The constructor read uses; it sets only entity_type because Feedback has no slots of its
     * own.
     */
    public Feedback(T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Ids run from 0 to 2 and each name equals its constant's name, so find("DISLIKE") returns
     * DISLIKE. The match is case-sensitive, so "dislike" gives null.
     */
    public enum SatisfactionEvaluationResult {
        /**
         * LIKE is Jackson's fallback only when Jackson maps this enum itself with
         * unknown-values-as-default enabled; find and read return null for unknown strings
         * instead.
         */
        @JsonEnumDefaultValue
        LIKE(0, "LIKE"),
        DISLIKE(1, "DISLIKE"),
        OTHER(2, "OTHER");

        private int id;
        private String name;

        SatisfactionEvaluationResult(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static SatisfactionEvaluationResult find(String str) {
            for (SatisfactionEvaluationResult type : values()) {
                if (type.name.equals(str)) {
                    return type;
                }
            }
            return null;
        }

        public static SatisfactionEvaluationResult read(String str) {
            return find(str);
        }

        /**
         * The inverse of read for every constant; a null argument throws NullPointerException.
         */
        public static String write(SatisfactionEvaluationResult type) {
            return type.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }
}
