/*
 * Maps an intercom user intent between a JsonNode and an object with five optional slots: device
 * category, device name, a send-all boolean, room and home. read builds the object with the
 * no-argument constructor, ignores the name argument and copies each present key via
 * IntentUtils.readSlot. write starts from a fresh empty object node and adds each present slot
 * under the same key, so a round trip keeps exactly which of the five keys were present. There is
 * no stored entity type; entity always returns a new general object.
 */
package com.xiaomi.ai.api.intent.domain;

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

public class IntercomUser<T extends EntityType> extends IntentionEntity<T, general> {

    private Optional<Slot<String>> device_category = com.xiaomi.common.Optional.EMPTY;
    private Optional<Slot<String>> device_name = com.xiaomi.common.Optional.EMPTY;
    private Optional<Slot<Boolean>> is_send_all = com.xiaomi.common.Optional.EMPTY;
    private Optional<Slot<String>> room = com.xiaomi.common.Optional.EMPTY;
    private Optional<Slot<String>> home = com.xiaomi.common.Optional.EMPTY;

    public IntercomUser() {
    }

    /**
     * The five keys are checked independently, so any subset may be present; has is true even for
     * a key holding JSON null, and readSlot then receives a NullNode.
     */
    static public IntercomUser read(JsonNode node, Optional<String> name)
            throws JsonProcessingException, InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
        IntercomUser entity = new IntercomUser();
        if (node.has("device_category")) {
            entity.setDeviceCategory(IntentUtils.readSlot(node.get("device_category"), String.class));
        }
        if (node.has("device_name")) {
            entity.setDeviceName(IntentUtils.readSlot(node.get("device_name"), String.class));
        }
        if (node.has("is_send_all")) {
            entity.setIsSendAll(IntentUtils.readSlot(node.get("is_send_all"), Boolean.class));
        }
        if (node.has("room")) {
            entity.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        }
        if (node.has("home")) {
            entity.setHome(IntentUtils.readSlot(node.get("home"), String.class));
        }
        return entity;
    }

    /**
     * Slots are added in the same order read checks them; this JsonObjectNode's set takes the
     * value first and the key second.
     */
    static public JsonNode write(IntercomUser entity)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        if (entity.device_category.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) entity.device_category.get()), "device_category");
        }
        if (entity.device_name.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) entity.device_name.get()), "device_name");
        }
        if (entity.is_send_all.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) entity.is_send_all.get()), "is_send_all");
        }
        if (entity.room.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) entity.room.get()), "room");
        }
        if (entity.home.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) entity.home.get()), "home");
        }
        return node;
    }

    /**
     * Builds a new general object per call; the cast to T is unchecked because T is erased.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T entity() {
        return (T) new general();
    }

    public Optional<Slot<String>> getDeviceCategory() {
        return device_category;
    }

    public Optional<Slot<String>> getDeviceName() {
        return device_name;
    }

    public Optional<Slot<String>> getHome() {
        return home;
    }

    public Optional<Slot<Boolean>> getIsSendAll() {
        return is_send_all;
    }

    public Optional<Slot<String>> getRoom() {
        return room;
    }

    /**
     * Each setter stores its argument as a present Optional, replacing any earlier value, and
     * returns this for chaining.
     */
    public IntercomUser setDeviceCategory(Slot<String> v) {
        device_category = com.xiaomi.common.Optional.of(v);
        return this;
    }

    public IntercomUser setDeviceName(Slot<String> v) {
        device_name = com.xiaomi.common.Optional.of(v);
        return this;
    }

    public IntercomUser setHome(Slot<String> v) {
        home = com.xiaomi.common.Optional.of(v);
        return this;
    }

    public IntercomUser setIsSendAll(Slot<Boolean> v) {
        is_send_all = com.xiaomi.common.Optional.of(v);
        return this;
    }

    public IntercomUser setRoom(Slot<String> v) {
        room = com.xiaomi.common.Optional.of(v);
        return this;
    }
}
