/*
 * Models an intent with a required entity type and seven optional slots holding string, boolean
 * and Miai.Datetime values. read takes the entity type from readEntityType, then sets each slot
 * only when the node has its key. write starts from the entity type's JSON object and adds each
 * slot only when it is present. Both constructors start every slot as the empty Optional, which
 * lets write test presence without null checks. The nested fillHotWater entity type carries no
 * slots.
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

public class MoppingMachine<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Unlike the seven slots, this is not initialized by the no-arg constructor; write hands it to
     * writeEntityType as is.
     */
    @Required private T entity_type;
    private Optional<Slot<String>> device;
    private Optional<Slot<String>> room;
    private Optional<Slot<Boolean>> is_all_to_operate;
    private Optional<Slot<String>> sub_category;
    private Optional<Slot<String>> service_entity;
    private Optional<Slot<String>> description;
    private Optional<Slot<Miai.Datetime>> timing;

    /**
     * Sets all seven slots to the empty Optional but leaves entity_type null; when adding a slot,
     * keep this list in step with the entity-type constructor below.
     */
    public MoppingMachine() {
        this.device = (Optional<Slot<String>>) Optional.EMPTY;
        this.room = (Optional<Slot<String>>) Optional.EMPTY;
        this.is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
        this.sub_category = (Optional<Slot<String>>) Optional.EMPTY;
        this.service_entity = (Optional<Slot<String>>) Optional.EMPTY;
        this.description = (Optional<Slot<String>>) Optional.EMPTY;
        this.timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
    }

    /**
     * Passes the literal "MoppingMachine" and option to readEntityType. Each slot key is checked
     * with has before readSlot, so absent keys keep the empty Optional; for example, a node
     * holding only room and timing yields those two slots present and the other five empty.
     */
    public static MoppingMachine read(JsonNode node, Optional<String> option)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {

        // entity
        MoppingMachine te = new MoppingMachine(IntentUtils.readEntityType(node, "MoppingMachine", option));

        // slots
        if (node.has("device")) {
            te.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        }
        if (node.has("room")) {
            te.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        }
        if (node.has("is_all_to_operate")) {
            // Read as Boolean, while timing below is read as Miai.Datetime and the rest as String;
            // each class argument matches its field's declared slot type.
            te.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        }
        if (node.has("sub_category")) {
            te.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
        }
        if (node.has("service_entity")) {
            te.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
        }
        if (node.has("description")) {
            te.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
        }
        if (node.has("timing")) {
            te.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        }

        return te;
    }

    /**
     * Slots are added to the node that writeEntityType returned, in declaration order, and an
     * empty slot adds nothing; with the two-slot example above, the result is the entity type's
     * object plus room and timing.
     */
    public static JsonNode write(MoppingMachine te)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {

        // entity_type
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(te.entity_type);

        // slots
        if (te.device.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) te.device.get()), "device");
        }
        if (te.room.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) te.room.get()), "room");
        }
        if (te.is_all_to_operate.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) te.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (te.sub_category.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) te.sub_category.get()), "sub_category");
        }
        if (te.service_entity.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) te.service_entity.get()), "service_entity");
        }
        if (te.description.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) te.description.get()), "description");
        }
        if (te.timing.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) te.timing.get()), "timing");
        }

        return node;
    }

    @Override
    public T entity() {
        // Returns the stored entity type, unlike intents without one, which build a new general on
        // every call.
        return this.entity_type;
    }

    public Optional<Slot<String>> getDescription() {
        return this.description;
    }

    public Optional<Slot<String>> getDevice() {
        return this.device;
    }

    @Required public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    public Optional<Slot<String>> getRoom() {
        return this.room;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    public Optional<Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    public MoppingMachine setDescription(Slot<String> description) {
        // Optional.of wraps the slot; no method resets a slot to empty, so clearing one means
        // building a new instance.
        this.description = Optional.of(description);
        return this;
    }

    public MoppingMachine setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    /**
     * Replaces the entity type that write serializes first; like the other setters, it returns
     * this for chaining.
     */
    @Required public MoppingMachine setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public MoppingMachine setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public MoppingMachine setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public MoppingMachine setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public MoppingMachine setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public MoppingMachine setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * The constructor read uses: it initializes the same seven empty slots as the no-arg
     * constructor, then stores the entity type.
     */
    public MoppingMachine(T entity_type) {
        this.device = (Optional<Slot<String>>) Optional.EMPTY;
        this.room = (Optional<Slot<String>>) Optional.EMPTY;
        this.is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
        this.sub_category = (Optional<Slot<String>>) Optional.EMPTY;
        this.service_entity = (Optional<Slot<String>>) Optional.EMPTY;
        this.description = (Optional<Slot<String>>) Optional.EMPTY;
        this.timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
        this.entity_type = entity_type;
    }

    /**
     * Has no slots, so read ignores the node and write returns a new empty object node every time.
     */
    public static class fillHotWater implements EntityType {
        public static fillHotWater read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {

            fillHotWater te = new fillHotWater();

            // slots
            // none

            return te;
        }

        public static JsonObjectNode write(fillHotWater te)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {

            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

            // slots
            // none

            return node;
        }

    }
}
