/*
 * Converts a TV box intent entity between JSON and typed fields, using the same seven optional
 * slots and read/write pattern as the other device entities. read resolves the required entity
 * type by calling IntentUtils.readEntityType with the name "TvBox" and then sets each slot whose
 * key is present. write builds on the node IntentUtils.writeEntityType returns and adds only the
 * present slots. The nested volume, request and mode classes implement EntityType. mode stores its
 * value as a constant of the nested TvBoxMode enum, and request, unlike the others, treats its
 * single slot as required.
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
 * TvBox实体节点.
 */
public class TvBox<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Each slot field starts empty and becomes present only through its setter. No method here
     * clears one again.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.empty;

    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.empty;

    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.empty;

    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.empty;

    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.empty;

    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.empty;

    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.empty;

    /**
     * Read by getEntityType, by entity(), and by write as the base of the output node.
     */
    @Required
    private T entity_type;

    /**
     * Leaves entity_type null, so setEntityType must run before write uses it.
     */
    public TvBox() {
    }

    /**
     * The caller's entityType and the fixed name "TvBox" go to readEntityType together with the
     * node, and the type returned there is stored through the one-argument constructor.
     */
    public static TvBox read(JsonNode object, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException  {
        TvBox tvBox = new TvBox<>(IntentUtils.readEntityType(object, "TvBox", entityType));
        // Guarding each key with has keeps absent keys at their empty default. Keys outside these
        // seven are ignored.
        if (object.has("device")) {
            tvBox.setDevice(IntentUtils.readSlot(object.get("device"), String.class));
        }
        if (object.has("room")) {
            tvBox.setRoom(IntentUtils.readSlot(object.get("room"), String.class));
        }
        if (object.has("is_all_to_operate")) {
            tvBox.setIsAllToOperate(IntentUtils.readSlot(object.get("is_all_to_operate"), Boolean.class));
        }
        if (object.has("sub_category")) {
            tvBox.setSubCategory(IntentUtils.readSlot(object.get("sub_category"), String.class));
        }
        if (object.has("service_entity")) {
            tvBox.setServiceEntity(IntentUtils.readSlot(object.get("service_entity"), String.class));
        }
        if (object.has("description")) {
            tvBox.setDescription(IntentUtils.readSlot(object.get("description"), String.class));
        }
        if (object.has("timing")) {
            // The only slot read with Miai.Datetime.class rather than String or Boolean.
            tvBox.setTiming(IntentUtils.readSlot(object.get("timing"), Miai.Datetime.class));
        }
        return tvBox;
    }

    /**
     * Suppresses the unchecked warnings from the raw TvBox parameter and the raw Slot casts.
     */
    @SuppressWarnings("unchecked")
    public static JsonNode write(TvBox tvBox) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast requires writeEntityType to return an object node. The slots are added onto
        // that same object.
        JsonObjectNode object = (JsonObjectNode) IntentUtils.writeEntityType(tvBox.entity_type);
        // Through the raw parameter, get() yields Object, so it is cast to Slot before writeSlot.
        // The value node is passed to set first and the key second.
        if (tvBox.device.isPresent()) {
            object.set(IntentUtils.writeSlot((Slot) tvBox.device.get()), "device");
        }
        if (tvBox.room.isPresent()) {
            object.set(IntentUtils.writeSlot((Slot) tvBox.room.get()), "room");
        }
        if (tvBox.is_all_to_operate.isPresent()) {
            object.set(IntentUtils.writeSlot((Slot) tvBox.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (tvBox.sub_category.isPresent()) {
            object.set(IntentUtils.writeSlot((Slot) tvBox.sub_category.get()), "sub_category");
        }
        if (tvBox.service_entity.isPresent()) {
            object.set(IntentUtils.writeSlot((Slot) tvBox.service_entity.get()), "service_entity");
        }
        if (tvBox.description.isPresent()) {
            object.set(IntentUtils.writeSlot((Slot) tvBox.description.get()), "description");
        }
        if (tvBox.timing.isPresent()) {
            object.set(IntentUtils.writeSlot((Slot) tvBox.timing.get()), "timing");
        }
        // Only present slots appear as keys, so reading this output back restores the same present
        // and empty slots.
        return object;
    }


    /**
    * 获取 description 字段的值.
    *
    * 描述：用户提到的关于TvBox的描述
    *
    * @return description字段的值
    */
    public Optional<Slot<String>> getDescription(){
        return this.description;
    }
    /**
     * Returns the stored field, which is empty until setDevice is called.
     */
    public Optional<Slot<String>> getDevice(){
        return this.device;
    }

    /**
    * 获取 entity_type 字段的值.
    *
    * TvBox节点实体
    *
    * @return entity_type字段的值
    */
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
    * 设置 description 字段的值.
    *
    * 描述：用户提到的关于TvBox的描述
    *
    * @param description description
    * @return this
    */
    public TvBox setDescription(Slot<String> description){
        // Optional.of marks the slot present, and later calls overwrite it.
        this.description = Optional.of(description);
        return this;
    }
    /**
     * Returns this so that setters can be chained.
     */
    public TvBox setDevice(Slot<String> device){
        this.device = Optional.of(device);
        return this;
    }

    /**
    * 设置 entity_type 字段的值.
    *
    * TvBox节点实体
    *
    * @param entityType entity_type
    * @return this
    */
    @Required
    public TvBox setEntityType(T entityType) {
        // Overwrites the type given at construction. read instead supplies the type through the
        // constructor.
        this.entity_type = entityType;
        return this;
    }
    public TvBox setIsAllToOperate(Slot<Boolean> is_all_to_operate){
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }
    public TvBox setRoom(Slot<String> room){
        this.room = Optional.of(room);
        return this;
    }
    public TvBox setServiceEntity(Slot<String> service_entity){
        this.service_entity = Optional.of(service_entity);
        return this;
    }
    public TvBox setSubCategory(Slot<String> sub_category){
        this.sub_category = Optional.of(sub_category);
        return this;
    }
    public TvBox setTiming(Slot<Miai.Datetime> timing){
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * The constructor read uses. All slots keep their empty defaults.
     */
    public TvBox(final T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Returns the same stored type as getEntityType, to satisfy IntentionEntity.
     */
    @Override
    public T entity() {
        return this.entity_type;
    }


  /* ** ** ** ** **
   * The following code is for `getEntityType`
   ** ** ** ** ** */
    /**
     * TvBoxMode的类型定义
     */
    public enum TvBoxMode {
        @JsonEnumDefaultValue
        Silent(1, "Silent"),
        ;

        /**
         * id is independent of declaration order: Silent has id 1, while its ordinal is 0.
         */
        private int id;
        private String name;

        TvBoxMode(final int id, final String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Scans values() in order and compares each stored name with equals, so matching is
         * case-sensitive. For example, "Silent" finds Silent, while "silent" returns null.
         */
        public static TvBoxMode find(final String name) {
            for (TvBoxMode tvBoxMode : values()) {
                if (tvBoxMode.name.equals(name)) {
                    return tvBoxMode;
                }
            }
            // Reached for any unmatched name, including a null argument, because equals(null) is
            // false.
            return null;
        }

        /**
         * Gives the same result as find, including null for an unknown key.
         */
        public static TvBoxMode read(final String key) {
            return TvBoxMode.find(key);
        }

        /**
         * Returns the stored name, so write followed by read gives back the same constant. The
         * argument must not be null, since getName is called on it.
         */
        public static String write(TvBoxMode tvBoxMode) {
            return tvBoxMode.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }
    /**
     * 内嵌子类volume实体
     */
    public static class volume implements EntityType{
        /**
         * Stays absent until setValue runs. write then emits no "value" key.
         */
        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.empty;

        public volume() {

        }

        public static volume read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            volume volume_entity = new volume();
            // The value type is Miai.Number, and a missing key leaves the slot empty.
            if (object.has("value")) {
                volume_entity.setValue(IntentUtils.readSlot(object.get("value"), Miai.Number.class));
            }
            return volume_entity;
        }

        public static JsonObjectNode write(volume volume_entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            if (volume_entity.value.isPresent()) {
                // volume_entity has a concrete type, so value.get() is already a Slot and needs no
                // cast.
                object.set(IntentUtils.writeSlot(volume_entity.value.get()), "value");
            }
            return object;
        }
        /**
        * 获取 value 字段的值.
        *
        * 音量值
        *
        * @return value字段的值
        */
        public Optional<Slot<Miai.Number>> getValue(){
            return this.value;
        }
        /**
        * 设置 value 字段的值.
        *
        * 音量值
        *
        * @param value value
        * @return this
        */
        public volume setValue(Slot<Miai.Number> value){
            this.value = Optional.of(value);
            return this;
        }
    }
    /**
     * 内嵌子类request实体
     */
    public static class request implements EntityType{
        /**
         * Unlike the Optional slots elsewhere, query is a bare Slot. It is null until a
         * constructor or setQuery sets it.
         */
        @Required
        private Slot<String> query;

        /**
         * Leaves query null. read fills it immediately through setQuery.
         */
        public request() { }

        public static request read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            request request_entity = new request();
            // Reads "query" with no has check, so the input is expected to carry that key. If the
            // key is absent, Jackson's get returns null and that null is passed to readSlot.
            request_entity.setQuery(IntentUtils.readSlot(object.get("query"), String.class));
            return request_entity;
        }

        public static JsonObjectNode write(request request_entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            // Writes query unconditionally, so query must be set before write is called.
            object.set(IntentUtils.writeSlot(request_entity.query), "query");
            return object;
        }
        /**
        * 获取 query 字段的值.
        *
        * 用户的语音内容
        *
        * @return query 字段的值
        */
        @Required
        public Slot<String> getQuery() {
            return this.query;
        }
        /**
        * 设置 query 字段的值.
        *
        * 用户的语音内容
        *
        * @param query 字段的值
        * @return this
        */
        @Required
        public request setQuery(Slot<String> query) {
            this.query = query;
            return this;
        }
        /**
         * Sets query directly, which is the shortest way to build a request for write.
         */
        public request(Slot<String> query) {
            this.query = query;
        }
    }
    /**
     * 内嵌子类mode实体
     */
    public static class mode implements EntityType{
        /**
         * Holds the mode as a TvBoxMode constant rather than a raw string.
         */
        private Optional<Slot<TvBoxMode>> name = (Optional<Slot<TvBoxMode>>) Optional.empty;

        public mode() {

        }

        public static mode read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mode mode_entity = new mode();
            if (object.has("name")) {
                // Passes TvBoxMode.class, so the slot value type is the nested enum rather than
                // String.
                mode_entity.setName(IntentUtils.readSlot(object.get("name"), TvBoxMode.class));
            }
            return mode_entity;
        }

        public static JsonObjectNode write(mode mode_entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            // Only a present name is written, so an empty mode serializes to an empty object.
            if (mode_entity.name.isPresent()) {
                object.set(IntentUtils.writeSlot(mode_entity.name.get()), "name");
            }
            return object;
        }
        /**
        * 获取 name 字段的值.
        *
        * 用户口播的设备的当前模式
        *
        * @return name字段的值
        */
        public Optional<Slot<TvBoxMode>> getName(){
            return this.name;
        }
        /**
        * 设置 name 字段的值.
        *
        * 用户口播的设备的当前模式
        *
        * @param name name
        * @return this
        */
        public mode setName(Slot<TvBoxMode> name){
            this.name = Optional.of(name);
            return this;
        }
    }
}
