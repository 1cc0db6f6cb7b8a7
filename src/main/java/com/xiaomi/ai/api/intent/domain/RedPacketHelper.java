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
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Intent entity for the "RedPacketHelper" domain. It wraps one entity type and has no slots of its
 * own.
 */
@NoArgsConstructor
@AllArgsConstructor
public class RedPacketHelper<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;


    /**
     * The lookup name is a literal, so it stays fixed if the class is renamed.
     */
    public static RedPacketHelper read(JsonNode node, Optional<String> requestId) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new RedPacketHelper(IntentUtils.readEntityType(node, "RedPacketHelper", requestId));
    }

    public static JsonNode write(RedPacketHelper entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast throws ClassCastException if the written entity type is not an object node.
        return (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
    }

    @Override
    public T entity() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public RedPacketHelper setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * The only entity type here that has a slot. Its "type" is required and is read and written on
     * every call.
     */
    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    @Accessors(chain = true)
    public static class function implements EntityType{
        @Required
        private Slot<RPHelperFunction> type;


        public static function read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            function entity = new function();
            // "type" is read with no presence check. How an unknown value is converted depends on
            // RPHelperFunction.
            entity.setType(IntentUtils.readSlot(node.o("type"), RPHelperFunction.class));
            return entity;
        }

        public static JsonObjectNode write(function entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // Written whether or not it was set, with the value first and the key second.
            node.set(IntentUtils.writeSlot(entity.type), "type");
            return node;
        }

    }

    /**
     * info has no slots: read ignores the node and write returns an empty object.
     */
    public static class info implements EntityType{

        public static info read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            info entity = new info();
            return entity;
        }

        public static JsonObjectNode write(info entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * moreSetting has no slots, so a round trip always yields an empty object.
     */
    public static class moreSetting implements EntityType{

        public static moreSetting read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            moreSetting entity = new moreSetting();
            return entity;
        }

        public static JsonObjectNode write(moreSetting entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * notification has no slots, so any input fields are dropped.
     */
    public static class notification implements EntityType{

        public static notification read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            notification entity = new notification();
            return entity;
        }

        public static JsonObjectNode write(notification entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * quickPattern has no slots, so read and write ignore any content.
     */
    public static class quickPattern implements EntityType{

        public static quickPattern read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            quickPattern entity = new quickPattern();
            return entity;
        }

        public static JsonObjectNode write(quickPattern entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * suspensionWindow has no slots and always writes an empty object.
     */
    public static class suspensionWindow implements EntityType{

        public static suspensionWindow read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            suspensionWindow entity = new suspensionWindow();
            return entity;
        }

        public static JsonObjectNode write(suspensionWindow entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * Here the wire names equal the constant names, so find("FromWhoGetMost") returns
     * FromWhoGetMost. The ids 1 and 2 are never used by find, read or write.
     */
    public enum RPHelperFunction {
        /**
         * Jackson falls back to this constant for unknown input only when
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled. find still returns null.
         */
        @JsonEnumDefaultValue
        FromWhoGetMost(1, "FromWhoGetMost"),
        WhichGroupSendMost(2, "WhichGroupSendMost");
        private int id;
        private String name;

        private RPHelperFunction(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        /**
         * The match is exact and case-sensitive. Null or unmatched input returns null.
         */
        public static RPHelperFunction find(String name) {
            for (RPHelperFunction e : values()) {
                if (e.name.equals(name)) {
                    return e;
                }
            }
            return null;
        }

        public static RPHelperFunction read(String s) {
           return find(s);
        }
    
        public static String write(RPHelperFunction obj) {
           // A null argument throws NullPointerException.
           return obj.getName();
        }
    }
}
