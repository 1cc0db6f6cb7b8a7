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
 * Entity for the "Device" domain, converted by the static read/write pair. After read, entity_type
 * and device_type are always set, while device_name and device_id are set only when the input has
 * them.
 */
public class Device<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * The "Device" string selects which entity type IntentUtils reads for this class. device_type
     * is read without a presence check; the two optional slots are read only when node.q reports
     * their key, so missing keys leave them empty.
     */
    public static Device read (final JsonNode node, final Optional<String> domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        final Device obj = new Device<>(IntentUtils.readEntityType(node, "Device", domain));
        obj.setDeviceType(IntentUtils.readSlot(node.o("device_type"), DeviceType.class));
        if (node.q("device_name")) {
            obj.setDeviceName(IntentUtils.readSlot(node.o("device_name"), String.class));
        }
        if (node.q("device_id")) {
            obj.setDeviceId(IntentUtils.readSlot(node.o("device_id"), String.class));
        }
        return obj;
    }

    /**
     * Mirrors read: device_type is always emitted and the optional slots only when present. An
     * instance from the no-arg or single-argument constructor needs setDeviceType before this is
     * called.
     */
    public static JsonNode write (final Device obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        final JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(obj.entity_type);
        node.set(IntentUtils.writeSlot(obj.device_type), "device_type");
        if (obj.device_name.isPresent()) {
            // The raw Slot cast is needed because obj is a raw Device, so get() returns Object
            // here.
            node.set(IntentUtils.writeSlot((Slot) obj.device_name.get()), "device_name");
        }
        if (obj.device_id.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) obj.device_id.get()), "device_id");
        }
        return node;
    }

    @Override
    public T entity () {
        return entity_type;
    }

    @Required
    private T entity_type;

    private Optional<Slot<String>> device_name;

    /**
     * The chained assignment starts both device_name and device_id as EMPTY. write calls isPresent
     * on both, so neither may be left null.
     */
    private Optional<Slot<String>> device_id = device_name = (Optional<Slot<String>>) Optional.EMPTY;

    @Required
    private Slot<DeviceType> device_type;

    /**
     * Only the name string goes on the wire (see write); the ids are exposed through getId alone.
     */
    public enum DeviceType {
        /**
         * Jackson falls back to Default for an unknown name only when it maps this enum itself
         * with its unknown-enum-as-default feature enabled. find and read below return null
         * instead.
         */
        @JsonEnumDefaultValue
        Default(0, "Default"),
        Phone(1, "Phone"),
        SoundBox(2, "SoundBox"),
        HeadPhone(3, "HeadPhone"),
        TV(4, "TV"),
        Alarm(5, "Alarm"),
        Watch(6, "Watch"),
        Bluetooth(7, "Bluetooth"),
        PersonalComputer(8, "PersonalComputer");
        private int id;

        private String name;

        /**
         * Case-sensitive linear match on the name field: "TV" finds TV but "tv" gives null. A null
         * name also gives null, since equals(null) is false.
         */
        public static DeviceType find (final String name) {
            for (final DeviceType e : DeviceType.values()) {
                if (e.name.equals(name)) {
                    return e;
                }
            }
            return null;
        }

        public static DeviceType read (final String name) {
            return find(name);
        }

        /**
         * A null constant throws NullPointerException here.
         */
        public static String write (final DeviceType e) {
            return e.getName();
        }

        public int getId () {
            return this.id;
        }

        public String getName () {
            return this.name;
        }

        private DeviceType (final int id, final String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * This nested type and the other slot-less ones carry no data: read ignores the node and write
     * emits an empty object.
     */
    public static class screen implements EntityType {

        public static screen read (final JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final screen obj = new screen();
            return obj;
        }

        public static JsonObjectNode write (final screen obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

        public screen() {
        }
    }

    public static class mic implements EntityType {

        public static mic read (final JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final mic obj = new mic();
            return obj;
        }

        public static JsonObjectNode write (final mic obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

        public mic() {
        }
    }

    /**
     * The only nested type here with a slot. info is optional and is written only when set.
     */
    public static class status implements EntityType {

        public static status read (final JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final status obj = new status();
            if (node.q("info")) {
                obj.setInfo(IntentUtils.readSlot(node.o("info"), DeviceInfo.class));
            }
            return obj;
        }

        public static JsonObjectNode write (final status obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (obj.info.isPresent()) {
                node.set(IntentUtils.writeSlot(obj.info.get()), "info");
            }
            return node;
        }

        private Optional<Slot<DeviceInfo>> info = (Optional<Slot<DeviceInfo>>) Optional.EMPTY;

        public Optional<Slot<DeviceInfo>> getInfo () {
            return this.info;
        }

        public status setInfo (final Slot<DeviceInfo> info) {
            this.info = Optional.of(info);
            return this;
        }

        public status() {
        }
    }

    public static class ringtone implements EntityType {

        public static ringtone read (final JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final ringtone obj = new ringtone();
            return obj;
        }

        public static JsonObjectNode write (final ringtone obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

        public ringtone() {
        }
    }

    public static class systemVersion implements EntityType {

        public static systemVersion read (final JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final systemVersion obj = new systemVersion();
            return obj;
        }

        public static JsonObjectNode write (final systemVersion obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

        public systemVersion() {
        }
    }

    public static class storage implements EntityType {

        public static storage read (final JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final storage obj = new storage();
            return obj;
        }

        public static JsonObjectNode write (final storage obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

        public storage() {
        }
    }

    public static class bluetooth implements EntityType {

        public static bluetooth read (final JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final bluetooth obj = new bluetooth();
            return obj;
        }

        public static JsonObjectNode write (final bluetooth obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

        public bluetooth() {
        }
    }

    public static class setting implements EntityType {

        public static setting read (final JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final setting obj = new setting();
            return obj;
        }

        public static JsonObjectNode write (final setting obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

        public setting() {
        }
    }

    public static class flashlight implements EntityType {

        public static flashlight read (final JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final flashlight obj = new flashlight();
            return obj;
        }

        public static JsonObjectNode write (final flashlight obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

        public flashlight() {
        }
    }

    /**
     * The names are lowercase, so with the case-sensitive find "imei" maps to Imei and "IMEI" to
     * null.
     */
    public enum DeviceInfo {
        @JsonEnumDefaultValue
        Imei(1, "imei"),
        Model(2, "model"),
        Cpu(3, "cpu");
        private int id;

        private String name;

        public static DeviceInfo find (final String name) {
            for (final DeviceInfo e : DeviceInfo.values()) {
                if (e.name.equals(name)) {
                    return e;
                }
            }
            return null;
        }

        public static DeviceInfo read (final String name) {
            return find(name);
        }

        public static String write (final DeviceInfo e) {
            return e.getName();
        }

        public int getId () {
            return this.id;
        }

        public String getName () {
            return this.name;
        }

        private DeviceInfo (final int id, final String name) {
            this.id = id;
            this.name = name;
        }
    }

    @Required
    public T getEntityType () {
        return entity_type;
    }

    public Optional<Slot<String>> getDeviceId () {
        return this.device_id;
    }

    public Optional<Slot<String>> getDeviceName () {
        return this.device_name;
    }

    @Required
    public Slot<DeviceType> getDeviceType () {
        return device_type;
    }

    @Required
    public Device setEntityType (T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Setters here only ever wrap in Optional.of, so a slot cannot be set back to empty through
     * them.
     */
    public Device setDeviceId (final Slot<String> device_id) {
        this.device_id = Optional.of(device_id);
        return this;
    }

    public Device setDeviceName (final Slot<String> device_name) {
        this.device_name = Optional.of(device_name);
        return this;
    }

    @Required
    public Device setDeviceType (Slot<DeviceType> device_type) {
        this.device_type = device_type;
        return this;
    }

    /**
     * Leaves entity_type and device_type unset, and both are used by write.
     */
    public Device() {
    }

    public Device(T entity_type) {
        this.entity_type = entity_type;
    }

    public Device(T entity_type, Slot<DeviceType> device_type) {
        this.entity_type = entity_type;
        this.device_type = device_type;
    }
}
