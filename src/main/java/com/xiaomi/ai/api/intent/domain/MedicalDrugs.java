/*
 * Models medical-drug intents as a MedicalDrugs wrapper holding a nested entity type plus a
 * required "name" slot, and converts them to and from JSON nodes. read fills the entity type
 * through IntentUtils.readEntityType with the literal "MedicalDrugs", then reads the name slot
 * from the same node. write starts from the node that IntentUtils.writeEntityType returns and adds
 * the name to it. The six nested types have no slots: each read ignores its input and each write
 * returns an empty object, so only the class tells them apart.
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
 * entity() returns the stored nested entity, which the no-argument constructor leaves null.
 */
public class MedicalDrugs<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;
    /**
     * The name slot sits on the wrapper rather than on a nested type, so every nested entity
     * shares it.
     */
    @Required
    private Slot<String> name;

    @Override
    public T entity() {
        return this.entity_type;
    }


    /**
     * Reads in two steps from the same node, first the nested entity and then "name". No has()
     * check guards the name read, so a node without "name" hands readSlot the null that
     * JsonNode.get returns for an absent field.
     */
    public static MedicalDrugs read(JsonNode object, Optional<String> domainName)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException,
            JsonProcessingException {
        MedicalDrugs entity = new MedicalDrugs();
        entity.setEntityType(IntentUtils.readEntityType(object, "MedicalDrugs", domainName));
        entity.setName(
                IntentUtils.readSlot(object.get("name"), String.class));
        return entity;
    }

    /**
     * Adds name onto the node built for the nested entity, so both end up in one object. The cast
     * needs writeEntityType to produce a JsonObjectNode; any other node fails with
     * ClassCastException.
     */
    public static JsonNode write(MedicalDrugs entity)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode object = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        object.put(IntentUtils.writeSlot(entity.name), "name");
        return object;
    }

    /**
     * @Description 注意事项
     */
    public static class precaution implements EntityType {
        public precaution() {
        }

        public static precaution read(JsonNode object)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            return new precaution();
        }

        public static JsonObjectNode write(precaution entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            return object;
        }
    }

    /**
     * @Description 简介
     */
    public static class intro implements EntityType {
        public intro() {
        }

        public static intro read(JsonNode object)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            return new intro();
        }

        public static JsonObjectNode write(intro entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            return object;
        }
    }

    /**
     * @Description 适用症
     */
    public static class indication implements EntityType {
        public indication() {
        }

        public static indication read(JsonNode object)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            return new indication();
        }

        public static JsonObjectNode write(indication entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            return object;
        }
    }

    /**
     * @Description 用量
     */
    public static class dosage implements EntityType {
        public dosage() {
        }

        public static dosage read(JsonNode object)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            return new dosage();
        }

        public static JsonObjectNode write(dosage entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            return object;
        }
    }

    /**
     * @Description 禁忌症
     */
    public static class contraindication implements EntityType {
        public contraindication() {
        }

        public static contraindication read(JsonNode object)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            return new contraindication();
        }

        public static JsonObjectNode write(contraindication entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            return object;
        }
    }

    /**
     * @Description 不良反应
     */
    public static class adverseReactions implements EntityType {
        public adverseReactions() {
        }

        public static adverseReactions read(JsonNode object)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            return new adverseReactions();
        }

        public static JsonObjectNode write(adverseReactions entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            return object;
        }
    }

    /**
     * Leaves both fields null until read or the setters fill them.
     */
    public MedicalDrugs() {
    }

    /**
     * @Description 获取 MedicalDrugs.?实体。
     * @Return T MedicalDrugs.?
     */
    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * @Description 获取 药品通用名称
     * @Return Slot<String>
     */
    @Required
    public Slot<String> getName() {
        return this.name;
    }

    /**
     * @Description 设置 MedicalDrugs.?实体。
     * @Return MedicalDrugs <T>
     */
    @Required
    public MedicalDrugs setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * @Description 设置 药品通用名称
     * @Return MedicalDrugs <T>
     */
    @Required
    public MedicalDrugs setName(Slot<String> name) {
        this.name = name;
        return this;
    }

    /**
     * Sets only the entity; name stays null until setName is called.
     */
    public MedicalDrugs(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Sets both required fields at once, so the instance is ready for write.
     */
    public MedicalDrugs(T entity_type, Slot<String> name) {
        this.entity_type = entity_type;
        this.name = name;
    }
}
