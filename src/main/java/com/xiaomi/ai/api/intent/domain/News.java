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

/**
 * Intent entity for the "News" domain, with optional is_hot and is_new flag slots. The nested
 * classes are its entity types.
 */
public class News<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Required, but the no-arg constructor leaves it null until setEntityType is called; write
     * passes it on as is.
     */
    @Required
    private T entity_type;
    
    /**
     * Shared Optional.EMPTY until setIsHot is called. write omits the "is_hot" key while this is
     * empty.
     */
    private Optional<Slot<Boolean>> is_hot = (Optional<Slot<Boolean>>) Optional.EMPTY;

    private Optional<Slot<Boolean>> is_new = (Optional<Slot<Boolean>>) Optional.EMPTY;

    /**
     * entity_type stays null here, so set it before write.
     */
    public News() {
    }
    
    /**
     * Get the instance for {@link T}.
     */
    @Override
    public T entity() {
        return entity_type;
    }

    public News(T entity_type) {
         this.entity_type = entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public News setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Get slot #is_hot.
     * 
     * <br/>default value: None
     * @return {@link #is_hot}.
     */
    public Optional<Slot<Boolean>> getIsHot() {
        return is_hot;
    }
    
    /**
     * Set slot #is_hot.
     * 
     * <br/>default value: None
     * @param value The value to set
     */
    public News setIsHot(Slot<Boolean> value) {
        // Overwrites any earlier value. Nothing in this class clears the slot back to empty.
        this.is_hot = Optional.of(value);
        return this;
    }
    /**
     * Get slot #is_new.
     * 
     * <br/>default value: None
     * @return {@link #is_new}.
     */
    public Optional<Slot<Boolean>> getIsNew() {
        return is_new;
    }
    
    /**
     * Set slot #is_new.
     * 
     * <br/>default value: None
     * @param value The value to set
     */
    public News setIsNew(Slot<Boolean> value) {
        // Overwrites any earlier value. Nothing in this class clears the slot back to empty.
        this.is_new = Optional.of(value);
        return this;
    }
    
    
    /**
     * Entity type with a single required name slot, which read and write handle without any
     * presence check.
     */
    public static class newsType implements EntityType {
        @Required
        private Slot<String> name;
        
        /**
         * Leaves name null. write passes it to writeSlot unchanged, so set it first.
         */
        public newsType() {
        }
    
        /**
         * Get slot #newsType->name.
         * 
         * @return {@link #name}.
         */
        @Required
        public Slot<String> getName() {
            return name;
        }
    
    
        /**
         * Set slot #newsType->name.
         * 
         * @param value The value to set
         * @return the {@link newsType} itself
         */
        @Required
        public newsType setName(Slot<String> value) {
            this.name = value;
            return this;
        }
    
        public newsType(Slot<String> name) {
             this.name = name;
        }
    
        /**
         * Convert a JSON node to {@link newsType}.
         */
        public static newsType read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            newsType ret = new newsType();
            // Read unconditionally because name is @Required, unlike the optional area slots
            // elsewhere in this file.
            ret.setName(IntentUtils.readSlot(jsonNode.get("name"), String.class));
            return ret;
        }
    
        /**
         * Convert {@link newsType} to {@link JsonObjectNode}.
         */
        public static JsonObjectNode write(newsType value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            // Always emits "name", so name must be set before writing.
            ret.setField(IntentUtils.<String>writeSlot(value.name), "name");
            return ret;
        }
    }
    /**
     * Entity type with one optional area slot. A node without "area" reads as a morningPost whose
     * area is empty.
     */
    public static class morningPost implements EntityType {
        
        private Optional<Slot<String>> area = (Optional<Slot<String>>) Optional.EMPTY;
        
        public morningPost() {
        }
    
        /**
         * Get slot #morningPost->area.
         * 
         * <br/>default value: None
         * @return {@link #area}.
         */
        public Optional<Slot<String>> getArea() {
            return area;
        }
        
    
        /**
         * Set slot #morningPost->area.
         * 
         * <br/>default value: None
         * @param value The value to set
         * @return the {@link morningPost} itself
         */
        public morningPost setArea(Slot<String> value) {
            this.area = Optional.of(value);
            return this;
        }
    
        /**
         * Convert a JSON node to {@link morningPost}.
         */
        public static morningPost read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            morningPost ret = new morningPost();
            // area is set only when q returns true for it; otherwise it keeps Optional.EMPTY.
            if (jsonNode.has("area")) {
                ret.setArea(IntentUtils.readSlot(jsonNode.get("area"), String.class));
            }
            return ret;
        }
    
        /**
         * Convert {@link morningPost} to {@link JsonObjectNode}.
         */
        public static JsonObjectNode write(morningPost value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            // Omitted while empty, so reading the output back leaves area empty again.
            if(value.area.isPresent()) {
                ret.setField(IntentUtils.<String>writeSlot(value.area.get()), "area");
            }
            return ret;
        }
    }
    /**
     * Same shape as newsType: a required name slot that is read and written without checks.
     */
    public static class keyword implements EntityType {
        @Required
        private Slot<String> name;
        
        public keyword() {
        }
    
        /**
         * Get slot #keyword->name.
         * 
         * @return {@link #name}.
         */
        @Required
        public Slot<String> getName() {
            return name;
        }
    
    
        /**
         * Set slot #keyword->name.
         * 
         * @param value The value to set
         * @return the {@link keyword} itself
         */
        @Required
        public keyword setName(Slot<String> value) {
            this.name = value;
            return this;
        }
    
        public keyword(Slot<String> name) {
             this.name = name;
        }
    
        /**
         * Convert a JSON node to {@link keyword}.
         */
        public static keyword read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            keyword ret = new keyword();
            // Read unconditionally, because name is required.
            ret.setName(IntentUtils.readSlot(jsonNode.get("name"), String.class));
            return ret;
        }
    
        /**
         * Convert {@link keyword} to {@link JsonObjectNode}.
         */
        public static JsonObjectNode write(keyword value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            // Always emits "name", so name must be set before writing.
            ret.setField(IntentUtils.<String>writeSlot(value.name), "name");
            return ret;
        }
    }
    /**
     * Same shape as morningPost: one optional area slot, absent from the JSON while empty.
     */
    public static class eveningPost implements EntityType {
        
        private Optional<Slot<String>> area = (Optional<Slot<String>>) Optional.EMPTY;
        
        public eveningPost() {
        }
    
        /**
         * Get slot #eveningPost->area.
         * 
         * <br/>default value: None
         * @return {@link #area}.
         */
        public Optional<Slot<String>> getArea() {
            return area;
        }
        
    
        /**
         * Set slot #eveningPost->area.
         * 
         * <br/>default value: None
         * @param value The value to set
         * @return the {@link eveningPost} itself
         */
        public eveningPost setArea(Slot<String> value) {
            this.area = Optional.of(value);
            return this;
        }
    
        /**
         * Convert a JSON node to {@link eveningPost}.
         */
        public static eveningPost read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            eveningPost ret = new eveningPost();
            // area is set only when q returns true for it; otherwise it stays empty.
            if (jsonNode.has("area")) {
                ret.setArea(IntentUtils.readSlot(jsonNode.get("area"), String.class));
            }
            return ret;
        }
    
        /**
         * Convert {@link eveningPost} to {@link JsonObjectNode}.
         */
        public static JsonObjectNode write(eveningPost value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            // Omitted while empty, matching the check in read.
            if(value.area.isPresent()) {
                ret.setField(IntentUtils.<String>writeSlot(value.area.get()), "area");
            }
            return ret;
        }
    }
    /**
     * Required name slot that holds a Miai.Datetime rather than a string. Otherwise it is handled
     * like newsType.
     */
    public static class datetime implements EntityType {
        @Required
        private Slot<com.xiaomi.ai.api.intent.slots.Miai.Datetime> name;
        
        public datetime() {
        }
    
        /**
         * Get slot #datetime->name.
         * 
         * @return {@link #name}.
         */
        @Required
        public Slot<com.xiaomi.ai.api.intent.slots.Miai.Datetime> getName() {
            return name;
        }
    
    
        /**
         * Set slot #datetime->name.
         * 
         * @param value The value to set
         * @return the {@link datetime} itself
         */
        @Required
        public datetime setName(Slot<com.xiaomi.ai.api.intent.slots.Miai.Datetime> value) {
            this.name = value;
            return this;
        }
    
        public datetime(Slot<com.xiaomi.ai.api.intent.slots.Miai.Datetime> name) {
             this.name = name;
        }
    
        /**
         * Convert a JSON node to {@link datetime}.
         */
        public static datetime read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            datetime ret = new datetime();
            // Read unconditionally, with the Datetime class passed so that the slot value is
            // typed.
            ret.setName(IntentUtils.readSlot(jsonNode.get("name"), com.xiaomi.ai.api.intent.slots.Miai.Datetime.class));
            return ret;
        }
    
        /**
         * Convert {@link datetime} to {@link JsonObjectNode}.
         */
        public static JsonObjectNode write(datetime value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            // Always written, so name must be set.
            ret.setField(IntentUtils.<com.xiaomi.ai.api.intent.slots.Miai.Datetime>writeSlot(value.name), "name");
            return ret;
        }
    }
    /**
     * Entity type whose six slots are all optional. Each slot is read and written only when
     * present, so any subset may be set, including none.
     */
    public static class combination implements EntityType {
        
        /**
         * Every slot field starts as the shared Optional.EMPTY.
         */
        private Optional<Slot<String>> type = (Optional<Slot<String>>) Optional.EMPTY;
        
        private Optional<Slot<String>> area = (Optional<Slot<String>>) Optional.EMPTY;
        
        private Optional<Slot<com.xiaomi.ai.api.intent.slots.Miai.Datetime>> datetime = (Optional<Slot<com.xiaomi.ai.api.intent.slots.Miai.Datetime>>) Optional.EMPTY;
        
        private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;
        
        private Optional<Slot<String>> publisher = (Optional<Slot<String>>) Optional.EMPTY;
        
        private Optional<Slot<String>> program = (Optional<Slot<String>>) Optional.EMPTY;
        
        public combination() {
        }
    
        /**
         * Get slot #combination->type.
         * 
         * <br/>default value: None
         * @return {@link #type}.
         */
        public Optional<Slot<String>> getType() {
            return type;
        }
        
    
        /**
         * Set slot #combination->type.
         * 
         * <br/>default value: None
         * @param value The value to set
         * @return the {@link combination} itself
         */
        public combination setType(Slot<String> value) {
            this.type = Optional.of(value);
            return this;
        }
        /**
         * Get slot #combination->area.
         * 
         * <br/>default value: None
         * @return {@link #area}.
         */
        public Optional<Slot<String>> getArea() {
            return area;
        }
        
    
        /**
         * Set slot #combination->area.
         * 
         * <br/>default value: None
         * @param value The value to set
         * @return the {@link combination} itself
         */
        public combination setArea(Slot<String> value) {
            this.area = Optional.of(value);
            return this;
        }
        /**
         * Get slot #combination->datetime.
         * 
         * <br/>default value: None
         * @return {@link #datetime}.
         */
        public Optional<Slot<com.xiaomi.ai.api.intent.slots.Miai.Datetime>> getDatetime() {
            return datetime;
        }
        
    
        /**
         * Set slot #combination->datetime.
         * 
         * <br/>default value: None
         * @param value The value to set
         * @return the {@link combination} itself
         */
        public combination setDatetime(Slot<com.xiaomi.ai.api.intent.slots.Miai.Datetime> value) {
            this.datetime = Optional.of(value);
            return this;
        }
        /**
         * Get slot #combination->keyword.
         * 
         * <br/>default value: None
         * @return {@link #keyword}.
         */
        public Optional<Slot<String>> getKeyword() {
            return keyword;
        }
        
    
        /**
         * Set slot #combination->keyword.
         * 
         * <br/>default value: None
         * @param value The value to set
         * @return the {@link combination} itself
         */
        public combination setKeyword(Slot<String> value) {
            this.keyword = Optional.of(value);
            return this;
        }
        /**
         * Get slot #combination->publisher.
         * 
         * <br/>default value: None
         * @return {@link #publisher}.
         */
        public Optional<Slot<String>> getPublisher() {
            return publisher;
        }
        
    
        /**
         * Set slot #combination->publisher.
         * 
         * <br/>default value: None
         * @param value The value to set
         * @return the {@link combination} itself
         */
        public combination setPublisher(Slot<String> value) {
            this.publisher = Optional.of(value);
            return this;
        }
        /**
         * Get slot #combination->program.
         * 
         * <br/>default value: None
         * @return {@link #program}.
         */
        public Optional<Slot<String>> getProgram() {
            return program;
        }
        
    
        /**
         * Set slot #combination->program.
         * 
         * <br/>default value: None
         * @param value The value to set
         * @return the {@link combination} itself
         */
        public combination setProgram(Slot<String> value) {
            this.program = Optional.of(value);
            return this;
        }
    
        /**
         * Convert a JSON node to {@link combination}.
         */
        public static combination read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            combination ret = new combination();
            // Each key is checked on its own. A key missing from the node leaves its slot empty,
            // and an empty node gives a combination with nothing set.
            if (jsonNode.has("type")) {
                ret.setType(IntentUtils.readSlot(jsonNode.get("type"), String.class));
            }
            if (jsonNode.has("area")) {
                ret.setArea(IntentUtils.readSlot(jsonNode.get("area"), String.class));
            }
            if (jsonNode.has("datetime")) {
                ret.setDatetime(IntentUtils.readSlot(jsonNode.get("datetime"), com.xiaomi.ai.api.intent.slots.Miai.Datetime.class));
            }
            if (jsonNode.has("keyword")) {
                ret.setKeyword(IntentUtils.readSlot(jsonNode.get("keyword"), String.class));
            }
            if (jsonNode.has("publisher")) {
                ret.setPublisher(IntentUtils.readSlot(jsonNode.get("publisher"), String.class));
            }
            if (jsonNode.has("program")) {
                ret.setProgram(IntentUtils.readSlot(jsonNode.get("program"), String.class));
            }
            return ret;
        }
    
        /**
         * Convert {@link combination} to {@link JsonObjectNode}.
         */
        public static JsonObjectNode write(combination value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            // The keys here match the ones read looks up, and empty slots add no key.
            if(value.type.isPresent()) {
                ret.setField(IntentUtils.<String>writeSlot(value.type.get()), "type");
            }
            if(value.area.isPresent()) {
                ret.setField(IntentUtils.<String>writeSlot(value.area.get()), "area");
            }
            if(value.datetime.isPresent()) {
                ret.setField(IntentUtils.<com.xiaomi.ai.api.intent.slots.Miai.Datetime>writeSlot(value.datetime.get()), "datetime");
            }
            if(value.keyword.isPresent()) {
                ret.setField(IntentUtils.<String>writeSlot(value.keyword.get()), "keyword");
            }
            if(value.publisher.isPresent()) {
                ret.setField(IntentUtils.<String>writeSlot(value.publisher.get()), "publisher");
            }
            if(value.program.isPresent()) {
                ret.setField(IntentUtils.<String>writeSlot(value.program.get()), "program");
            }
            return ret;
        }
    }
    /**
     * Same shape as newsType: a required name slot that is read and written without checks.
     */
    public static class area implements EntityType {
        @Required
        private Slot<String> name;
        
        public area() {
        }
    
        /**
         * Get slot #area->name.
         * 
         * @return {@link #name}.
         */
        @Required
        public Slot<String> getName() {
            return name;
        }
    
    
        /**
         * Set slot #area->name.
         * 
         * @param value The value to set
         * @return the {@link area} itself
         */
        @Required
        public area setName(Slot<String> value) {
            this.name = value;
            return this;
        }
    
        public area(Slot<String> name) {
             this.name = name;
        }
    
        /**
         * Convert a JSON node to {@link area}.
         */
        public static area read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            area ret = new area();
            // Read unconditionally, because name is required.
            ret.setName(IntentUtils.readSlot(jsonNode.get("name"), String.class));
            return ret;
        }
    
        /**
         * Convert {@link area} to {@link JsonObjectNode}.
         */
        public static JsonObjectNode write(area value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            // Always emits "name", so name must be set before writing.
            ret.setField(IntentUtils.<String>writeSlot(value.name), "name");
            return ret;
        }
    }
    public static News read(JsonNode jsonNode, Optional<String> valueKey) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // Reads the entity type under the "News" domain name first, then the two optional flag
        // slots.
        News ret = new News<>(IntentUtils.readEntityType(jsonNode, "News", valueKey));
        
        if (jsonNode.has("is_hot")) {
            ret.setIsHot(IntentUtils.readSlot(jsonNode.get("is_hot"), Boolean.class));
        }
        if (jsonNode.has("is_new")) {
            ret.setIsNew(IntentUtils.readSlot(jsonNode.get("is_new"), Boolean.class));
        }
        return ret;
    }
    
    public static JsonNode write(News value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Starts from writeEntityType's result cast to JsonObjectNode. The flags are added only
        // when present.
        JsonObjectNode ret = (JsonObjectNode) IntentUtils.writeEntityType(value.entity_type);
        
        if(value.is_hot.isPresent()) {
            ret.setField(IntentUtils.<Boolean>writeSlot((Slot) value.is_hot.get()), "is_hot");
        }
        if(value.is_new.isPresent()) {
            ret.setField(IntentUtils.<Boolean>writeSlot((Slot) value.is_new.get()), "is_new");
        }
        return ret;
    }
    
}
