/*
 * Models the Joke topic with a required entity_type and four optional slots: audience (an
 * AudienceType), tag, keyword and contains (a Boolean). Read takes the entity type from
 * IntentUtils.readEntityType under "Joke", then sets each optional slot only when its key is
 * present in the same parent node. Write starts from the entity type's object and adds each slot
 * only when its Optional is present, so absent slots stay absent across a round trip. AudienceType
 * converts between its constants and their string names. The tongueTwister and poisonSoup
 * operations carry no data and read from and write to empty objects.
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

/**
 *   意图：主题：Joke
 **/
public class Joke<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * All four optional slots start as Optional.EMPTY and change only through their setters or
     * read, so the getters never return null.
     */
    private Optional<Slot<AudienceType>> audience = (Optional<Slot<AudienceType>>) Optional.EMPTY;
    private Optional<Slot<String>> tag = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Boolean>> contains = (Optional<Slot<Boolean>>) Optional.EMPTY;
    @Required
    private T entity_type;



    /**
     * Each constant stores an id, but read and write go by the name string alone.
     */
    public static enum AudienceType {
        /**
         * 儿童
         **/
        @JsonEnumDefaultValue
        Children(1, "Children"),
        /**
         * 老少皆宜
         **/
        Public(2, "Public"),
        /**
         * 成人
         **/
        Adult(3, "Adult");
        /**
         * Holds 1, 2 or 3 for Children, Public and Adult, and is exposed only through getId.
         */
        private int id;
        private String name;

        AudienceType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * 根据名称查找类型
         */
        public static AudienceType find(String name) {
            for (AudienceType v: AudienceType.values()) {
                // Exact, case-sensitive match on the name field. find("Adult") returns Adult,
                // while find("adult") or find(null) returns null because no constant's name equals
                // those.
                if (v.name.equals(name)) {
                    return v;
                }
            }
            // There is no fallback to the constant marked @JsonEnumDefaultValue. That annotation
            // is read only by Jackson's own enum mapping when its unknown-value default feature is
            // enabled, never by find.
            return null;
        }

        /**
         * 反序列化：
         **/
        public static AudienceType read(String name) {
            return find(name);
        }

        /**
         * 序列化：
         */
        public static String write(AudienceType c) {
            // c must be non-null because getName is called on it; write(Public) returns "Public".
            return c.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }


    /**
     * 反序列化：Joke
     **/
    public static Joke read(JsonNode parent, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
         // The entity type is read first and becomes the constructor argument; the optional slots
         // are then set on that same instance.
         Joke i = new Joke(IntentUtils.readEntityType(parent, "Joke", name));
         if (parent.has("audience")) {
             i.setAudience(IntentUtils.readSlot(parent.get("audience"), AudienceType.class));
         }
         if (parent.has("tag")) {
             i.setTag(IntentUtils.readSlot(parent.get("tag"), String.class));
         }
         if (parent.has("keyword")) {
             i.setKeyword(IntentUtils.readSlot(parent.get("keyword"), String.class));
         }
         if (parent.has("contains")) {
             i.setContains(IntentUtils.readSlot(parent.get("contains"), Boolean.class));
         }
         return i;
    }

    /**
     * 序列化：Joke
     */
    public static JsonNode write(Joke t) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode obj = (JsonObjectNode) IntentUtils.writeEntityType(t.entity_type);
        if (t.audience.isPresent()) {
            // The raw Slot cast lets the typed slot pass to writeSlot. The key names match those
            // that read checks, so the written output reads back into the same slots.
            obj.set(IntentUtils.writeSlot((Slot) t.audience.get()), "audience");
        }
        if (t.tag.isPresent()) {
            obj.set(IntentUtils.writeSlot((Slot) t.tag.get()), "tag");
        }
        if (t.keyword.isPresent()) {
            obj.set(IntentUtils.writeSlot((Slot) t.keyword.get()), "keyword");
        }
        if (t.contains.isPresent()) {
            obj.set(IntentUtils.writeSlot((Slot) t.contains.get()), "contains");
        }
        return obj;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    public Optional<Slot<AudienceType>> getAudience() {
        return this.audience;
    }

    public Optional<Slot<Boolean>> getContains() {
        return this.contains;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getKeyword() {
        return this.keyword;
    }

    public Optional<Slot<String>> getTag() {
        return this.tag;
    }

    public Joke setAudience(Slot<AudienceType> audience) {
        this.audience = Optional.of(audience);
        return this;
    }

    public Joke setContains(Slot<Boolean> contains) {
        this.contains = Optional.of(contains);
        return this;
    }

    @Required
    public Joke setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Joke setKeyword(Slot<String> keyword) {
        this.keyword = Optional.of(keyword);
        return this;
    }

    public Joke setTag(Slot<String> tag) {
        this.tag = Optional.of(tag);
        return this;
    }

    public Joke() {
    }

    public Joke(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * 操作：tongueTwister
     **/
    public static class tongueTwister implements EntityType {


        /**
         * 反序列化：tongueTwister
         **/
        public static tongueTwister read(JsonNode parent) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Ignores the parent node; every call returns a new operation with no data.
            return new tongueTwister();
        }

        /**
         * 序列化：tongueTwister
         */
        public static JsonObjectNode write(tongueTwister t) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Returns a new empty object on each call, since this operation contributes no keys of
            // its own.
            return IntentUtils.objectMapper.createObjectNode();
        }

        public tongueTwister() {
        }


    }

    /**
     * 操作：poisonSoup
     **/
    public static class poisonSoup implements EntityType {


        /**
         * 反序列化：poisonSoup
         **/
        public static poisonSoup read(JsonNode parent) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new poisonSoup();
        }

        /**
         * 序列化：poisonSoup
         */
        public static JsonObjectNode write(poisonSoup t) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }

        public poisonSoup() {
        }


    }
}
