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
 * Entity with one optional slot, mode, typed by CameraSetting.CameraMode. That enum shares its
 * simple name with Camera.CameraMode but has different values, so references must name the right
 * one.
 */
public class CameraSetting<T extends EntityType> extends IntentionEntity<T, general> {

    private Optional<com.xiaomi.ai.api.intent.Slot<CameraMode>> mode = (Optional<com.xiaomi.ai.api.intent.Slot<CameraMode>>)Optional.EMPTY;
    @Required
    private T entity_type;

    public CameraSetting() {
    }

    public static CameraSetting read(JsonNode root, Optional<String> keyOp) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        CameraSetting entity = new CameraSetting(IntentUtils.readEntityType(root, "CameraSetting", keyOp));
        // When the guard fails, mode keeps the EMPTY value from its field initializer and write
        // omits the key.
        if (root.q("mode")) {
            entity.setMode(IntentUtils.readSlot(root.o("mode"), CameraMode.class));
        }
        return entity;
    }

    public static JsonNode write(CameraSetting entity) throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
        JsonObjectNode root = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.mode.isPresent()) {
            root.putNode(IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot) entity.mode.get()), "mode");
        }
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

    public Optional<com.xiaomi.ai.api.intent.Slot<CameraMode>> getMode() {
        return this.mode;
    }

    @Required
    public CameraSetting setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public CameraSetting setMode(com.xiaomi.ai.api.intent.Slot<CameraMode> mode) {
        this.mode = Optional.of(mode);
        return this;
    }

    /**
     * Leaves mode at its field initializer value, EMPTY, unlike Camera, which resets its slots
     * explicitly.
     */
    public CameraSetting(T entityType) {
        this.entity_type = entityType;
    }

    public static class focus implements EntityType {

        public static focus read(JsonNode root) throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            focus entity = new focus();
            return entity;
        }

        public static JsonObjectNode write(focus entity) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            return root;
        }
    }


    /**
     * Matched by the name string only, and the ids 1 to 5 are not used by read or write. Beauty is
     * Jackson's default only when READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled. find
     * returns null for unknown names or names with different case.
     */
    public enum CameraMode {
        @JsonEnumDefaultValue Beauty(1, "Beauty"),
        FrontBeauty(2, "FrontBeauty"),
        BackBeauty(3, "BackBeauty"),
        Back(4, "Back"),
        Front(5, "Front");

        private String name;
        private int id;

        private CameraMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static CameraMode find(String name) {
            for (CameraMode unit : values()) {
                if (unit.name.equals(name)) {
                    return unit;
                }
            }

            return null;
        }


        public static CameraMode read(String s) {
            return find(s);
        }

        public static String write(CameraMode unit) {
            return unit.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

    }



}
