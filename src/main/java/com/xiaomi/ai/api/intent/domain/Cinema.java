package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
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
 * Both slots are optional and the type is always general. A node with neither name nor location
 * reads into an instance whose write gives an empty object.
 */
public class Cinema<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Miai.Location>> location = (Optional<Slot<Miai.Location>>) Optional.EMPTY;

    public Cinema() {
    }

    /**
     * entityType is not used; each slot is read only when node.q reports its key.
     */
    public static Cinema read(JsonNode node, Optional<String> entityType) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        Cinema e = new Cinema();
        if (node.q("name")) {
            e.setName(IntentUtils.readSlot(node.o("name"), String.class));
        }
        if (node.q("location")) {
            e.setLocation(IntentUtils.readSlot(node.o("location"), Miai.Location.class));
        }

        return e;
    }

    /**
     * Only present slots produce a key, so an unset slot leaves no trace in the output.
     */
    public static JsonNode write(Cinema e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

        if (e.name.isPresent()) {
            node.A(IntentUtils.writeSlot((Slot) e.name.get()), "name");
        }
        if (e.location.isPresent()) {
            node.A(IntentUtils.writeSlot((Slot) e.location.get()), "location");
        }
        return node;
    }

    @Override
    public T entity() {
        return (T) new general();
    }

    public Optional<Slot<Miai.Location>> getLocation() {
        return this.location;
    }

    public Optional<Slot<String>> getName() {
        return this.name;
    }

    /**
     * Optional.of marks the slot present for write; no method here clears it again.
     */
    public Cinema setLocation(Slot<Miai.Location> location) {
        this.location = Optional.of(location);
        return this;
    }

    public Cinema setName(Slot<String> name) {
        this.name = Optional.of(name);
        return this;
    }
}
