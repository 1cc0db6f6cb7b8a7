/*
 * Holds the slots of a split-screen TV intent and converts them to and from JSON nodes. read gets
 * the entity type from IntentUtils.readEntityType, then copies each optional slot whose key is
 * present. write starts from the node that IntentUtils.writeEntityType produces for entity_type
 * and adds back only the present slots, under the same keys, so the two methods mirror each other.
 * The nested volume, request, mode and inputSource classes are entity types with their own
 * read/write pairs. SplitTvMode supplies the values for the mode name slot.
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
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

/**
 * T is the entity-type payload returned by entity(); the second IntentionEntity type argument is
 * fixed to general.
 */
public class SplitTv<T extends EntityType> extends IntentionEntity<T,general> {
    /**
     * Every optional slot starts as Optional.EMPTY, which write treats as "omit this key". Setters
     * only ever replace a field with Optional.of(...), so no method here makes a set slot absent
     * again.
     */
    private Optional<Slot<String>> device = Optional.EMPTY;
    private Optional<Slot<String>> room = Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;
    private Optional<Slot<String>> sub_category = Optional.EMPTY;
    private Optional<Slot<String>> service_entity = Optional.EMPTY;
    private Optional<Slot<String>> description = Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;
    /**
     * The no-arg constructor leaves this null, so setEntityType must run before write, which
     * passes it straight to IntentUtils.writeEntityType.
     */
    @Required
    private T entity_type;

    public SplitTv() {};

    /**
     * Each key is checked with has() before reading, so a missing key leaves its slot at
     * Optional.EMPTY instead of giving readSlot a missing node. For example, input holding only
     * room and timing yields an entity where just getRoom and getTiming are present. The class
     * given to readSlot matches the field's slot type, e.g. Boolean for is_all_to_operate and
     * Miai.Datetime for timing. Exceptions from the helpers are not caught here.
     */
    public static SplitTv read(JsonNode json, Optional<String> slotAlias) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException{
        // The entity type is resolved first because the constructor needs it; the intent name and
        // slotAlias go to the helper along with the whole node.
        SplitTv entity = new SplitTv<>(IntentUtils.readEntityType(json, "SplitTv", slotAlias));
        if(json.has("device")) {
            entity.setDevice(IntentUtils.readSlot(json.get("device"), String.class));
        }
        if(json.has("room")) {
            entity.setRoom(IntentUtils.readSlot(json.get("room"), String.class));
        }
        if(json.has("is_all_to_operate")) {
            entity.setIsAllToOperate(IntentUtils.readSlot(json.get("is_all_to_operate"), Boolean.class));
        }
        if(json.has("sub_category")) {
            entity.setSubCategory(IntentUtils.readSlot(json.get("sub_category"), String.class));
        }
        if(json.has("service_entity")) {
            entity.setServiceEntity(IntentUtils.readSlot(json.get("service_entity"), String.class));
        }
        if(json.has("description")) {
            entity.setDescription(IntentUtils.readSlot(json.get("description"), String.class));
        }
        if(json.has("timing")) {
            entity.setTiming(IntentUtils.readSlot(json.get("timing"), Miai.Datetime.class));
        }
        return entity;
    }

    /**
     * Only present slots are added, so an entity read from JSON that lacks a key is written back
     * without that key.
     */
    public static JsonNode write(SplitTv entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException{
        // The cast assumes writeEntityType returns an object node. set on this node takes the
        // value first and the key second.
        JsonObjectNode json = (JsonObjectNode)IntentUtils.writeEntityType(entity.entity_type);
        if(entity.device.isPresent()) {
            // The raw SplitTv parameter erases the field's generic type, so get() yields Object
            // and must be cast back to Slot before writeSlot.
            json.set(IntentUtils.writeSlot((Slot) entity.device.get()), "device");
        }
        if(entity.room.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) entity.room.get()), "room");
        }
        if(entity.is_all_to_operate.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) entity.is_all_to_operate.get()), "is_all_to_operate");
        }
        if(entity.sub_category.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) entity.sub_category.get()), "sub_category");
        }
        if(entity.service_entity.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) entity.service_entity.get()), "service_entity");
        }
        if(entity.description.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) entity.description.get()), "description");
        }
        if(entity.timing.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) entity.timing.get()), "timing");
        }
        return json;
    }

    /**
     * Returns the same value as getEntityType, so code holding only the base IntentionEntity can
     * reach the entity type.
     */
    @Override
    public T entity() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getDescription(){
        return this.description;
    }

    public Optional<Slot<String>> getDevice(){
        return this.device;
    }

    @Required
    public T getEntityType(){
        return this.entity_type;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate(){
        return this.is_all_to_operate;
    }

    public Optional<Slot<String>> getRoom(){
        return this.room;
    }

    public Optional<Slot<String>> getServiceEntity(){
        return this.service_entity;
    }

    public Optional<Slot<String>> getSubCategory(){
        return this.sub_category;
    }

    public Optional<Slot<Miai.Datetime>> getTiming(){
        return this.timing;
    }

    /**
     * Each setter returns this, so calls can be chained, e.g. new
     * SplitTv<>(type).setRoom(r).setDevice(d).
     */
    public SplitTv setDescription(Slot<String> description){
        this.description = Optional.of(description);
        return this;
    }

    public SplitTv setDevice(Slot<String> device){
        this.device = Optional.of(device);
        return this;
    }

    @Required
    public SplitTv setEntityType(T entityType){
        this.entity_type = entityType;
        return this;
    }

    public SplitTv setIsAllToOperate(Slot<Boolean> isAllToOperate){
        this.is_all_to_operate = Optional.of(isAllToOperate);
        return this;
    }

    public SplitTv setRoom(Slot<String> room){
        this.room = Optional.of(room);
        return this;
    }

    public SplitTv setServiceEntity(Slot<String> serviceEntity){
        this.service_entity = Optional.of(serviceEntity);
        return this;
    }

    public SplitTv setSubCategory(Slot<String> subCategory){
        this.sub_category = Optional.of(subCategory);
        return this;
    }

    public SplitTv setTiming(Slot<Miai.Datetime> timing){
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * Sets only the entity type; read uses this constructor and then fills the slots through the
     * setters.
     */
    public SplitTv(T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Entity type carrying an optional numeric value slot. It is not generic, so write can pass
     * value.get() to writeSlot without a cast.
     */
    public static class volume implements EntityType {
        private Optional<Slot<Miai.Number>> value = Optional.EMPTY;

        /**
         * An absent "value" key leaves value empty, so an input of {} reads to a volume with no
         * value, and that volume writes back as a fresh empty object.
         */
        public static SplitTv.volume read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            SplitTv.volume entityType = new SplitTv.volume();
            if(json.has("value")) {
                entityType.setValue(IntentUtils.readSlot(json.get("value"), Miai.Number.class));
            }
            return entityType;
        }

        public static JsonObjectNode write(SplitTv.volume entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            if(entity.value.isPresent()) {
                json.set(IntentUtils.writeSlot(entity.value.get()), "value");
            }
            return json;
        }

        public Optional<Slot<Miai.Number>> getValue(){
            return this.value;
        }

        public SplitTv.volume setValue(Slot<Miai.Number> value){
            this.value = Optional.of(value);
            return this;
        }

        public volume() {
        }
    }

    /**
     * Entity type whose query slot is required. Unlike the other nested types, its read and write
     * handle the slot without a presence check.
     */
    public static class request implements EntityType {
        @Required
        private Slot<String> query;

        public request() {}

        /**
         * query is fetched with get() and no has() check, so the input must always contain that
         * key.
         */
        public static SplitTv.request read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            SplitTv.request entityType = new SplitTv.request();
            entityType.setQuery(IntentUtils.readSlot(json.get("query"), String.class));
            return entityType;
        }

        /**
         * Writes query unconditionally, so setQuery or the one-argument constructor must have
         * supplied it first.
         */
        public static JsonObjectNode write(SplitTv.request entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            json.set(IntentUtils.writeSlot(entity.query), "query");
            return json;
        }

        @Required
        public Slot<String> getQuery(){
            return this.query;
        }

        @Required
        public SplitTv.request setQuery(Slot<String> query){
            this.query = query;
            return this;
        }

        public request(Slot<String> query) {
            this.query = query;
        }
    }

    /**
     * Entity type whose optional name slot is parsed with SplitTvMode as its target class.
     */
    public static class mode implements EntityType {
        private Optional<Slot<SplitTv.SplitTvMode>> name = Optional.EMPTY;

        public static SplitTv.mode read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            SplitTv.mode entityType = new SplitTv.mode();
            if(json.has("name")) {
                entityType.setName(IntentUtils.readSlot(json.get("name"), SplitTv.SplitTvMode.class));
            }
            return entityType;
        }

        public static JsonObjectNode write(SplitTv.mode entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            if(entity.name.isPresent()) {
                json.set(IntentUtils.writeSlot(entity.name.get()), "name");
            }
            return json;
        }

        public Optional<Slot<SplitTv.SplitTvMode>> getName(){
            return this.name;
        }

        public SplitTv.mode setName(Slot<SplitTv.SplitTvMode> name){
            this.name = Optional.of(name);
            return this;
        }

        public mode() {
        }
    }

    /**
     * Same shape as mode, but the name slot is a plain String rather than a SplitTvMode constant.
     */
    public static class inputSource implements EntityType {
        private Optional<Slot<String>> name = Optional.EMPTY;

        public static SplitTv.inputSource read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            SplitTv.inputSource entityType = new SplitTv.inputSource();
            if(json.has("name")) {
                entityType.setName(IntentUtils.readSlot(json.get("name"), String.class));
            }
            return entityType;
        }

        public static JsonObjectNode write(SplitTv.inputSource entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            if(entity.name.isPresent()) {
                json.set(IntentUtils.writeSlot(entity.name.get()), "name");
            }
            return json;
        }

        public Optional<Slot<String>> getName(){
            return this.name;
        }

        public SplitTv.inputSource setName(Slot<String> name){
            this.name = Optional.of(name);
            return this;
        }

        public inputSource() {
        }
    }

    public static enum SplitTvMode {
        @JsonEnumDefaultValue Silent(1, "Silent");

        private int id;
        private String name;

        private SplitTvMode(int id, String name){
            this.id = id;
            this.name = name;
        }

        /**
         * Scans values() in order and compares with String.equals, which is case-sensitive.
         * find("Silent") returns Silent, while find("silent") or find(null) falls through the loop
         * and returns null, so callers must handle a null result.
         */
        public static SplitTv.SplitTvMode find(String name) {
            SplitTv.SplitTvMode[] modes = values();
            int count = modes.length;

            for(int i = 0; i < count; ++i) {
                SplitTv.SplitTvMode en = modes[i];
                if(en.name.equals(name)) {
                    return en;
                }
            }

            return null;
        }

        /**
         * Delegates to find, so it also returns null for unmatched names.
         */
        public static SplitTv.SplitTvMode read(String name) {
            return find(name);
        }

        /**
         * Returns the stored name, the same string find matches, so write followed by read gives
         * back the original constant.
         */
        public static String write(SplitTv.SplitTvMode en) {
            return en.getName();
        }

        public int getId(){
            return this.id;
        }

        public String getName(){
            return this.name;
        }
    }
}
