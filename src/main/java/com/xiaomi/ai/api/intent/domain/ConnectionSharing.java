/*
 * Models an intent whose entity type may be one of the nested types apn, setting or vpn, where
 * only setting carries a slot: an optional page drawn from ConnectionSharingPage. The top-level
 * read and write handle nothing beyond the entity type and delegate to IntentUtils.readEntityType
 * and IntentUtils.writeEntityType. setting reads and writes its own page key, only when present.
 * ConnectionSharingPage turns strings into constants by exact match on its stored name.
 */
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

public class ConnectionSharing<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * apn and vpn hold nothing: read ignores the payload and write returns an empty object.
     */
    public static class apn implements EntityType {
        public apn() {
        }

        public static apn read(JsonNode payload) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new apn();
        }

        public static JsonObjectNode write(apn apn) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode payload = IntentUtils.objectMapper.createObjectNode();
            return payload;
        }
    }

    public static class setting implements EntityType {
        /**
         * Empty until setPage is called; write leaves the page key out while it is empty.
         */
        private Optional<Slot<ConnectionSharingPage>> page = (Optional<Slot<ConnectionSharingPage>>) Optional.EMPTY;

        public setting() {
        }

        public static setting read(JsonNode payload) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            setting setting = new setting();
            // page is read with ConnectionSharingPage.class only when the key exists, so a missing
            // key keeps the Optional empty.
            if (payload.has("page")) {
                setting.setPage(IntentUtils.readSlot(payload.get("page"), ConnectionSharingPage.class));
            }
            return setting;
        }

        public static JsonObjectNode write(setting setting) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode payload = IntentUtils.objectMapper.createObjectNode();
            if (setting.page.isPresent()) {
                payload.put(IntentUtils.writeSlot((Slot) setting.page.get()), "page");
            }
            return payload;
        }

        public Optional<Slot<ConnectionSharingPage>> getPage() {
            return this.page;
        }

        public setting setPage(Slot<ConnectionSharingPage> page) {
            this.page = Optional.of(page);
            return this;
        }
    }

    public static class vpn implements EntityType {
        public vpn() {
        }

        public static vpn read(JsonNode payload) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new vpn();
        }

        public static JsonObjectNode write(vpn vpn) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode payload = IntentUtils.objectMapper.createObjectNode();
            return payload;
        }
    }

    /**
     * Stored names start lower-case and differ from the constant names, e.g. PersonalDNS has id 2
     * and name personalDNS; find and write use the stored name, not name().
     */
    public enum ConnectionSharingPage {
        /**
         * Jackson substitutes Hotspot for unknown input only when the mapper enables
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE; find ignores this default.
         */
        @JsonEnumDefaultValue
        Hotspot(1, "hotspot"),
        PersonalDNS(2, "personalDNS"),
        MiMutualTrans(3, "miMutualTrans");
        
        private int id;
        private String name;

        private ConnectionSharingPage(int id, String name) {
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
         * Case-sensitive linear scan: find("hotspot") returns Hotspot, while find("Hotspot") or
         * any unknown string returns null.
         */
        public static ConnectionSharingPage find(String name) {
            for (ConnectionSharingPage item : values()) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Delegates to find with its argument, so matching is by name string; read("1") returns
         * null rather than Hotspot.
         */
        public static ConnectionSharingPage read(String id) {
            return find(id);
        }

        /**
         * Returns the stored name, so write(MiMutualTrans) gives miMutualTrans, and read of that
         * string gives the constant back.
         */
        public static String write(ConnectionSharingPage item) {
            return item.getName();
        }
    }

    @Required
    private T entity_type;

    public ConnectionSharing() {
    }

    public ConnectionSharing(T entity_type) {

        this.entity_type = entity_type;

    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public ConnectionSharing setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    public static ConnectionSharing read(JsonNode payload, Optional<String> spec) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // Only the entity type is read; any other top-level keys in the payload are ignored.
        ConnectionSharing connectionSharing = new ConnectionSharing((EntityType) IntentUtils.readEntityType(payload, "ConnectionSharing", spec));
        return connectionSharing;
    }

    public static JsonNode write(ConnectionSharing connectionSharing) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The result is exactly the node writeEntityType builds, cast to JsonObjectNode.
        JsonObjectNode payload = (JsonObjectNode) IntentUtils.writeEntityType(connectionSharing.entity_type);
        return payload;
    }
}
