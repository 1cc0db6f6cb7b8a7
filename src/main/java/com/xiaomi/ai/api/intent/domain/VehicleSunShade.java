/*
 * Models a sun shade intent entity with a required entity type and an optional position slot, and
 * converts it to and from JSON. read decodes the entity type from the node first, then reads
 * "position" only if the key exists; write takes the entity type's JSON object and adds "position"
 * only when it is present. The nested openSize is the one entity type, holding an Integer opening
 * amount.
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

public class VehicleSunShade<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Empty by default, so a shade read from a node without "position" keeps isPresent() false and
     * writes back without that key.
     */
    private Optional<Slot<VehiclePosition>> position = (Optional<Slot<VehiclePosition>>) Optional.EMPTY;
    @Required
    private T entity_type;

    public VehicleSunShade() {
    }

    /**
     * Example: a node with no "position" key yields a shade whose getPosition() is empty, and
     * write then emits only the entity type's fields.
     */
    public static VehicleSunShade read(JsonNode node, Optional<String> content) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        VehicleSunShade shade = new VehicleSunShade(IntentUtils.readEntityType(node, "VehicleSunShade", content));
        if (node.has("position")) {
            shade.setPosition(IntentUtils.readSlot(node.get("position"), VehiclePosition.class));
        }
        return shade;
    }

    public static JsonNode write(VehicleSunShade obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode root = (JsonObjectNode) IntentUtils.writeEntityType(obj.entity_type);
        if (obj.position.isPresent()) {
            // The raw parameter type erases the Optional's element to Object, hence the explicit
            // Slot cast.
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
     * [VehiclePosition]遮阳帘位置
     **/
    public Optional<Slot<VehiclePosition>> getPosition() {
        return position;
    }

    @Required
    public VehicleSunShade setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * [VehiclePosition]遮阳帘位置
     **/
    public VehicleSunShade setPosition(Slot<VehiclePosition> position) {
        // Wrapping here is what makes write emit "position".
        this.position = Optional.of(position);
        return this;
    }

    public VehicleSunShade(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * 遮阳帘打开状态
     **/
    public static class openSize implements EntityType {
        @Required
        private Slot<Integer> value;

        public openSize() {
        }

        public static openSize read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            openSize size = new openSize();
            // Reads the opening amount unconditionally; a missing key reaches readSlot as null.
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
