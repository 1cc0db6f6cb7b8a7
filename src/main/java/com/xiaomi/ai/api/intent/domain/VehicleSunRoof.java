/*
 * Models a sunroof intent entity with a required entity type and an optional position slot, and
 * converts it to and from JSON. read builds the entity type first and adds the position only when
 * the node has that key; write starts from the entity type's JSON object and adds "position" only
 * when one was set, so an absent position round-trips as absent. The nested openSize is the entity
 * type that carries an opening amount as an Integer slot.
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

public class VehicleSunRoof<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Starts as the shared empty Optional; setPosition is the only way to fill it.
     */
    private Optional<Slot<VehiclePosition>> position = (Optional<Slot<VehiclePosition>>) Optional.EMPTY;
    @Required
    private T entity_type;

    public VehicleSunRoof() {
    }

    /**
     * The literal "VehicleSunRoof" and the caller's content go to readEntityType; the key check
     * keeps a missing position empty instead of passing null to readSlot.
     */
    public static VehicleSunRoof read(JsonNode node, Optional<String> content) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        VehicleSunRoof roof = new VehicleSunRoof(IntentUtils.readEntityType(node, "VehicleSunRoof", content));
        if (node.has("position")) {
            roof.setPosition(IntentUtils.readSlot(node.get("position"), VehiclePosition.class));
        }
        return roof;
    }

    public static JsonNode write(VehicleSunRoof obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast requires the entity type to serialize as an object node, since "position" is
        // then added to that same object.
        JsonObjectNode root = (JsonObjectNode) IntentUtils.writeEntityType(obj.entity_type);
        if (obj.position.isPresent()) {
            // obj has the raw VehicleSunRoof type, so position.get() yields Object and needs the
            // cast to Slot before writeSlot.
            root.set(IntentUtils.writeSlot((Slot) obj.position.get()), "position");
        }
        return root;
    }

    @Override
    public T entity() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * [VehiclePosition]天窗位置
     **/
    public Optional<Slot<VehiclePosition>> getPosition() {
        return position;
    }

    @Required
    public VehicleSunRoof setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * [VehiclePosition]天窗位置
     **/
    public VehicleSunRoof setPosition(Slot<VehiclePosition> position) {
        this.position = Optional.of(position);
        return this;
    }

    public VehicleSunRoof(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * 天窗打开状态
     **/
    public static class openSize implements EntityType {
        @Required
        private Slot<Integer> value;

        public openSize() {
        }

        public static openSize read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            openSize size = new openSize();
            // Unlike position, value is read with no key check, so a node that lacks it passes
            // null to readSlot.
            size.setValue(IntentUtils.readSlot(node.get("value"), Integer.class));
            return size;
        }

        public static JsonObjectNode write(openSize obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            root.set(IntentUtils.writeSlot(obj.value), "value");
            return root;
        }

        /**
         * [Integer]打开百分比
         **/
        @Required
        public Slot<Integer> getValue() {
            return value;
        }

        /**
         * [Integer]打开百分比
         **/
        @Required
        public openSize setValue(Slot<Integer> value) {
            this.value = value;
            return this;
        }

        public openSize(Slot<Integer> value) {
            this.value = value;
        }
    }
}
