/*
 * Models a car window intent entity with a required entity type and an optional position slot, and
 * converts it to and from JSON. read decodes the entity type first under the literal name
 * "VehicleWindow", then reads "position" only when the key exists; write starts from the entity
 * type's JSON object and adds "position" only when set. The two nested entity types are openSize,
 * carrying an Integer opening amount, and defrost, which carries no data.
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

public class VehicleWindow<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Empty until setPosition is called; read calls it only when the node has a "position" key.
     */
    private Optional<Slot<VehiclePosition>> position = (Optional<Slot<VehiclePosition>>) Optional.EMPTY;
    @Required
    private T entity_type;

    public VehicleWindow() {
    }

    public static VehicleWindow read(JsonNode node, Optional<String> content) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The entity type is decoded before the position, and the window is built around it
        // through the one-argument constructor.
        VehicleWindow window = new VehicleWindow(IntentUtils.readEntityType(node, "VehicleWindow", content));
        if (node.has("position")) {
            window.setPosition(IntentUtils.readSlot(node.get("position"), VehiclePosition.class));
        }
        return window;
    }

    public static JsonNode write(VehicleWindow obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast requires the entity type's JSON to be an object node, because the optional
        // "position" key is added to that same object.
        JsonObjectNode root = (JsonObjectNode) IntentUtils.writeEntityType(obj.entity_type);
        if (obj.position.isPresent()) {
            // The raw VehicleWindow parameter makes position.get() return Object, so it is cast to
            // Slot before writeSlot.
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
     * [VehiclePosition]车窗位置
     **/
    public Optional<Slot<VehiclePosition>> getPosition() {
        return position;
    }

    @Required
    public VehicleWindow setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * [VehiclePosition]车窗位置
     **/
    public VehicleWindow setPosition(Slot<VehiclePosition> position) {
        this.position = Optional.of(position);
        return this;
    }

    public VehicleWindow(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * 车窗打开状态
     **/
    public static class openSize implements EntityType {
        @Required
        private Slot<Integer> value;

        public openSize() {
        }

        public static openSize read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            openSize size = new openSize();
            // value is read with no key check, unlike the window's position; a missing key reaches
            // readSlot as null.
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

    /**
     * 车窗除霜状态
     **/
    public static class defrost implements EntityType {
        /**
         * Ignores the node entirely; choosing this entity type is the whole message.
         */
        public static defrost read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new defrost();
        }

        public static JsonObjectNode write(defrost obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Always an empty object, matching read, which needs no fields.
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
            return root;
        }
    }
}
