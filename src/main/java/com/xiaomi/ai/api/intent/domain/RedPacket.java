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
import lombok.NoArgsConstructor;

/**
 * This entity has two optional slots besides the entity type. For that reason, the all-args
 * constructor is replaced by one that takes only the entity type.
 */
@NoArgsConstructor
public class RedPacket<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Both optional slots start as the shared empty Optional, so write can test isPresent()
     * without a null check.
     */
    private Optional<Slot<Boolean>> received = (Optional<Slot<Boolean>>) Optional.EMPTY;
    private Optional<Slot<RedPacketSource>> source = (Optional<Slot<RedPacketSource>>) Optional.EMPTY;
    @Required
    private T entity_type;

    public RedPacket(T entity_type) {
        this.entity_type = entity_type;
    }

    public static RedPacket read(JsonNode node, Optional<String> requestId) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // Each optional slot is set only if the node contains its key. A missing key leaves the
        // field empty.
        RedPacket entity = new RedPacket(IntentUtils.readEntityType(node, "RedPacket", requestId));
        if (node.q("source")) {
            entity.setSource(IntentUtils.readSlot(node.o("source"), RedPacketSource.class));
        }
        if (node.q("received")) {
            entity.setReceived(IntentUtils.readSlot(node.o("received"), Boolean.class));
        }
        return entity;
    }

    public static JsonNode write(RedPacket entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        // Keys are added in the order source, then received.
        if (entity.source.isPresent()) {
            // entity is a raw RedPacket, so get() yields Object, and the cast to Slot is needed
            // for writeSlot.
            node.set(IntentUtils.writeSlot((Slot) entity.source.get()), "source");
        }
        if (entity.received.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) entity.received.get()), "received");
        }
        return node;
    }

    @Override
    public T entity() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<Boolean>> getReceived() {
        return received;
    }

    public Optional<Slot<RedPacketSource>> getSource() {
        return source;
    }

    @Required
    public RedPacket setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public RedPacket setReceived(Slot<Boolean> slot) {
        received = Optional.of(slot);
        return this;
    }

    public RedPacket setSource(Slot<RedPacketSource> slot) {
        source = Optional.of(slot);
        return this;
    }

    /**
     * number and sum have no slots: read ignores the node and write returns an empty object.
     */
    public static class number implements EntityType{

        public static number read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            number entity = new number();
            return entity;
        }

        public static JsonObjectNode write(number entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    public static class sum implements EntityType{

        public static sum read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            sum entity = new sum();
            return entity;
        }

        public static JsonObjectNode write(sum entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * find matches wire names case-sensitively: "wechat" is lower case, while "QQ" is upper case.
     */
    public enum RedPacketSource {
        /**
         * Jackson maps unknown values to this constant only when
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled. find and read never fall back
         * to it.
         */
        @JsonEnumDefaultValue
        Wechat(1, "wechat"),
        QQ(2, "QQ");
        private int id;
        private String name;

        private RedPacketSource(int id, String name) {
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
         * Scans the wire names, not the constant names. Null or unmatched input returns null,
         * because equals(null) is false.
         */
        public static RedPacketSource find(String name) {
            for (RedPacketSource e : values()) {
                if (e.name.equals(name)) {
                    return e;
                }
            }
            return null;
        }

        public static RedPacketSource read(String s) {
           return find(s);
        }
    
        public static String write(RedPacketSource obj) {
           // Throws NullPointerException on null, so a null returned by read cannot be written
           // back.
           return obj.getName();
        }
    }
}
