/*
 * Models a medical-guidance intent made of two required string slots, crowd and disease_symptom,
 * with no stored entity type, and converts it to and from a JSON node. read and write handle the
 * two keys in the same order, each through IntentUtils. The output is built on a fresh empty
 * object rather than on a node from writeEntityType.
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

public class MedicalGuidance<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private Slot<String> crowd;
    @Required
    private Slot<String> disease_symptom;

    /**
     * No entity type is stored, so entity() builds a new general instance on every call and casts
     * it to T; each call returns a different object.
     */
    @Override
    public T entity() {
        return (T) new general();
    }


    /**
     * Reads both keys without has() checks, so for an absent key readSlot receives the null that
     * JsonNode.get returns.
     */
    public static MedicalGuidance read(JsonNode object, Optional<String> domainName)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException,
            JsonProcessingException {
        MedicalGuidance entity = new MedicalGuidance();
        entity.setCrowd(
                IntentUtils.readSlot(object.get("crowd"), String.class));
        entity.setDiseaseSymptom(
                IntentUtils.readSlot(object.get("disease_symptom"), String.class));
        return entity;
    }

    public static JsonNode write(MedicalGuidance entity)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Starts from an empty object because there is no nested entity to write first.
        JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
        object.put(IntentUtils.writeSlot(entity.crowd), "crowd");
        object.put(IntentUtils.writeSlot(entity.disease_symptom), "disease_symptom");
        return object;
    }


    /**
     * Leaves both slots null; read fills them right after.
     */
    public MedicalGuidance() {
    }

    /**
     * @Description 获取 人群
     * @Return Slot<String>
     */
    @Required
    public Slot<String> getCrowd() {
        return this.crowd;
    }

    /**
     * @Description 获取 疾病/症状
     * @Return Slot<String>
     */
    @Required
    public Slot<String> getDiseaseSymptom() {
        return this.disease_symptom;
    }

    /**
     * @Description 设置 人群
     * @Return MedicalGuidance <T>
     */
    @Required
    public MedicalGuidance setCrowd(Slot<String> crowd) {
        this.crowd = crowd;
        return this;
    }

    /**
     * @Description 设置 疾病/症状
     * @Return MedicalGuidance <T>
     */
    @Required
    public MedicalGuidance setDiseaseSymptom(Slot<String> disease_symptom) {
        this.disease_symptom = disease_symptom;
        return this;
    }

    /**
     * Sets both slots at once, so an instance built this way is ready for write.
     */
    public MedicalGuidance(Slot<String> crowd, Slot<String> disease_symptom) {
        this.crowd = crowd;
        this.disease_symptom = disease_symptom;
    }
}
