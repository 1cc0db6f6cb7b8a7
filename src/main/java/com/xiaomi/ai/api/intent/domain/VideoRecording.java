/*
 * Models the VideoRecording intent domain, whose only data is an optional mode slot holding a
 * VideoMode constant. read copies the mode key when it is present, and write emits it only when
 * set, so a node without mode round-trips to an empty object. There is no stored entity; entity()
 * builds a new general on each call.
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

public class VideoRecording<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<VideoMode>> mode = (Optional<Slot<VideoMode>>) Optional.EMPTY;
    /**
     * key$ is not used; only the mode key of obj_in is looked at, so any other keys in the input
     * are dropped.
     */
    public static VideoRecording read(JsonNode obj_in, Optional<String> key$) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        VideoRecording out = new VideoRecording<EntityType>();
        if (obj_in.has("mode")) {
            out.setMode(IntentUtils.<VideoMode>readSlot(obj_in.get("mode"), VideoMode.class));
        }
        return out;
    }

    public static JsonNode write(VideoRecording obj_out) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode out = IntentUtils.objectMapper.createObjectNode();
        if (obj_out.mode.isPresent()) {
            // obj_out is raw, which erases the type of mode.get(), so the (Slot) cast is needed
            // before writeSlot.
            out.set((IntentUtils.<VideoMode>writeSlot((Slot) obj_out.mode.get())), "mode");
        }
        return out;
    }

    public VideoRecording() {
        
    }

    public Optional<Slot<VideoMode>> getMode() {
        return this.mode;
    }

    @Override
    public T entity() {
        // Each call returns a distinct general object. The cast to T is unchecked, so a mismatched
        // T shows up only where the caller uses the result.
        return (T)(new general());
    }

    public enum VideoMode {
        @JsonEnumDefaultValue SlowMotion(1, "SlowMotion"), 
        /**
         * 快动作
         */
        QuickMotion(2, "QuickMotion"), 
        /**
         * 前置
         */
        FrontRecord(3, "FrontRecord"), 
        /**
         * 后置
         */
        BackRecord(4, "BackRecord"), 
        /**
         * 小视频
         */
        SmallVideo(5, "SmallVideo"), 
        /**
         * 前置小视频
         */
        FrontSmallVideo(6, "FrontSmallVideo"), 
        /**
         * 后置小视频
         */
        BackSmallVideo(7, "BackSmallVideo");
        private int id;
        private String name;
        VideoMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static VideoMode read(String value) {
            return find(value);
        }

        /**
         * value must be non-null, since getName is called on it.
         */
        public static String write(VideoMode value) {
            return value.getName();
        }

        /**
         * Case-sensitive linear scan on name; a null or unmatched key returns null.
         */
        public static VideoMode find(String key) {
            for (VideoMode item : VideoMode.values()) {
                if (item.name.equals(key)) {
                    return item;
                }
            }
            return null;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Wrapping the slot makes write emit mode; a second call replaces the first.
     */
    public VideoRecording setMode(Slot<VideoMode> value) {
        this.mode = Optional.<Slot<VideoMode>>of(value);
        return this;
    }
}
