/*
 * Converts a play request's JSON object to and from a PlayIntent that holds two optional slots: an
 * audio source type, read as an AudioSourceType constant, and a boolean continue flag. read copies
 * each key it finds into a slot through IntentUtils.readSlot and leaves the other slot as
 * Optional.EMPTY. write emits only the slots that are set, so reading an object and writing it
 * back keeps the same keys. The nested AudioSourceType enum turns slot text into a constant by
 * exact name match.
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

public class PlayIntent<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Stays Optional.EMPTY until read finds the audio_source_type key or setAudioSourceType is
     * called; the setters offer no way to make it empty again.
     */
    private Optional<Slot<AudioSourceType>> audio_source_type = Optional.EMPTY;
    /**
     * 是否继续执行当前播放音频任务
     * Slot.as(boolean)
     */
    private Optional<Slot<Boolean>> __continue = Optional.EMPTY;

    public static PlayIntent read(JsonNode __node, Optional<String> __configVersion ) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        PlayIntent intent = new PlayIntent();
        if(__node.has("audio_source_type")) {
            intent.setAudioSourceType(IntentUtils.readSlot(__node.get("audio_source_type"), AudioSourceType.class));
        }
        // The JSON key is continue, which Java reserves as a keyword, so the field is named
        // __continue while read and write use the plain key.
        if(__node.has("continue")) {
            intent.setContinue(IntentUtils.readSlot(__node.get("continue"), Boolean.class));
        }
        return intent;
    }

    public static JsonNode write(PlayIntent intent) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        // node.set takes the value first and the key second. Example: an intent read from an
        // object holding only a continue key writes back an object with only that key.
        if (intent.audio_source_type.isPresent()) node.set(IntentUtils.writeSlot((Slot) intent.audio_source_type.get()), "audio_source_type");
        if (intent.__continue.isPresent()) node.set(IntentUtils.writeSlot((Slot) intent.__continue.get()), "continue");
        return node;
    }

    @Override
    public T entity() {
        return (T) new general();
    }

    public Optional<Slot<AudioSourceType>> getAudioSourceType() {
        return audio_source_type;
    }

    public Optional<Slot<Boolean>> getContinue() {
        return this.__continue;
    }

    public PlayIntent setAudioSourceType(Slot<AudioSourceType> audio_source_type) {
        this.audio_source_type = Optional.of(audio_source_type);
        return this;
    }

    public PlayIntent setContinue(Slot<Boolean> __continue) {
        this.__continue = Optional.of(__continue);
        return this;
    }

    public enum AudioSourceType {
        /**
         * default
         *  (1,"UNKNOWN")
         */
        @JsonEnumDefaultValue UNKNOWN(1, "UNKNOWN"),
        LOCAL(2, "LOCAL"),
        NETWORK(3, "NETWORK"),
        BLUETOOTH(4, "BLUETOOTH"),
        USB(5, "USB");

        private int id;
        private String name;

        AudioSourceType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Matches by exact, case-sensitive name, so "USB" gives USB while "usb" or null gives
         * null; the JsonEnumDefaultValue mark on UNKNOWN plays no part in this lookup.
         */
        public static AudioSourceType find(String name) {
            for (AudioSourceType audio_source_type : AudioSourceType.values()) {
                if (audio_source_type.name.equals(name)) {
                    return audio_source_type;
                }
            }
            return null;
        }

        public static AudioSourceType read(String __node) {
            return find(__node);
        }

        public static String write(AudioSourceType audio_source_type) {
            return audio_source_type.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
