/*
 * Converts a media play request's JSON object to and from a PlaySource with two optional slots: an
 * about_slot parsed as a ContentType constant and a free-text keyword. read sets only the slots
 * whose keys appear in the node. write emits only the slots that are set, about_slot first and
 * then keyword. Both use the IntentUtils helpers and its objectMapper, and ContentType maps slot
 * text to Name, Artist or Episode by exact name.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class PlaySource<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * 对特定媒体内容操作的内容定义。
     * 可能的取值为： 名字、作者、节目单。
     * Slot.as(String)
     */
    private Optional<Slot<ContentType>> about_slot = Optional.EMPTY;
    /**
     * 媒体内容的关键词。
     * 该字段不返回或不返回对应key，标识没有指定这个属性。
     * Slot.as(String)
     */
    private Optional<Slot<String>> keyword = Optional.EMPTY;

    public static PlaySource read(JsonNode __node, Optional<String> __configVersion ) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        PlaySource playSource = new PlaySource();
        if(__node.has("about_slot")) {
            playSource.setAboutSlot(IntentUtils.readSlot(__node.get("about_slot"), ContentType.class));
        }
        if(__node.has("keyword")) {
            playSource.setKeyword(IntentUtils.readSlot(__node.get("keyword"), String.class));
        }
        return playSource;
    }

    public static JsonNode write(PlaySource playSource) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        // The raw Slot cast passes the slot to writeSlot without its type argument; an unset slot
        // produces no key at all, not a null entry.
        if (playSource.about_slot.isPresent()) node.set(IntentUtils.writeSlot((Slot) playSource.about_slot.get()), "about_slot");
        if (playSource.keyword.isPresent()) node.set(IntentUtils.writeSlot((Slot) playSource.keyword.get()), "keyword");
        return node;
    }

    /**
     * Builds a new general instance on every call and casts it to T; no entity type is stored.
     */
    @Override
    public T entity() {
        return (T) new general();
    }

    public Optional<Slot<ContentType>> getAboutSlot() {
        return this.about_slot;
    }

    public Optional<Slot<String>> getKeyword() {
        return this.keyword;
    }

    /**
     * Wraps the slot with Optional.of and returns this so calls can be chained; a second call
     * replaces the earlier slot.
     */
    public PlaySource setAboutSlot(Slot<ContentType> about_slot) {
        this.about_slot = Optional.of(about_slot);
        return this;
    }

    public PlaySource setKeyword(Slot<String> keyword) {
        this.keyword = Optional.of(keyword);
        return this;
    }

    public enum ContentType {
        /**
         * default
         *  (1,"Name")
         */
        @JsonEnumDefaultValue Name(1, "Name"),
        Artist(2, "Artist"),
        Episode(3, "Episode");

        private int id;
        private String name;

        ContentType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Scans the three constants in declaration order and compares each stored name with
         * equals. "Artist" yields Artist, while "artist", an unknown word or null yields null;
         * read performs the same lookup.
         */
        public static ContentType find(String name) {
            for (ContentType about_slot : ContentType.values()) {
                if (about_slot.name.equals(name)) {
                    return about_slot;
                }
            }
            return null;
        }

        public static ContentType read(String __node) {
            return find(__node);
        }

        /**
         * Emits the stored name, so write(Episode) gives "Episode" and find on that text returns
         * Episode again; the id plays no part.
         */
        public static String write(ContentType about_slot) {
            return about_slot.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
