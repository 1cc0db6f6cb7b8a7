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

/**
 * Short-video intent with an entity type T chosen at read time and four optional slots. The static
 * read and write use the raw class, so T is erased inside them.
 */
public class ShortVideo<T extends EntityType>  extends IntentionEntity<T, general>{
    /**
     * Entity type with four optional string slots. Every slot starts as Optional.EMPTY, so a
     * getter returns EMPTY, not null, for a slot that was never set.
     */
    public static class content implements EntityType {
        //分类
        private Optional<Slot<String>> category;

        //标签
        private Optional<Slot<String>> tag;

        //关键词
        private Optional<Slot<String>> keyword;

        //内容类型
        private Optional<Slot<String>> type;

        //no arg constructor
        public content() {
            this.category = Optional.EMPTY;
            this.tag = Optional.EMPTY;
            this.keyword = Optional.EMPTY;
            this.type = Optional.EMPTY;
        }

        /**
         * A key not found leaves its slot Optional.EMPTY, so a node with none of the four keys
         * gives an empty content. A slot that fails to parse throws, and no partial value is
         * returned.
         */
        public static content read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            content value = new content();
            if (node.q("category")) {
                value.setCategory(IntentUtils.readSlot(node.o("category"), String.class));
            }
            if (node.q("tag")) {
                value.setTag(IntentUtils.readSlot(node.o("tag"), String.class));
            }
            if (node.q("keyword")) {
                value.setKeyword(IntentUtils.readSlot(node.o("keyword"), String.class));
            }
            if (node.q("type")) {
                value.setType(IntentUtils.readSlot(node.o("type"), String.class));
            }

            return value;
        }

        /**
         * Only present slots are written, so an all-empty value gives an empty object. put takes
         * the slot JSON first and the key second.
         */
        public static JsonObjectNode write(content value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (value.category.isPresent()) {
                node.put(IntentUtils.writeSlot(value.category.get()), "category");
            }
            if (value.tag.isPresent()) {
                node.put(IntentUtils.writeSlot(value.tag.get()), "tag");
            }
            if (value.keyword.isPresent()) {
                node.put(IntentUtils.writeSlot(value.keyword.get()), "keyword");
            }
            if (value.type.isPresent()) {
                node.put(IntentUtils.writeSlot(value.type.get()), "type");
            }

            return node;
        }


        public Optional<Slot<String>> getCategory() {
            return this.category;
        }

        public Optional<Slot<String>> getKeyword() {
            return this.keyword;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public Optional<Slot<String>> getType() {
            return this.type;
        }


        public content setCategory(Slot<String> value) {
            this.category = Optional.of(value);
            return this;
        }

        public content setKeyword(Slot<String> value) {
            this.keyword = Optional.of(value);
            return this;
        }

        public content setTag(Slot<String> value) {
            this.tag = Optional.of(value);
            return this;
        }

        public content setType(Slot<String> value) {
            this.type = Optional.of(value);
            return this;
        }


    }

    //no arg constructor
    public ShortVideo() {
        // entity_type is not set here; read and the one-argument constructor are the paths that
        // fill it.
        this.trunk_query = Optional.EMPTY;
        this.keyword_tag = Optional.EMPTY;
        this.content_provider = Optional.EMPTY;
        this.features = Optional.EMPTY;
    }

    /**
     * The entity type is read first because the constructor needs it, then the slot keys come from
     * the same node. content_provider and features parse into their own classes rather than
     * String.
     */
    public static ShortVideo read(JsonNode node, Optional<String> domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        ShortVideo value = new ShortVideo(IntentUtils.readEntityType(node, "ShortVideo", domain));
        if (node.q("trunk_query")) {
            value.setTrunkQuery(IntentUtils.readSlot(node.o("trunk_query"), String.class));
        }
        if (node.q("keyword_tag")) {
            value.setKeywordTag(IntentUtils.readSlot(node.o("keyword_tag"), String.class));
        }
        if (node.q("content_provider")) {
            value.setContentProvider(IntentUtils.readSlot(node.o("content_provider"), Miai.ContentProvider.class));
        }
        if (node.q("features")) {
            value.setFeatures(IntentUtils.readSlot(node.o("features"), VideoFeature.class));
        }

        return value;
    }

    public static JsonNode write(ShortVideo value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The slots are added to the entity-type output, so it must be an object node, or the cast
        // throws ClassCastException. Entity-type fields and slot keys end up in one object.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(value.entity_type);
        if (value.trunk_query.isPresent()) {
            // With the raw ShortVideo parameter the field types are erased, so get() yields Object
            // and needs the Slot cast.
            node.put(IntentUtils.writeSlot((Slot) value.trunk_query.get()), "trunk_query");
        }
        if (value.keyword_tag.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) value.keyword_tag.get()), "keyword_tag");
        }
        if (value.content_provider.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) value.content_provider.get()), "content_provider");
        }
        if (value.features.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) value.features.get()), "features");
        }

        return node;
    }


    @Override
    public T entity() {
        return this.entity_type;
    }
    private Optional<Slot<String>> trunk_query;

    private Optional<Slot<String>> keyword_tag;

    private Optional<Slot<Miai.ContentProvider>> content_provider;

    private Optional<Slot<VideoFeature>> features;

    @Required
    private T entity_type;

    public Optional<Slot<Miai.ContentProvider>> getContentProvider() {
        return this.content_provider;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<VideoFeature>> getFeatures() {
        return this.features;
    }

    public Optional<Slot<String>> getKeywordTag() {
        return this.keyword_tag;
    }

    public Optional<Slot<String>> getTrunkQuery() {
        return this.trunk_query;
    }


    /**
     * Each setter wraps its value, so a slot once set cannot go back to EMPTY through these
     * setters; each returns this for chaining.
     */
    public ShortVideo setContentProvider(Slot<Miai.ContentProvider> value) {
        this.content_provider = Optional.of(value);
        return this;
    }

    @Required
    public ShortVideo setEntityType(T value) {
        this.entity_type= value;
        return this;
    }

    public ShortVideo setFeatures(Slot<VideoFeature> value) {
        this.features = Optional.of(value);
        return this;
    }

    public ShortVideo setKeywordTag(Slot<String> value) {
        this.keyword_tag = Optional.of(value);
        return this;
    }

    public ShortVideo setTrunkQuery(Slot<String> value) {
        this.trunk_query = Optional.of(value);
        return this;
    }


    public ShortVideo(T entity_type) {
        this.trunk_query = Optional.EMPTY;
        this.keyword_tag = Optional.EMPTY;
        this.content_provider = Optional.EMPTY;
        this.features = Optional.EMPTY;
        this.entity_type = entity_type;
    }
}
