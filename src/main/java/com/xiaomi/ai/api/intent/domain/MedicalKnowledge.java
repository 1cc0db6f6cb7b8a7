/*
 * Models medical-knowledge intents as a MedicalKnowledge wrapper around one nested entity type,
 * converted to and from JSON nodes. read fills the entity through IntentUtils.readEntityType with
 * the literal "MedicalKnowledge", and write returns the node from IntentUtils.writeEntityType
 * without adding keys. The nested questionAnswer type carries its own required "name" slot and
 * reads and writes it on its own node.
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

/**
 * entity() returns the stored nested entity, which stays null until it is set.
 */
public class MedicalKnowledge<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    @Override
    public T entity() {
        return this.entity_type;
    }


    /**
     * Builds an empty wrapper and then fills entity_type; no other key of the node is read at this
     * level.
     */
    public static MedicalKnowledge read(JsonNode object, Optional<String> domainName)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException,
            JsonProcessingException {
        MedicalKnowledge entity = new MedicalKnowledge();
        entity.setEntityType(IntentUtils.readEntityType(object, "MedicalKnowledge", domainName));
        return entity;
    }

    /**
     * The cast needs writeEntityType to return a JsonObjectNode. Nothing is added, so the output
     * holds only what the nested type wrote.
     */
    public static JsonNode write(MedicalKnowledge entity)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode object = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        return object;
    }

    /**
     * Unlike the slotless nested types in the other media and drug wrappers, questionAnswer keeps
     * a required name slot, so its read and write carry data.
     */
    public static class questionAnswer implements EntityType {
        @Required
        private Slot<String> name;

        public questionAnswer() {
        }

        public static questionAnswer read(JsonNode object)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            // Reads "name" without a has() check, so an absent key gives readSlot a null node.
            questionAnswer entity = new questionAnswer();
            entity.setName(IntentUtils.readSlot(object.get("name"), String.class));
            return entity;
        }

        public static JsonObjectNode write(questionAnswer entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            // Always writes "name", passing whatever the field holds to writeSlot.
            object.put(IntentUtils.writeSlot(entity.name), "name");
            return object;
        }

        @Required
        public Slot<String> getName() {
            return this.name;
        }

        @Required
        public questionAnswer setName(Slot<String> name) {
            this.name = name;
            return this;
        }

        /**
         * Sets the name directly, while the no-argument constructor leaves it null.
         */
        public questionAnswer(Slot<String> name) {
            this.name = name;
        }
    }


    /**
     * Leaves entity_type null; read fills it right after.
     */
    public MedicalKnowledge() {
    }

    /**
     * @Description 获取 MedicalKnowledge.?实体。
     * @Return T MedicalKnowledge.?
     */
    @Required
    public T getEntityType() {
        return this.entity_type;
    }


    /**
     * @Description 设置 MedicalKnowledge.?实体。
     * @Return MedicalKnowledge <T>
     */
    @Required
    public MedicalKnowledge setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public MedicalKnowledge(T entity_type) {
        this.entity_type = entity_type;
    }
}
