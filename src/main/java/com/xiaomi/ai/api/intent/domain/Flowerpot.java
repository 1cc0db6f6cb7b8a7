/*
 * Models a flowerpot device intent that pairs a caller-chosen entity type with seven optional
 * slots: device, room, the is-all-to-operate flag, sub-category, service entity, description and
 * timing. Each setter wraps its slot in `Optional.of`, and `write` emits only slots that are
 * present. `read` mirrors this by calling a setter only for keys the node has. Both `read` and
 * `write` visit the slots in field-declaration order, not getter order. The nested `watering` type
 * is an entity type with no fields, for use as `T`.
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
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class Flowerpot<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<String>> getRoom() {
        return room;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    public Optional<Slot<String>> getDescription() {
        return description;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public Optional<Slot<String>> getDevice() {
        return device;
    }

    public Optional<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    @Override
    public T entity() {
        // Returns the stored entity type as given, with no default. It is null after the
        // no-argument constructor until `setEntityType` is called.
        return entity_type;
    }

    @Required
    public Flowerpot setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Flowerpot setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public Flowerpot setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    public Flowerpot setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public Flowerpot setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public Flowerpot setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    public Flowerpot setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public Flowerpot setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    @Required
    private T entity_type;
    /**
     * Every optional slot starts as `Optional.EMPTY`, so an untouched slot is omitted from `write`
     * output.
     */
    private Optional<Slot<String>> device = Optional.EMPTY;
    private Optional<Slot<String>> room = Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;
    private Optional<Slot<String>> sub_category = Optional.EMPTY;
    private Optional<Slot<String>> service_entity = Optional.EMPTY;
    private Optional<Slot<String>> description = Optional.EMPTY;
    /**
     * The only slot typed as `Miai.Datetime`; `read` and `write` pass that class to the slot
     * helpers.
     */
    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;





    /**
     * Sets only the required entity type; all seven slots start empty.
     */
    public Flowerpot(T entity_type) {
        this.entity_type = entity_type;
    }

    public Flowerpot() {
    }

    public static Flowerpot read(JsonNode node, Optional<String> key) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // Entity type first, read from the same node with the domain name "Flowerpot" and the
        // caller's key. Each slot after that is optional.
        Flowerpot<?> ret = new Flowerpot<>(IntentUtils.readEntityType(node,"Flowerpot",key));
        // A key present with a JSON null value still passes `has` and goes to `readSlot`.
        if (node.has("device")) {
            ret.setDevice(IntentUtils.readSlot(node.get("device"),String.class));
        }
        if (node.has("room")) {
            ret.setRoom(IntentUtils.readSlot(node.get("room"),String.class));
        }
        if (node.has("is_all_to_operate")) {
            ret.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"),Boolean.class));
        }
        if (node.has("sub_category")) {
            ret.setSubCategory(IntentUtils.readSlot(node.get("sub_category"),String.class));
        }
        if (node.has("service_entity")) {
            ret.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"),String.class));
        }
        if (node.has("description")) {
            ret.setDescription(IntentUtils.readSlot(node.get("description"),String.class));
        }
        if (node.has("timing")) {
            ret.setTiming(IntentUtils.readSlot(node.get("timing"),Miai.Datetime.class));
        }
        return ret;
    }

    public static JsonNode write(Flowerpot<?> instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Slots are set on the object produced for the entity type, so they appear beside its
        // fields. The cast needs that object to be a `JsonObjectNode`.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(instance.entity_type);
        if (instance.device.isPresent()) {
            node.set(IntentUtils.writeSlot(instance.device.get()), "device");
        }
        if (instance.room.isPresent()) {
            node.set(IntentUtils.writeSlot(instance.room.get()), "room");
        }
        if (instance.is_all_to_operate.isPresent()) {
            node.set(IntentUtils.writeSlot(instance.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (instance.sub_category.isPresent()) {
            node.set(IntentUtils.writeSlot(instance.sub_category.get()), "sub_category");
        }
        if (instance.service_entity.isPresent()) {
            node.set(IntentUtils.writeSlot(instance.service_entity.get()), "service_entity");
        }
        if (instance.description.isPresent()) {
            node.set(IntentUtils.writeSlot(instance.description.get()), "description");
        }
        // Checked last, so a timing value follows every other slot in the output.
        if (instance.timing.isPresent()) {
            node.set(IntentUtils.writeSlot(instance.timing.get()), "timing");
        }
        return node;
    }

    

    /**
     * Entity type with no state: every instance writes as an empty object and reads back the same
     * way.
     */
    public static class watering implements EntityType {



        public watering() {
        }

        /**
         * The node is not examined, so any input, including one with fields, gives a fresh empty
         * instance.
         */
        public static watering read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            watering instance = new watering();
            return instance;
        }

        /**
         * Always an empty object. When this is the entity type, `Flowerpot.write` output holds
         * only the slot keys.
         */
        public static JsonObjectNode write(watering instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

}
