/*
 * Holds a request's playback mode as one required slot whose value is a PlayMode constant, and
 * converts it to and from a JSON object with a single name key. Unlike the optional-slot classes,
 * read passes node.get("name") to readSlot without checking that the key exists. write always
 * emits the name key.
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

public class PlaybackMode<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * 播放模式名称
     * {@link PlayMode}
     * Slot.as(string)
     */
    @Required
    private Slot<PlayMode> name;

    /**
     * Leaves name null; it must be filled through setName before write hands it to writeSlot.
     */
    public PlaybackMode() {

    }

    public static PlaybackMode read(JsonNode __node, Optional<String> __configVersion) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        PlaybackMode playbackMode = new PlaybackMode();
        playbackMode.setName(IntentUtils.readSlot(__node.get("name"), PlayMode.class));
        return playbackMode;
    }

    public static JsonNode write(PlaybackMode playbackMode) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        node.set(IntentUtils.writeSlot(playbackMode.name), "name");
        return node;
    }

    @Override
    public T entity() {
        return (T) new general();
    }

    @Required
    public Slot<PlayMode> getName() {
        return this.name;
    }

    @Required
    public PlaybackMode setName(Slot<PlayMode> name) {
        this.name = name;
        return this;
    }

    /**
     * Sets the required slot at construction, as an alternative to the no-argument constructor
     * followed by setName.
     */
    public PlaybackMode(Slot<PlayMode> name) {
        this.name = name;
    }

    public enum PlayMode {
        /**
         * default
         *  (0,"Normal")
         */
        @JsonEnumDefaultValue Normal(0, "Normal"),
        RepeatAll(1, "RepeatAll"),
        RepeatShuffle(2, "RepeatShuffle"),
        RepeatOne(3, "RepeatOne");

        /**
         * The ids run from 0 for Normal to 3 for RepeatOne; find, read and write go by name only.
         */
        private int id;
        private String name;

        PlayMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Returns the constant whose name equals the text exactly: "RepeatShuffle" gives
         * RepeatShuffle, while "Shuffle" or null gives null.
         */
        public static PlayMode find(String name) {
            for (PlayMode name1 : PlayMode.values()) {
                if (name1.name.equals(name)) {
                    return name1;
                }
            }
            return null;
        }

        public static PlayMode read(String __node) {
            return find(__node);
        }

        public static String write(PlayMode name) {
            return name.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
