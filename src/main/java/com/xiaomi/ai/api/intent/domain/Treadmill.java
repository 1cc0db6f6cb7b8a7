/*
 * Converts a treadmill device intent entity between a JSON node and typed fields, with read and
 * write as mirror images. read first resolves the required entity type by calling
 * IntentUtils.readEntityType with the name "Treadmill". It then copies each of seven optional slot
 * keys that is present into its field through the matching setter. write starts from the node
 * IntentUtils.writeEntityType builds for entity_type and adds back only the slots that are
 * present, under the same keys. The nested classes implement EntityType and can therefore serve as
 * T, and of these only speedLevel holds any data.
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
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

/**
 * Treadmill实体节点.
 */
public class Treadmill<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Every slot field starts as the empty Optional and becomes present only through its setter.
     * No method in this class resets a slot to empty again.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.empty;

    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.empty;

    /**
     * The one Boolean slot, so read passes Boolean.class for it where the neighbouring slots pass
     * String.class.
     */
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.empty;

    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.empty;

    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.empty;

    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.empty;

    /**
     * The only slot with the Miai.Datetime value type. Its key "timing" is spelled the same in
     * read and write.
     */
    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.empty;

    /**
     * Both getEntityType and entity() return this value, and write passes it to writeEntityType to
     * form the base of the output node.
     */
    @Required
    private T entity_type;

    /**
     * Leaves entity_type null. Call setEntityType before write, because write hands entity_type
     * straight to writeEntityType.
     */
    public Treadmill() {
    }

    /**
     * The fixed name "Treadmill", the whole node and the caller's entityType all go to
     * IntentUtils.readEntityType, and the way they combine is decided there. The return type is
     * raw, so T is not checked for callers.
     */
    public static Treadmill read(JsonNode object, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException  {
        Treadmill treadmill = new Treadmill<>(IntentUtils.readEntityType(object, "Treadmill", entityType));
        // Each key is tested with has before get, so a missing key leaves its field at the empty
        // default and never reaches readSlot. With Jackson, a key whose value is an explicit JSON
        // null still passes has.
        if (object.has("device")) {
            treadmill.setDevice(IntentUtils.readSlot(object.get("device"), String.class));
        }
        if (object.has("room")) {
            treadmill.setRoom(IntentUtils.readSlot(object.get("room"), String.class));
        }
        if (object.has("is_all_to_operate")) {
            // treadmill is a raw Treadmill, so the compiler does not check the slot type given to
            // the setter. The class argument to readSlot is the only thing that ties the value to
            // Boolean.
            treadmill.setIsAllToOperate(IntentUtils.readSlot(object.get("is_all_to_operate"), Boolean.class));
        }
        if (object.has("sub_category")) {
            treadmill.setSubCategory(IntentUtils.readSlot(object.get("sub_category"), String.class));
        }
        if (object.has("service_entity")) {
            treadmill.setServiceEntity(IntentUtils.readSlot(object.get("service_entity"), String.class));
        }
        if (object.has("description")) {
            treadmill.setDescription(IntentUtils.readSlot(object.get("description"), String.class));
        }
        // Datetime slots go through the same readSlot call, differing only in the class argument.
        if (object.has("timing")) {
            treadmill.setTiming(IntentUtils.readSlot(object.get("timing"), Miai.Datetime.class));
        }
        // Keys other than the seven checked above are ignored. Input key order has no effect,
        // because each key is looked up by name.
        return treadmill;
    }

    /**
     * Covers the unchecked warnings from reading fields and casting to Slot through the raw
     * Treadmill parameter.
     */
    @SuppressWarnings("unchecked")
    public static JsonNode write(Treadmill treadmill) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The result of writeEntityType is cast to JsonObjectNode, so it must be an object node.
        // The slots below are added onto that same object, beside whatever writeEntityType put in
        // it.
        JsonObjectNode object = (JsonObjectNode) IntentUtils.writeEntityType(treadmill.entity_type);
        // Through the raw parameter, each field's get() yields Object, which is why it is cast to
        // Slot before writeSlot. set takes the value node first and the key second, and every call
        // in this file uses that order.
        if (treadmill.device.isPresent()) {
            object.set(IntentUtils.writeSlot((Slot) treadmill.device.get()), "device");
        }
        if (treadmill.room.isPresent()) {
            object.set(IntentUtils.writeSlot((Slot) treadmill.room.get()), "room");
        }
        if (treadmill.is_all_to_operate.isPresent()) {
            object.set(IntentUtils.writeSlot((Slot) treadmill.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (treadmill.sub_category.isPresent()) {
            object.set(IntentUtils.writeSlot((Slot) treadmill.sub_category.get()), "sub_category");
        }
        if (treadmill.service_entity.isPresent()) {
            object.set(IntentUtils.writeSlot((Slot) treadmill.service_entity.get()), "service_entity");
        }
        if (treadmill.description.isPresent()) {
            object.set(IntentUtils.writeSlot((Slot) treadmill.description.get()), "description");
        }
        if (treadmill.timing.isPresent()) {
            object.set(IntentUtils.writeSlot((Slot) treadmill.timing.get()), "timing");
        }
        // An absent slot produces no key at all, so reading this output back leaves the same slots
        // empty.
        return object;
    }


    /**
    * 获取 description 字段的值.
    *
    * 用户提到的关于跑步机的描述
    *
    * @return description字段的值
    */
    public Optional<Slot<String>> getDescription(){
        return this.description;
    }
    /**
     * Returns the stored field itself, which stays empty until setDevice runs.
     */
    public Optional<Slot<String>> getDevice(){
        return this.device;
    }

    /**
    * 获取 entity_type 字段的值.
    *
    * Treadmill 节点实体
    *
    * @return entity_type字段的值
    */
    @Required
    public T getEntityType(){
        // Same value that entity() returns.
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
    * 设置 description 字段的值.
    *
    * 用户提到的关于跑步机的描述
    *
    * @param description description
    * @return this
    */
    public Treadmill setDescription(Slot<String> description){
        // Wraps the slot with Optional.of, so the field becomes present. Once a slot is set it
        // cannot be made empty again through this class.
        this.description = Optional.of(description);
        return this;
    }
    /**
     * Like every setter here, it returns this so that calls can be chained when building an entity
     * to write.
     */
    public Treadmill setDevice(Slot<String> device){
        this.device = Optional.of(device);
        return this;
    }

    /**
    * 设置 entity_type 字段的值.
    *
    * Treadmill 节点实体
    *
    * @param entityType entity_type
    * @return this
    */
    @Required
    public Treadmill setEntityType(T entityType) {
        // Replaces the type given at construction. read does not use this setter; it passes the
        // resolved type to the one-argument constructor.
        this.entity_type = entityType;
        return this;
    }
    public Treadmill setIsAllToOperate(Slot<Boolean> is_all_to_operate){
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }
    public Treadmill setRoom(Slot<String> room){
        this.room = Optional.of(room);
        return this;
    }
    public Treadmill setServiceEntity(Slot<String> service_entity){
        this.service_entity = Optional.of(service_entity);
        return this;
    }
    public Treadmill setSubCategory(Slot<String> sub_category){
        this.sub_category = Optional.of(sub_category);
        return this;
    }
    public Treadmill setTiming(Slot<Miai.Datetime> timing){
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * Used by read with the resolved type, and all slot fields keep their empty defaults.
     */
    public Treadmill(final T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Fulfils the IntentionEntity contract by returning the same stored type that getEntityType
     * returns.
     */
    @Override
    public T entity() {
        return this.entity_type;
    }


  /* ** ** ** ** **
   * The following code is for `getEntityType`
   ** ** ** ** ** */
    /**
     * 内嵌子类workingTime实体
     */
    public static class workingTime implements EntityType{
        /**
         * Has no fields, so every instance carries the same information.
         */
        public workingTime() {

        }

        /**
         * Ignores its input and returns a fresh instance, so any keys in the node are dropped.
         */
        public static workingTime read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            workingTime workingTime_entity = new workingTime();
            return workingTime_entity;
        }

        /**
         * Always returns an empty object node made from IntentUtils.objectMapper, which matches
         * read expecting nothing.
         */
        public static JsonObjectNode write(workingTime workingTime_entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            return object;
        }
    }
    /**
     * 内嵌子类__switch实体
     */
    public static class __switch implements EntityType{
        public __switch() {

        }

        public static __switch read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            __switch __switch_entity = new __switch();
            return __switch_entity;
        }

        public static JsonObjectNode write(__switch __switch_entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            return object;
        }
    }
    /**
     * 内嵌子类speedLevel实体
     */
    public static class speedLevel implements EntityType{
        /**
         * The only payload among the nested types in this class. It stays absent until setValue
         * runs.
         */
        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.empty;

        public speedLevel() {

        }

        public static speedLevel read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            speedLevel speedLevel_entity = new speedLevel();
            // Uses the same has-then-readSlot pattern as the outer read, with Miai.Number as the
            // value type.
            if (object.has("value")) {
                speedLevel_entity.setValue(IntentUtils.readSlot(object.get("value"), Miai.Number.class));
            }
            return speedLevel_entity;
        }

        public static JsonObjectNode write(speedLevel speedLevel_entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            // No cast is needed here, because speedLevel_entity has a concrete type and
            // value.get() is already a Slot.
            if (speedLevel_entity.value.isPresent()) {
                object.set(IntentUtils.writeSlot(speedLevel_entity.value.get()), "value");
            }
            return object;
        }
        /**
        * 获取 value 字段的值.
        *
        * 跑步机的速度值
        *
        * @return value字段的值
        */
        public Optional<Slot<Miai.Number>> getValue(){
            return this.value;
        }
        /**
        * 设置 value 字段的值.
        *
        * 跑步机的速度值
        *
        * @param value value
        * @return this
        */
        public speedLevel setValue(Slot<Miai.Number> value){
            // Stores the slot as present and returns this for chaining.
            this.value = Optional.of(value);
            return this;
        }
    }
    /**
     * 内嵌子类currentStepCount实体
     */
    public static class currentStepCount implements EntityType{
        public currentStepCount() {

        }

        /**
         * Like workingTime, it carries no data, so the node is ignored.
         */
        public static currentStepCount read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            currentStepCount currentStepCount_entity = new currentStepCount();
            return currentStepCount_entity;
        }

        public static JsonObjectNode write(currentStepCount currentStepCount_entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            return object;
        }
    }
    /**
     * 内嵌子类currentDistance实体
     */
    public static class currentDistance implements EntityType{
        public currentDistance() {

        }

        /**
         * Empty entity type: the input node is not read.
         */
        public static currentDistance read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            currentDistance currentDistance_entity = new currentDistance();
            return currentDistance_entity;
        }

        public static JsonObjectNode write(currentDistance currentDistance_entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            return object;
        }
    }
    /**
     * 内嵌子类currentCalorieConsumption实体
     */
    public static class currentCalorieConsumption implements EntityType{
        public currentCalorieConsumption() {

        }

        /**
         * Empty entity type: a fresh instance is returned whatever the node holds.
         */
        public static currentCalorieConsumption read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            currentCalorieConsumption currentCalorieConsumption_entity = new currentCalorieConsumption();
            return currentCalorieConsumption_entity;
        }

        public static JsonObjectNode write(currentCalorieConsumption currentCalorieConsumption_entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            // Writes an empty object, so a read of the output returns an equivalent instance.
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            return object;
        }
    }
}
