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
 * Entity with one required slot, package_name, besides its entity type. All of its nested types
 * are markers with no slots.
 */
public class CameraScan<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private Slot<String> package_name;
    @Required
    private T entity_type;


    public CameraScan() {

    }

    /**
     * keyOp is only passed through to readEntityType, which is given the name "CameraScan".
     */
    public static CameraScan read(JsonNode root, Optional<String> keyOp) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        CameraScan entity = new CameraScan(IntentUtils.readEntityType(root, "CameraScan", keyOp));
        // package_name is read with no guard, unlike the optional slots in the other entities, so
        // input for this entity is expected to carry that key.
        entity.setPackageName(IntentUtils.readSlot(root.o("package_name"), String.class));
        return entity;
    }

    public static JsonNode write(CameraScan entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Throws ClassCastException if writeEntityType returns anything other than a
        // JsonObjectNode.
        JsonObjectNode root = (JsonObjectNode)IntentUtils.writeEntityType(entity.entity_type);
        // Written without a presence check. After CameraScan(T) or the no-arg constructor,
        // package_name is still null, so call setPackageName before writing.
        root.putNode(IntentUtils.writeSlot(entity.package_name), "package_name");
        return root;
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
    public Slot<String> getPackageName() {
        return this.package_name;
    }

    @Required
    public CameraScan setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    @Required
    public CameraScan setPackageName(Slot<String> packageName) {
        this.package_name = packageName;
        return this;
    }

    public CameraScan(T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Fills both required fields, so the result can be written without further setters.
     */
    public CameraScan(T entityType, Slot<String> packageName) {
        this.entity_type = entityType;
        this.package_name = packageName;
    }

    /**
     * Marker type. read builds it through the public no-arg constructor and ignores root, and
     * write always returns an empty object. The other nested types here follow the same pattern.
     */
    public static class whatIs implements EntityType {

        public whatIs() {

        }

        public static whatIs read(JsonNode root) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            whatIs entity = new whatIs();
            return entity;
        }

        public static JsonObjectNode write(whatIs entity) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            return root;
        }
    }

    public static class translate implements EntityType {

        public translate() {
        }

        public static translate read(JsonNode root) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            translate entity = new translate();
            return entity;
        }

        public static JsonObjectNode write(translate entity) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            return root;
        }
    }

    public static class question implements EntityType {

        public question() {
        }

        public static question read(JsonNode root) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            question entity = new question();
            return entity;
        }

        public static JsonObjectNode write(question entity) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            return root;
        }
    }

    public static class purchase implements EntityType {
        public purchase() {
        }

        public static purchase read(JsonNode root) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            purchase entity = new purchase();
            return entity;
        }

        public static JsonObjectNode write(purchase entity) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            return root;
        }
    }

    public static class ocr implements EntityType {

        public ocr() {
        }

        public static ocr read(JsonNode root) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            ocr entity = new ocr();
            return entity;
        }

        public static JsonObjectNode write(ocr entity) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            return root;
        }
    }

    public static class card implements EntityType {

        public card() {
        }

        public static card read(JsonNode root) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            card entity = new card();
            return entity;
        }

        public static JsonObjectNode write(card entity) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            return root;
        }
    }

    public static class car implements EntityType {

        public car() {
        }

        public static car read(JsonNode root) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            car entity = new car();
            return entity;
        }

        public static JsonObjectNode write(car entity) throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            return root;
        }
    }

}
