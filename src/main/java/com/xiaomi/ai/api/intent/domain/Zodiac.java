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

public class Zodiac<T extends EntityType> extends IntentionEntity<T, general> {
    public Zodiac() {
        super();
    }

    public static Zodiac read(JsonNode node, Optional<String> entityId) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // All three slots are read with no has() check, each from the top-level node next to the
        // entity type's own fields.
        Zodiac ret = new Zodiac(IntentUtils.readEntityType(node, "Zodiac", entityId));
        ret.setEntity(IntentUtils.readSlot(node.get("entity"), String.class));
        ret.setAttributeName(IntentUtils.readSlot(node.get("attribute_name"), String.class));
        ret.setAttributeInfo(IntentUtils.readSlot(node.get("attribute_info"), String.class));
        return ret;
    }

    public static JsonNode write(Zodiac data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast assumes an object node. The three slots are then added in the order entity,
        // attribute_name, attribute_info, the same order read uses, and set takes the value first,
        // then the key.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(data.entity_type);
        node.set(IntentUtils.writeSlot(data.entity), "entity");
        node.set(IntentUtils.writeSlot(data.attribute_name), "attribute_name");
        node.set(IntentUtils.writeSlot(data.attribute_info), "attribute_info");
        return node;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    @Required
    public Slot<String> getAttributeInfo() {
        return this.attribute_info;
    }

    @Required
    public Slot<String> getAttributeName() {
        return this.attribute_name;
    }

    @Required
    public Slot<String> getEntity() {
        return this.entity;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Zodiac setAttributeInfo(Slot<String> attribute_info) {
        this.attribute_info = attribute_info;
        return this;
    }

    @Required
    public Zodiac setAttributeName(Slot<String> attribute_name) {
        this.attribute_name = attribute_name;
        return this;
    }

    @Required
    public Zodiac setEntity(Slot<String> entity) {
        this.entity = entity;
        return this;
    }

    @Required
    public Zodiac setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * The fields are declared in a different order than the one read, write and the four-argument
     * constructor use. This order has no effect on the JSON, because write names every key
     * explicitly.
     */
    @Required
    private T entity_type;
    @Required
    private Slot<String> attribute_info;
    @Required
    private Slot<String> attribute_name;
    @Required
    private Slot<String> entity;

    /**
     * Sets only the entity type; read calls the three slot setters right after.
     */
    public Zodiac(T entity_type) {
        super();
        this.entity_type = entity_type;
    }

    /**
     * All three slot parameters are Slot<String>, so the compiler cannot catch swapped arguments.
     * The order is entity, attribute_name, attribute_info, matching read and write.
     */
    public Zodiac(T entity_type, Slot<String> entity, Slot<String> attribute_name, Slot<String> attribute_info) {
        super();
        this.entity_type = entity_type;
        this.entity = entity;
        this.attribute_name = attribute_name;
        this.attribute_info = attribute_info;
    }

    /**
     * Entity type carrying one required additional_info slot; ranking below has the identical
     * shape.
     */
    public static class year implements EntityType {
        public static year read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            year ret = new year();
            // Read with no has() check, unlike the optional name fields in the video domains, so
            // how a missing key is handled is up to readSlot.
            ret.setAdditionalInfo(IntentUtils.readSlot(node.get("additional_info"), String.class));
            return ret;
        }

        public static JsonObjectNode write(year data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(data.additional_info), "additional_info");
            return node;
        }

        @Required
        public Slot<String> getAdditionalInfo() {
            return this.additional_info;
        }

        @Required
        public year setAdditionalInfo(Slot<String> additional_info) {
            this.additional_info = additional_info;
            return this;
        }

        @Required
        private Slot<String> additional_info;

        /**
         * Leaves additional_info null; read fills it through setAdditionalInfo.
         */
        public year() {
            super();
        }

        public year(Slot<String> additional_info) {
            super();
            this.additional_info = additional_info;
        }
    }
    public static class ranking implements EntityType {
        public static ranking read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            ranking ret = new ranking();
            ret.setAdditionalInfo(IntentUtils.readSlot(node.get("additional_info"), String.class));
            return ret;
        }

        public static JsonObjectNode write(ranking data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(data.additional_info), "additional_info");
            return node;
        }

        @Required
        public Slot<String> getAdditionalInfo() {
            return this.additional_info;
        }

        @Required
        public ranking setAdditionalInfo(Slot<String> additional_info) {
            this.additional_info = additional_info;
            return this;
        }

        @Required
        private Slot<String> additional_info;

        public ranking() {
            super();
        }

        public ranking(Slot<String> additional_info) {
            super();
            this.additional_info = additional_info;
        }
    }
    /**
     * Marker entity type with no slots: read ignores the node and write returns an empty object.
     * character follows the same pattern.
     */
    public static class matching implements EntityType {
        public static matching read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            matching ret = new matching();
            return ret;
        }

        public static JsonObjectNode write(matching data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

        public matching() {
            super();
        }
    }
    /**
     * Entity type with two required slots, date_desc and additional_info; age below is built the
     * same way.
     */
    public static class fortune implements EntityType {
        public static fortune read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            fortune ret = new fortune();
            // date_desc is read before additional_info, and write emits them in that same order.
            ret.setDateDesc(IntentUtils.readSlot(node.get("date_desc"), String.class));
            ret.setAdditionalInfo(IntentUtils.readSlot(node.get("additional_info"), String.class));
            return ret;
        }

        public static JsonObjectNode write(fortune data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(data.date_desc), "date_desc");
            node.set(IntentUtils.writeSlot(data.additional_info), "additional_info");
            return node;
        }

        @Required
        public Slot<String> getAdditionalInfo() {
            return this.additional_info;
        }

        @Required
        public Slot<String> getDateDesc() {
            return this.date_desc;
        }

        @Required
        public fortune setAdditionalInfo(Slot<String> additional_info) {
            this.additional_info = additional_info;
            return this;
        }

        @Required
        public fortune setDateDesc(Slot<String> date_desc) {
            this.date_desc = date_desc;
            return this;
        }

        @Required
        private Slot<String> additional_info;
        @Required
        private Slot<String> date_desc;

        public fortune() {
            super();
        }

        /**
         * The parameter order is date_desc then additional_info, the reverse of the field
         * declarations. Both are Slot<String>, so swapped arguments still compile.
         */
        public fortune(Slot<String> date_desc, Slot<String> additional_info) {
            super();
            this.date_desc = date_desc;
            this.additional_info = additional_info;
        }
    }
    /**
     * Empty marker like matching; any keys in the node are ignored.
     */
    public static class character implements EntityType {
        public static character read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            character ret = new character();
            return ret;
        }

        public static JsonObjectNode write(character data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

        public character() {
            super();
        }
    }
    /**
     * Same two-slot layout as fortune: date_desc and additional_info, both required and read
     * without a presence check.
     */
    public static class age implements EntityType {
        public static age read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            age ret = new age();
            ret.setDateDesc(IntentUtils.readSlot(node.get("date_desc"), String.class));
            ret.setAdditionalInfo(IntentUtils.readSlot(node.get("additional_info"), String.class));
            return ret;
        }

        public static JsonObjectNode write(age data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(data.date_desc), "date_desc");
            node.set(IntentUtils.writeSlot(data.additional_info), "additional_info");
            return node;
        }

        @Required
        public Slot<String> getAdditionalInfo() {
            return this.additional_info;
        }

        @Required
        public Slot<String> getDateDesc() {
            return this.date_desc;
        }

        @Required
        public age setAdditionalInfo(Slot<String> additional_info) {
            this.additional_info = additional_info;
            return this;
        }

        @Required
        public age setDateDesc(Slot<String> date_desc) {
            this.date_desc = date_desc;
            return this;
        }

        @Required
        private Slot<String> additional_info;
        @Required
        private Slot<String> date_desc;

        public age() {
            super();
        }

        /**
         * Same parameter order as fortune's constructor: date_desc, then additional_info.
         */
        public age(Slot<String> date_desc, Slot<String> additional_info) {
            super();
            this.date_desc = date_desc;
            this.additional_info = additional_info;
        }
    }
}
