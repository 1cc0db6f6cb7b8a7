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

/**
 * Intent wrapper whose only state is the required entity type. It has no slots of its own, so read
 * and write go entirely through the entity-type helpers.
 */
public class PoemSkill<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    public PoemSkill() {
    }

    /**
     * The literal "PoemSkill" is passed separately from the class, so renaming the class does not
     * change the name handed to the reader along with parentName.
     */
    public static PoemSkill read(JsonNode json, Optional<String> parentName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new PoemSkill(IntentUtils.readEntityType(json, "PoemSkill", parentName));
    }

    public static JsonNode write(PoemSkill entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode json;
        // The cast assumes the entity-type writer returns an object node; any other node kind
        // throws ClassCastException here.
        json = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        return json;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public PoemSkill setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    public PoemSkill(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * All seven slots are required: read sets each one without a guard and write emits each one,
     * so no key is skipped in either direction.
     */
    public static class flyingFlowerOrder implements EntityType {
        @Required
        private Slot<String> key;
        @Required
        private Slot<String> verse;
        @Required
        private Slot<Integer> correctNum;
        @Required
        private Slot<Integer> promptNum;
        @Required
        private Slot<Integer> passNum;
        @Required
        private Slot<String> historyVerses;
        @Required
        private Slot<String> userAction;

        public flyingFlowerOrder() {
        }

        /**
         * Keys read here must match the keys written below one for one, or a write followed by a
         * read loses that slot. The three count slots are typed Integer and the rest String.
         */
        public static flyingFlowerOrder read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            flyingFlowerOrder entity_type = new flyingFlowerOrder();
            entity_type.setKey(IntentUtils.readSlot(json.o("key"), String.class));
            entity_type.setVerse(IntentUtils.readSlot(json.o("verse"), String.class));
            entity_type.setCorrectNum(IntentUtils.readSlot(json.o("correctNum"), Integer.class));
            entity_type.setPromptNum(IntentUtils.readSlot(json.o("promptNum"), Integer.class));
            entity_type.setPassNum(IntentUtils.readSlot(json.o("passNum"), Integer.class));
            entity_type.setHistoryVerses(IntentUtils.readSlot(json.o("historyVerses"), String.class));
            entity_type.setUserAction(IntentUtils.readSlot(json.o("userAction"), String.class));
            return entity_type;
        }

        /**
         * Emits all seven keys, each passed value first and key second.
         */
        public static JsonObjectNode write(flyingFlowerOrder entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json;
            json = IntentUtils.objectMapper.createObjectNode();
            json.putField(IntentUtils.writeSlot(entity.key), "key");
            json.putField(IntentUtils.writeSlot(entity.verse), "verse");
            json.putField(IntentUtils.writeSlot(entity.correctNum), "correctNum");
            json.putField(IntentUtils.writeSlot(entity.promptNum), "promptNum");
            json.putField(IntentUtils.writeSlot(entity.passNum), "passNum");
            json.putField(IntentUtils.writeSlot(entity.historyVerses), "historyVerses");
            json.putField(IntentUtils.writeSlot(entity.userAction), "userAction");
            return json;
        }

        @Required
        public Slot<Integer> getCorrectNum() {
            return this.correctNum;
        }

        @Required
        public Slot<String> getHistoryVerses() {
            return this.historyVerses;
        }

        @Required
        public Slot<String> getKey() {
            return this.key;
        }

        @Required
        public Slot<Integer> getPassNum() {
            return this.passNum;
        }

        @Required
        public Slot<Integer> getPromptNum() {
            return this.promptNum;
        }

        @Required
        public Slot<String> getUserAction() {
            return this.userAction;
        }

        @Required
        public Slot<String> getVerse() {
            return this.verse;
        }

        @Required
        public flyingFlowerOrder setCorrectNum(Slot<Integer> value) {
            this.correctNum = value;
            return this;
        }

        @Required
        public flyingFlowerOrder setHistoryVerses(Slot<String> value) {
            this.historyVerses = value;
            return this;
        }

        @Required
        public flyingFlowerOrder setKey(Slot<String> value) {
            this.key = value;
            return this;
        }

        @Required
        public flyingFlowerOrder setPassNum(Slot<Integer> value) {
            this.passNum = value;
            return this;
        }

        @Required
        public flyingFlowerOrder setPromptNum(Slot<Integer> value) {
            this.promptNum = value;
            return this;
        }

        @Required
        public flyingFlowerOrder setUserAction(Slot<String> value) {
            this.userAction = value;
            return this;
        }

        @Required
        public flyingFlowerOrder setVerse(Slot<String> value) {
            this.verse = value;
            return this;
        }

        /**
         * Fills all seven required slots at once, storing the arguments as given.
         */
        public flyingFlowerOrder(Slot<String> key, Slot<String> verse, Slot<Integer> correctNum, Slot<Integer> promptNum, Slot<Integer> passNum, Slot<String> historyVerses, Slot<String> userAction) {
            this.key = key;
            this.verse = verse;
            this.correctNum = correctNum;
            this.promptNum = promptNum;
            this.passNum = passNum;
            this.historyVerses = historyVerses;
            this.userAction = userAction;
        }
    }
}
