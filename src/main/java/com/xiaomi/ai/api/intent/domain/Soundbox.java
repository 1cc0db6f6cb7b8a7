/*
 * Maps a Soundbox intent to and from JSON: a required entity type plus seven optional slots for
 * device, room, an all-to-operate flag, sub-category, service entity, description and timing. read
 * resolves the entity type with the "Soundbox" label before looking at any slot, then copies every
 * slot whose snake_case key is present. write starts from the entity type's object node and adds
 * each present slot under the same key. Getters return the Optional itself, so callers can tell an
 * absent slot from a set one.
 */
package com.xiaomi.ai.api.intent.domain;

public class Soundbox<T extends com.xiaomi.ai.api.intent.EntityType> extends com.xiaomi.ai.api.intent.IntentionEntity<T, com.xiaomi.ai.api.intent.general> {


    /**
     * Every optional slot starts EMPTY, so an absent JSON key and a setter that was never called
     * look the same to write and to the getters.
     */
    private com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<String>> device = com.xiaomi.common.Optional.EMPTY;

    private com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<String>> room = com.xiaomi.common.Optional.EMPTY;

    /**
     * JSON keys stay snake_case while accessors are camelCase, so renaming a key means changing
     * both the read and the write literal.
     */
    private com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<Boolean>> is_all_to_operate = com.xiaomi.common.Optional.EMPTY;

    private com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<String>> sub_category = com.xiaomi.common.Optional.EMPTY;

    private com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<String>> service_entity = com.xiaomi.common.Optional.EMPTY;

    private com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<String>> description = com.xiaomi.common.Optional.EMPTY;

    /**
     * Decoded by readSlot as a Miai.Datetime rather than as a string like most of the other slots.
     */
    private com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Datetime>> timing = com.xiaomi.common.Optional.EMPTY;

    /**
     * Null after the no-argument constructor until setEntityType runs; write passes whatever is
     * stored straight to writeEntityType.
     */
    @com.xiaomi.ai.api.common.Required
    private T entity_type;

    public Soundbox() {
    }

    public Soundbox(T entity_type) {
        this.entity_type = entity_type;
    }

    public static Soundbox read(final com.fasterxml.jackson.databind.JsonNode node, com.xiaomi.common.Optional<String> name) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException, com.fasterxml.jackson.core.JsonProcessingException {
        // The name argument only reaches readEntityType, together with the fixed "Soundbox" label.
        Soundbox res = new Soundbox(com.xiaomi.ai.api.intent.IntentUtils.readEntityType(node, "Soundbox", name));
        // Keys are tested with has before reading, so a missing key never calls readSlot and its
        // field stays EMPTY; a key whose value is JSON null still counts as present.
        if (node.has("device")) {
            res.setDevice(com.xiaomi.ai.api.intent.IntentUtils.readSlot(node.get("device"), String.class));
        }
        if (node.has("room")) {
            res.setRoom(com.xiaomi.ai.api.intent.IntentUtils.readSlot(node.get("room"), String.class));
        }
        if (node.has("is_all_to_operate")) {
            res.setIsAllToOperate(com.xiaomi.ai.api.intent.IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        }
        if (node.has("sub_category")) {
            res.setSubCategory(com.xiaomi.ai.api.intent.IntentUtils.readSlot(node.get("sub_category"), String.class));
        }
        if (node.has("service_entity")) {
            res.setServiceEntity(com.xiaomi.ai.api.intent.IntentUtils.readSlot(node.get("service_entity"), String.class));
        }
        if (node.has("description")) {
            res.setDescription(com.xiaomi.ai.api.intent.IntentUtils.readSlot(node.get("description"), String.class));
        }
        if (node.has("timing")) {
            res.setTiming(com.xiaomi.ai.api.intent.IntentUtils.readSlot(node.get("timing"), com.xiaomi.ai.api.intent.slots.Miai.Datetime.class));
        }
        return res;
    }

    public static com.fasterxml.jackson.databind.JsonNode write(Soundbox src) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast assumes writeEntityType returns an object node, otherwise a ClassCastException
        // is thrown. Present slots are then added in field order, device through timing.
        final json.JsonObjectNode node = (json.JsonObjectNode) com.xiaomi.ai.api.intent.IntentUtils.writeEntityType(src.entity_type);
        if (src.device.isPresent()) {
            node.putChild(com.xiaomi.ai.api.intent.IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot) src.device.get()), "device");
        }
        if (src.room.isPresent()) {
            node.putChild(com.xiaomi.ai.api.intent.IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot) src.room.get()), "room");
        }
        if (src.is_all_to_operate.isPresent()) {
            node.putChild(com.xiaomi.ai.api.intent.IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot) src.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (src.sub_category.isPresent()) {
            node.putChild(com.xiaomi.ai.api.intent.IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot) src.sub_category.get()), "sub_category");
        }
        if (src.service_entity.isPresent()) {
            node.putChild(com.xiaomi.ai.api.intent.IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot) src.service_entity.get()), "service_entity");
        }
        if (src.description.isPresent()) {
            node.putChild(com.xiaomi.ai.api.intent.IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot) src.description.get()), "description");
        }
        if (src.timing.isPresent()) {
            node.putChild(com.xiaomi.ai.api.intent.IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot) src.timing.get()), "timing");
        }
        return node;
    }

    @Override
    public T entity() {
        // Returns the stored entity type, which is null for an instance built with the no-argument
        // constructor and never given one.
        return entity_type;
    }

    public com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<String>> getDescription() {
        return description;
    }

    public com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<String>> getDevice() {
        return device;
    }

    @com.xiaomi.ai.api.common.Required
    public T getEntityType() {
        return entity_type;
    }

    public com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<String>> getRoom() {
        return room;
    }

    public com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<String>> getSubCategory() {
        return sub_category;
    }

    public com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Datetime>> getTiming() {
        return timing;
    }

    public Soundbox setDescription(final com.xiaomi.ai.api.intent.Slot<String> _description_) {
        description = com.xiaomi.common.Optional.of(_description_);
        return this;
    }

    public Soundbox setDevice(final com.xiaomi.ai.api.intent.Slot<String> _device_) {
        device = com.xiaomi.common.Optional.of(_device_);
        return this;
    }

    @com.xiaomi.ai.api.common.Required
    public Soundbox setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Wraps the slot with Optional.of and returns this. Like the other setters, it offers no way
     * back to EMPTY.
     */
    public Soundbox setIsAllToOperate(final com.xiaomi.ai.api.intent.Slot<Boolean> _is_all_to_operate_) {
        is_all_to_operate = com.xiaomi.common.Optional.of(_is_all_to_operate_);
        return this;
    }

    public Soundbox setRoom(final com.xiaomi.ai.api.intent.Slot<String> _room_) {
        room = com.xiaomi.common.Optional.of(_room_);
        return this;
    }

    public Soundbox setServiceEntity(final com.xiaomi.ai.api.intent.Slot<String> _service_entity_) {
        service_entity = com.xiaomi.common.Optional.of(_service_entity_);
        return this;
    }

    public Soundbox setSubCategory(final com.xiaomi.ai.api.intent.Slot<String> _sub_category_) {
        sub_category = com.xiaomi.common.Optional.of(_sub_category_);
        return this;
    }

    public Soundbox setTiming(final com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Datetime> _timing_) {
        timing = com.xiaomi.common.Optional.of(_timing_);
        return this;
    }
}
