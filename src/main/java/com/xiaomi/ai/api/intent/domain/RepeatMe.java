/*
 * Maps a repeat-me intention to and from JSON: a required string slot "text", an optional integer
 * slot "repetition", and an entity type chosen through IntentUtils.readEntityType for the name
 * "RepeatMe" and the given variant. read builds the instance from that entity type, then sets the
 * slots. write starts from the JSON returned by IntentUtils.writeEntityType and adds the slot keys
 * to that same object, so entity-type fields and slots share one level. The nested classes are the
 * entity types this intention can carry; each has static read and write methods, and only
 * sayAnswer holds data.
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

public class RepeatMe<T extends EntityType> extends IntentionEntity<T, general> {

    public RepeatMe() {
    }

    public static RepeatMe read(JsonNode json, Optional<String> variant) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        RepeatMe ret = new RepeatMe(IntentUtils.readEntityType(json, "RepeatMe", variant));
        // "text" is read without a has check, so an input lacking the key hands the null from
        // JsonNode.get to readSlot; "repetition" below is guarded and skipped when absent.
        ret.setText(IntentUtils.readSlot(json.get("text"), String.class));
        if (json.has("repetition")) {
            ret.setRepetition(IntentUtils.readSlot(json.get("repetition"), Integer.class));
        }
        return ret;
    }

    public static JsonNode write(RepeatMe intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode json = (JsonObjectNode) IntentUtils.writeEntityType(intention.entity_type);
        // text is written whatever its value, matching its unguarded read; repetition is added
        // only when it was set.
        json.put(IntentUtils.writeSlot(intention.text), "text");
        if (intention.repetition.isPresent()) {
            json.put(IntentUtils.writeSlot((Slot) intention.repetition.get()), "repetition");
        }
        return json;
    }

    @Override
    public T entity() {
        // Returns the stored entity type, whereas the slot-free intentions in this package build a
        // new general on each call.
        return entity_type;
    }

    @Required
    private T entity_type;

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * Starts empty, so write omits "repetition" until setRepetition runs.
     */
    private Optional<Slot<Integer>> repetition = (Optional<Slot<Integer>>) Optional.EMPTY;

    public Optional<Slot<Integer>> getRepetition() {
        return this.repetition;
    }

    @Required
    private Slot<String> text;

    @Required
    public Slot<String> getText() {
        return this.text;
    }

    /**
     * Sets both required values at once; repetition stays empty.
     */
    public RepeatMe(T entity_type, Slot<String> text
    ) {
        this.entity_type = entity_type;
        this.text = text;
    }

    @Required
    public RepeatMe setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public RepeatMe setRepetition(Slot<Integer> repetition) {
        this.repetition = Optional.of(repetition);
        return this;
    }

    @Required
    public RepeatMe setText(Slot<String> text) {
        this.text = text;
        return this;
    }

    /**
     * Used by read, which supplies text afterwards through setText.
     */
    public RepeatMe(T entity_type
    ) {
        this.entity_type = entity_type;
    }

    /**
     * Entity type with no fields: read ignores its input and write returns an empty object node.
     */
    public static class name implements EntityType {

        public name() {
        }

        public static name read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            name ret = new name();
            return ret;
        }

        public static JsonObjectNode write(name entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }
    }

    public static class sayAnswer implements EntityType {

        public sayAnswer() {
        }

        public static sayAnswer read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            sayAnswer ret = new sayAnswer();
            // session_attribute is read without a has check, so the key is treated as required;
            // its slot holds a whole JSON object node rather than a scalar.
            ret.setSessionAttribute(IntentUtils.readSlot(json.get("session_attribute"), JsonObjectNode.class));
            return ret;
        }

        public static JsonObjectNode write(sayAnswer entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            // Writes the slot under "session_attribute" whatever its value, mirroring the
            // unguarded read.
            json.put(IntentUtils.writeSlot(entity.session_attribute), "session_attribute");
            return json;
        }

        @Required
        private Slot<JsonObjectNode> session_attribute;

        @Required
        public Slot<JsonObjectNode> getSessionAttribute() {
            return this.session_attribute;
        }

        public sayAnswer(Slot<JsonObjectNode> session_attribute
        ) {
            this.session_attribute = session_attribute;
        }

        @Required
        public sayAnswer setSessionAttribute(Slot<JsonObjectNode> session_attribute) {
            this.session_attribute = session_attribute;
            return this;
        }
    }

    /**
     * Field-free entity type; like name, it reads nothing and writes an empty object.
     */
    public static class dialogueRepeat implements EntityType {

        public dialogueRepeat() {
        }

        public static dialogueRepeat read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            dialogueRepeat ret = new dialogueRepeat();
            return ret;
        }

        public static JsonObjectNode write(dialogueRepeat entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }
    }

    /**
     * Field-free entity type; read discards its input and write yields an empty object node.
     */
    public static class command implements EntityType {

        public command() {
        }

        public static command read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            command ret = new command();
            return ret;
        }

        public static JsonObjectNode write(command entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }
    }

    /**
     * Field-free entity type with the same empty read and write pair as command.
     */
    public static class comfort implements EntityType {

        public comfort() {
        }

        public static comfort read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            comfort ret = new comfort();
            return ret;
        }

        public static JsonObjectNode write(comfort entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }
    }
}
