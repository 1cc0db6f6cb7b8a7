/*
 * Models a station-playlist intent entity made of a required entity type and an optional string
 * "name" slot. read resolves the entity type through IntentUtils.readEntityType with the name
 * "StationPlaylist" and then reads "name" if the key is present. write starts from
 * IntentUtils.writeEntityType's node and adds "name" only when the slot is set. The nested collect
 * class is an EntityType with no fields, so its write always returns an empty object.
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

public class StationPlaylist<T extends EntityType> extends IntentionEntity<T, general> {
    public static class collect implements EntityType {
        /**
         * Builds an instance without inspecting the node, since collect has nothing to fill.
         */
        public static collect read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new collect();
        }

        public static JsonObjectNode write(collect collect) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    @Required
    private T entity_type;
    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * Leaves entity_type null; it must be set before write, which passes it straight to
     * writeEntityType.
     */
    public StationPlaylist() {
    }

    public StationPlaylist(T t) {
        this.entity_type = t;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    public static StationPlaylist read(JsonNode jsonNode, Optional<String> optional) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        StationPlaylist stationPlaylist = new StationPlaylist(IntentUtils.readEntityType(jsonNode, "StationPlaylist", optional));
        if (jsonNode.has("name")) {
            stationPlaylist.setName(IntentUtils.readSlot(jsonNode.get("name"), String.class));
        }
        return stationPlaylist;
    }

    public static JsonNode write(StationPlaylist stationPlaylist) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast to JsonObjectNode is needed to call set for the name slot, so "name" lands
        // inside the entity type's own object rather than in a wrapper around it.
        JsonObjectNode objectNode = (JsonObjectNode) IntentUtils.writeEntityType(stationPlaylist.entity_type);
        if (stationPlaylist.name.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot) stationPlaylist.name.get()), "name");
        }
        return objectNode;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getName() {
        return this.name;
    }

    @Required
    public StationPlaylist setEntityType(T t) {
        this.entity_type = t;
        return this;
    }

    public StationPlaylist setName(Slot<String> slot) {
        this.name = Optional.of(slot);
        return this;
    }
}
