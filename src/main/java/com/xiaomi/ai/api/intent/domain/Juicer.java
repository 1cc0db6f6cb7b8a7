/*
 * Models the Juicer topic: a required entity_type plus seven optional slots. These are device,
 * room, is_all_to_operate (a Boolean), sub_category, service_entity, description, and timing (a
 * Miai.Datetime). Read gets the entity type from IntentUtils.readEntityType under "Juicer", then
 * fills each slot only if its key exists in the same parent node. Write adds each present slot to
 * the object produced for entity_type. JuicerMode converts between its two constants and their
 * names, and it is the slot type held optionally by both the mode and cooking operations; leftTime
 * carries no data.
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
 *   意图：主题：Juicer
 **/
public class Juicer<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Every optional slot starts as Optional.EMPTY, so getters return an empty Optional rather
     * than null until read or a setter fills them.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
    /**
     * The only slot not typed String or Boolean; read passes Miai.Datetime.class to readSlot for
     * the "timing" key.
     */
    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
    /**
     * Null after the no-argument constructor; read always supplies it through the one-argument
     * constructor.
     */
    @Required
    private T entity_type;



    /**
     * RicePaste has id 1 and SoyMilk has id 2. The ids are exposed by getId, but read and write
     * use only the name.
     */
    public static enum JuicerMode {
        /**
         * 米糊
         **/
        @JsonEnumDefaultValue
        RicePaste(1, "RicePaste"),
        /**
         * 豆浆
         **/
        SoyMilk(2, "SoyMilk");
        private int id;
        private String name;

        JuicerMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * 根据名称查找类型
         */
        public static JuicerMode find(String name) {
            // Linear scan over values(), comparing names exactly: find("SoyMilk") returns SoyMilk,
            // while find("soymilk") returns null.
            for (JuicerMode v: JuicerMode.values()) {
                if (v.name.equals(name)) {
                    return v;
                }
            }
            // An unknown name gives null rather than RicePaste. The @JsonEnumDefaultValue mark
            // matters only to Jackson's own enum mapping when its unknown-value default feature is
            // on.
            return null;
        }

        /**
         * 反序列化：
         **/
        public static JuicerMode read(String name) {
            return find(name);
        }

        /**
         * 序列化：
         */
        public static String write(JuicerMode c) {
            // Requires a non-null constant because getName is called on it; write(RicePaste)
            // returns "RicePaste".
            return c.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }


    /**
     * 反序列化：Juicer
     **/
    public static Juicer read(JsonNode parent, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
         // The entity type is resolved first and passed to the constructor. Each of the seven keys
         // is then checked with has(), so a missing key leaves its slot EMPTY.
         Juicer i = new Juicer(IntentUtils.readEntityType(parent, "Juicer", name));
         if (parent.has("device")) {
             i.setDevice(IntentUtils.readSlot(parent.get("device"), String.class));
         }
         if (parent.has("room")) {
             i.setRoom(IntentUtils.readSlot(parent.get("room"), String.class));
         }
         if (parent.has("is_all_to_operate")) {
             i.setIsAllToOperate(IntentUtils.readSlot(parent.get("is_all_to_operate"), Boolean.class));
         }
         if (parent.has("sub_category")) {
             i.setSubCategory(IntentUtils.readSlot(parent.get("sub_category"), String.class));
         }
         if (parent.has("service_entity")) {
             i.setServiceEntity(IntentUtils.readSlot(parent.get("service_entity"), String.class));
         }
         if (parent.has("description")) {
             i.setDescription(IntentUtils.readSlot(parent.get("description"), String.class));
         }
         if (parent.has("timing")) {
             // The only readSlot call in this method that targets Miai.Datetime.class; the six
             // other keys use String.class or Boolean.class.
             i.setTiming(IntentUtils.readSlot(parent.get("timing"), Miai.Datetime.class));
         }
         return i;
    }

    /**
     * 序列化：Juicer
     */
    public static JsonNode write(Juicer t) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast requires writeEntityType to return a JsonObjectNode. Slot keys are then added
        // onto that same object, beside whatever the entity type wrote.
        JsonObjectNode obj = (JsonObjectNode) IntentUtils.writeEntityType(t.entity_type);
        if (t.device.isPresent()) {
            // Each present slot is written under the same key that read checks, so a read followed
            // by a write keeps exactly the keys that were present. For example, input whose only
            // slot key is "room" writes back with "room" as its only slot key.
            obj.set(IntentUtils.writeSlot((Slot) t.device.get()), "device");
        }
        if (t.room.isPresent()) {
            obj.set(IntentUtils.writeSlot((Slot) t.room.get()), "room");
        }
        if (t.is_all_to_operate.isPresent()) {
            obj.set(IntentUtils.writeSlot((Slot) t.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (t.sub_category.isPresent()) {
            obj.set(IntentUtils.writeSlot((Slot) t.sub_category.get()), "sub_category");
        }
        if (t.service_entity.isPresent()) {
            obj.set(IntentUtils.writeSlot((Slot) t.service_entity.get()), "service_entity");
        }
        if (t.description.isPresent()) {
            obj.set(IntentUtils.writeSlot((Slot) t.description.get()), "description");
        }
        if (t.timing.isPresent()) {
            obj.set(IntentUtils.writeSlot((Slot) t.timing.get()), "timing");
        }
        return obj;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getDescription() {
        return this.description;
    }

    public Optional<Slot<String>> getDevice() {
        return this.device;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    public Optional<Slot<String>> getRoom() {
        return this.room;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    public Optional<Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    public Juicer setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public Juicer setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    @Required
    public Juicer setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Wraps the slot in Optional, so getIsAllToOperate reports it as present afterwards. No shown
     * setter returns a field to EMPTY.
     */
    public Juicer setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public Juicer setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public Juicer setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public Juicer setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public Juicer setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    public Juicer() {
    }

    public Juicer(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * 操作：leftTime
     **/
    public static class leftTime implements EntityType {


        /**
         * 反序列化：leftTime
         **/
        public static leftTime read(JsonNode parent) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Ignores parent; leftTime has no slots, so any input yields the same empty operation.
            return new leftTime();
        }

        /**
         * 序列化：leftTime
         */
        public static JsonObjectNode write(leftTime t) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }

        public leftTime() {
        }


    }

    /**
     * 操作：mode
     **/
    public static class mode implements EntityType {

        /**
         * Optional mode name that stays EMPTY when the input has no "name" key.
         */
        private Optional<Slot<JuicerMode>> name = (Optional<Slot<JuicerMode>>) Optional.EMPTY;


        /**
         * 反序列化：mode
         **/
        public static mode read(JsonNode parent) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mode i = new mode();
            if (parent.has("name")) {
                // Parsed with JuicerMode.class as the target, the same enum that cooking reads
                // under its "mode" key.
                i.setName(IntentUtils.readSlot(parent.get("name"), JuicerMode.class));
            }
            return i;
        }

        /**
         * 序列化：mode
         */
        public static JsonObjectNode write(mode t) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            if (t.name.isPresent()) {
                // Emits "name" only when present, so a mode read from {} writes back as {}.
                obj.set(IntentUtils.writeSlot(t.name.get()), "name");
            }
            return obj;
        }

        public Optional<Slot<JuicerMode>> getName() {
            return this.name;
        }

        public mode setName(Slot<JuicerMode> name) {
            this.name = Optional.of(name);
            return this;
        }

        public mode() {
        }

    }

    /**
     * 操作：cooking
     **/
    public static class cooking implements EntityType {

        /**
         * Holds the same JuicerMode slot type as mode.name, but is stored under the key "mode"
         * rather than "name".
         */
        private Optional<Slot<JuicerMode>> mode = (Optional<Slot<JuicerMode>>) Optional.EMPTY;


        /**
         * 反序列化：cooking
         **/
        public static cooking read(JsonNode parent) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            cooking i = new cooking();
            if (parent.has("mode")) {
                i.setMode(IntentUtils.readSlot(parent.get("mode"), JuicerMode.class));
            }
            return i;
        }

        /**
         * 序列化：cooking
         */
        public static JsonObjectNode write(cooking t) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            if (t.mode.isPresent()) {
                // Skipped when EMPTY, which matches the has("mode") check in read.
                obj.set(IntentUtils.writeSlot(t.mode.get()), "mode");
            }
            return obj;
        }

        public Optional<Slot<JuicerMode>> getMode() {
            return this.mode;
        }

        public cooking setMode(Slot<JuicerMode> mode) {
            this.mode = Optional.of(mode);
            return this;
        }

        public cooking() {
        }

    }
}
