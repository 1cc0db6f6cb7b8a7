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
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

/**
 * Entity with seven optional slots and a required entity type. An unset slot holds Optional.EMPTY
 * and is left out of the written JSON, so a round trip keeps only the keys that were present.
 */
public class Camera<T extends EntityType> extends IntentionEntity<T, general> {

    private Optional<com.xiaomi.ai.api.intent.Slot<String>> device = (Optional<com.xiaomi.ai.api.intent.Slot<String>>)Optional.EMPTY;
    private Optional<com.xiaomi.ai.api.intent.Slot<String>> room = (Optional<com.xiaomi.ai.api.intent.Slot<String>>)Optional.EMPTY;
    private Optional<com.xiaomi.ai.api.intent.Slot<Boolean>> is_all_to_operate = (Optional<com.xiaomi.ai.api.intent.Slot<Boolean>>)Optional.EMPTY;
    private Optional<com.xiaomi.ai.api.intent.Slot<String>> sub_category = (Optional<com.xiaomi.ai.api.intent.Slot<String>>)Optional.EMPTY;
    private Optional<com.xiaomi.ai.api.intent.Slot<String>> service_entity = (Optional<com.xiaomi.ai.api.intent.Slot<String>>)Optional.EMPTY;
    private Optional<com.xiaomi.ai.api.intent.Slot<String>> description = (Optional<com.xiaomi.ai.api.intent.Slot<String>>)Optional.EMPTY;
    private Optional<com.xiaomi.ai.api.intent.Slot<Miai.Datetime>> timing = (Optional<com.xiaomi.ai.api.intent.Slot<Miai.Datetime>>)Optional.EMPTY;
    @Required
    private T entity_type;

    public Camera() {
    }

    public static Camera read(JsonNode root, Optional<String> keyOp) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Camera entity = new Camera(IntentUtils.readEntityType(root, "Camera", keyOp));
        // Each slot is read only when the guard on root passes. Otherwise it keeps the EMPTY value
        // the constructor set. The key strings here must match those in write, or values are lost
        // on a round trip.
        if (root.q("device")) {
            entity.setDevice(IntentUtils.readSlot(root.o("device"), String.class));
        }
        if (root.q("room")) {
            entity.setRoom(IntentUtils.readSlot(root.o("room"), String.class));
        }
        if (root.q("is_all_to_operate")) {
            entity.setIsAllToOperate(IntentUtils.readSlot(root.o("is_all_to_operate"), Boolean.class));
        }
        if (root.q("sub_category")) {
            entity.setSubCategory(IntentUtils.readSlot(root.o("sub_category"), String.class));
        }
        if (root.q("service_entity")) {
            entity.setServiceEntity(IntentUtils.readSlot(root.o("service_entity"), String.class));
        }
        if (root.q("description")) {
            entity.setDescription(IntentUtils.readSlot(root.o("description"), String.class));
        }
        if (root.q("timing")) {
            entity.setTiming(IntentUtils.readSlot(root.o("timing"), Miai.Datetime.class));
        }
        return entity;
    }

    public static JsonNode write(Camera entity) throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
        // Optional slots are added after the entity type fields, in the same order they are read.
        // A slot that was never set produces no key at all.
        JsonObjectNode root = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.device.isPresent()) {
            root.putNode(IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot) entity.device.get()), "device");
        }
        if (entity.room.isPresent()) {
            root.putNode(IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot) entity.room.get()), "room");
        }
        if (entity.is_all_to_operate.isPresent()) {
            root.putNode(IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot) entity.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (entity.sub_category.isPresent()) {
            root.putNode(IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot) entity.sub_category.get()), "sub_category");
        }
        if (entity.service_entity.isPresent()) {
            root.putNode(IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot) entity.service_entity.get()), "service_entity");
        }
        if (entity.description.isPresent()) {
            root.putNode(IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot) entity.description.get()), "description");
        }
        if (entity.timing.isPresent()) {
            root.putNode(IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot) entity.timing.get()), "timing");
        }
        return root;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    public Optional<com.xiaomi.ai.api.intent.Slot<String>> getDescription() {
        return this.description;
    }

    public Optional<com.xiaomi.ai.api.intent.Slot<String>> getDevice() {
        return this.device;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<com.xiaomi.ai.api.intent.Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    public Optional<com.xiaomi.ai.api.intent.Slot<String>> getRoom() {
        return this.room;
    }

    public Optional<com.xiaomi.ai.api.intent.Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    public Optional<com.xiaomi.ai.api.intent.Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    public Optional<com.xiaomi.ai.api.intent.Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    /**
     * Setters wrap the slot with Optional.of and return this for chaining. The return type is raw
     * Camera, so a chain loses T. Once a slot is set, no method here sets it back to EMPTY.
     */
    public Camera setDescription(com.xiaomi.ai.api.intent.Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public Camera setDevice(com.xiaomi.ai.api.intent.Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    @Required
    public Camera setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public Camera setIsAllToOperate(com.xiaomi.ai.api.intent.Slot<Boolean> isAllToOperate) {
        this.is_all_to_operate = Optional.of(isAllToOperate);
        return this;
    }

    public Camera setRoom(com.xiaomi.ai.api.intent.Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public Camera setServiceEntity(com.xiaomi.ai.api.intent.Slot<String> serviceEntity) {
        this.service_entity = Optional.of(serviceEntity);
        return this;
    }

    public Camera setSubCategory(com.xiaomi.ai.api.intent.Slot<String> subCategory) {
        this.sub_category = Optional.of(subCategory);
        return this;
    }

    public Camera setTiming(com.xiaomi.ai.api.intent.Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * Resets every slot to EMPTY so that write emits only slots set afterwards. The no-arg
     * constructor gets the same EMPTY values from the field initializers but leaves entity_type
     * null.
     */
    public Camera(T entityType) {
        Optional optional = Optional.EMPTY;
        this.device = (Optional)optional;
        this.room = (Optional)optional;
        this.is_all_to_operate = (Optional)optional;
        this.sub_category = (Optional)optional;
        this.service_entity = (Optional)optional;
        this.description = (Optional)optional;
        this.timing = (Optional)optional;
        this.entity_type = entityType;
    }

    public static class __switch implements EntityType {

        public static __switch read(JsonNode root) throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            __switch entity = new __switch();
            return entity;
        }

        public static JsonObjectNode write(__switch entity) throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            return root;
        }
    }

    public static class motionDetection implements EntityType {

        public static motionDetection read(JsonNode root) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            motionDetection entity = new motionDetection();
            return entity;
        }

        public static JsonObjectNode write(motionDetection entity) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            return root;
        }
    }

    /**
     * Entity type with one optional slot, name. Its CameraMode is Camera.CameraMode, not the enum
     * of the same name in CameraSetting.
     */
    public static class mode implements EntityType {

        private Optional<com.xiaomi.ai.api.intent.Slot<CameraMode>> name = (Optional<com.xiaomi.ai.api.intent.Slot<CameraMode>>)Optional.EMPTY;

        public static mode read(JsonNode root) throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            mode entity = new mode();
            if (root.q("name")) {
                entity.setName(IntentUtils.readSlot(root.o("name"), CameraMode.class));
            }
            return entity;
        }

        public static JsonObjectNode write(mode entity) throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                root.putNode(IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot) entity.name.get()), "name");
            }
            return root;
        }

        public Optional<com.xiaomi.ai.api.intent.Slot<CameraMode>> getName() {
            return this.name;
        }

        public mode setName(com.xiaomi.ai.api.intent.Slot<CameraMode> name) {
            this.name = Optional.of(name);
            return this;
        }
    }

    /**
     * Wire values are matched by the name string, not by id. The ids 1 and 2 are not used by read
     * or write.
     */
    public enum CameraMode {
        /**
         * JsonEnumDefaultValue only takes effect when Jackson itself deserializes this enum with
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE enabled. find and read never fall back to
         * it.
         */
        @JsonEnumDefaultValue NightShot(1, "NightShot"),
        Sleep(2, "Sleep");

        private String name;
        private int id;

        private CameraMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Linear, case-sensitive match on name: find("Sleep") gives Sleep, and find("sleep") gives
         * null. A null argument also gives null, since equals(null) is false.
         */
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

        /**
         * Throws NullPointerException for a null unit.
         */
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
