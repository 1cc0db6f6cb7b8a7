/*
 * Converts a playback source to and from a JSON object. It holds a required entity type of type T
 * plus optional app name and package name slots. read first builds the instance from the entity
 * type that IntentUtils.readEntityType returns for the whole node, the "PlaybackSource" label and
 * the config version, then adds each optional slot whose key is present. write reverses this: it
 * starts from the object node that writeEntityType yields and sets app_name and package_name on it
 * when they are set. The nested music type is an entity type with no fields.
 */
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

public class PlaybackSource<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * 应用名称
     * Slot.as(string)
     */
    private Optional<Slot<String>> app_name = Optional.EMPTY;
    /**
     * 包名
     * Slot.as(string)
     */
    private Optional<Slot<String>> package_name = Optional.EMPTY;
    @Required
    private T entity_type;

    /**
     * Leaves entity_type null; entity(), getEntityType and write return or pass null until
     * setEntityType is called.
     */
    public PlaybackSource() {

    }

    public static PlaybackSource read(JsonNode __node, Optional<String> __configVersion) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        PlaybackSource playbackSource = new PlaybackSource(IntentUtils.readEntityType(__node, "PlaybackSource", __configVersion));
        if (__node.has("app_name")) {
            playbackSource.setAppName(IntentUtils.readSlot(__node.get("app_name"), String.class));
        }
        if (__node.has("package_name")) {
            playbackSource.setPackageName(IntentUtils.readSlot(__node.get("package_name"), String.class));
        }
        return playbackSource;
    }

    public static JsonNode write(PlaybackSource playbackSource) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The entity type's node is cast to JsonObjectNode and becomes the output object itself,
        // so its keys and the slot keys end up side by side in one object.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(playbackSource.entity_type);
        if (playbackSource.app_name.isPresent()) node.set(IntentUtils.writeSlot((Slot) playbackSource.app_name.get()), "app_name");
        if (playbackSource.package_name.isPresent()) node.set(IntentUtils.writeSlot((Slot) playbackSource.package_name.get()), "package_name");
        return node;
    }

    /**
     * Returns the stored entity type rather than building a new general; the result is null when
     * the no-argument constructor was used and no type was set.
     */
    @Override
    public T entity() {
        return entity_type;
    }

    public Optional<Slot<String>> getAppName() {
        return this.app_name;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getPackageName() {
        return this.package_name;
    }

    public PlaybackSource setAppName(Slot<String> app_name) {
        this.app_name = Optional.of(app_name);
        return this;
    }

    @Required
    public PlaybackSource setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public PlaybackSource setPackageName(Slot<String> package_name) {
        this.package_name = Optional.of(package_name);
        return this;
    }

    public PlaybackSource(T entity_type) {
        this.entity_type = entity_type;
    }

    public static class music implements EntityType {
        /**
         * Ignores the node and returns a new instance; write mirrors this with an empty object
         * node, so music contributes no keys of its own.
         */
        public static music read(JsonNode __node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            music music = new music();
            return music;
        }

        public static JsonObjectNode write(music music) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
}
