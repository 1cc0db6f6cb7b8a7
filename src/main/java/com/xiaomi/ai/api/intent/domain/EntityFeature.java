/*
 * Models one entity feature as a required entity type and name slot plus six optional string
 * slots, with static read and write methods that move it to and from JSON. read asks
 * IntentUtils.readEntityType to build the entity type from the node and the optional type hint,
 * reads the name slot, and then sets each optional slot only when its key is present. write starts
 * from the object node that IntentUtils.writeEntityType returns for the entity type and adds the
 * name and every present optional slot to that same node. The nested classes are the concrete
 * entity types; each has its own static read and write pair, and some carry an optional prefix
 * slot.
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

/**
 * T is the concrete entity type held in entity_type; read and write in this class treat it only
 * through IntentUtils, so any of the nested types below, or another EntityType, can fill it.
 */
public class EntityFeature<T extends EntityType> extends IntentionEntity<T, general> {
    
    /**
     * Each of the six optional slots is set to Optional.EMPTY by every constructor and becomes
     * present only through its setter, so write can call isPresent on it without a null check.
     */
    private Optional<Slot<String>> dictionary_type;

    
    private Optional<Slot<String>> prefix;

    
    private Optional<Slot<String>> entity_pinyin;

    
    private Optional<Slot<String>> query_pinyin;

    
    private Optional<Slot<String>> property;

    
    private Optional<Slot<String>> entity_transform;

    
    /**
     * Required: read always sets it, but the no-argument constructor leaves it null until
     * setEntityType is called.
     */
    @Required
    private T entity_type;

    
    /**
     * Required slot that read always fills from the "name" key and write always emits;
     * constructors other than the two-argument one leave it null.
     */
    @Required
    private Slot<String> name;

    /**
     * Used by read, which fills entity_type and name right after construction; callers that build
     * by hand must call setEntityType and setName too.
     */
    public EntityFeature() {
        dictionary_type = Optional.EMPTY;
        prefix = Optional.EMPTY;
        entity_pinyin = Optional.EMPTY;
        query_pinyin = Optional.EMPTY;
        property = Optional.EMPTY;
        entity_transform = Optional.EMPTY;
    }

    
    /**
     * Sets only the entity type; name stays null until setName is called.
     */
    public EntityFeature(T entity_type) {
        dictionary_type = Optional.EMPTY;
        prefix = Optional.EMPTY;
        entity_pinyin = Optional.EMPTY;
        query_pinyin = Optional.EMPTY;
        property = Optional.EMPTY;
        entity_transform = Optional.EMPTY;
        this.entity_type = entity_type;
    }

    /**
     * The only constructor that fills both required fields at once; the optional slots still start
     * empty.
     */
    public EntityFeature(T entity_type, Slot<String> name) {
        dictionary_type = Optional.EMPTY;
        prefix = Optional.EMPTY;
        entity_pinyin = Optional.EMPTY;
        query_pinyin = Optional.EMPTY;
        property = Optional.EMPTY;
        entity_transform = Optional.EMPTY;
        this.entity_type = entity_type;
        this.name = name;
    }

    /**
     * Entity type with no fields, so it carries no data into or out of the JSON.
     */
    public static class groupSentence implements EntityType {

        public groupSentence() {
        }

        /**
         * Nothing in the node is read, since the type has no fields; any input gives a new empty
         * instance.
         */
        public static groupSentence read(JsonNode node) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
            groupSentence result = new groupSentence();
            return result;
        }

        /**
         * The result is an empty object node, whatever the instance holds.
         */
        public static JsonObjectNode write(groupSentence entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode writed = IntentUtils.objectMapper.createObjectNode();
            return writed;
        }

    }

    /**
     * Entity type whose only data is an optional prefix slot.
     */
    public static class structure implements EntityType {
        
        /**
         * Optional.EMPTY until setPrefix is called, which read does only when the node has a
         * "prefix" key.
         */
        private Optional<Slot<String>> prefix;

        public structure() {
            prefix = Optional.EMPTY;
        }

        public Optional<Slot<String>> getPrefix() {
            return prefix;
        }

        /**
         * Wraps the slot as present and returns this so calls can be chained, as read does.
         */
        public structure setPrefix(final Slot<String> prefix) {
            this.prefix = Optional.of(prefix);
            return this;
        }

        /**
         * For a node such as {"prefix": P}, P goes through readSlot as a String slot and is set;
         * for {} prefix stays EMPTY.
         */
        public static structure read(JsonNode node) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
            structure result = new structure();
            if (node.has("prefix")) {
                result.setPrefix(IntentUtils.readSlot(node.get("prefix"), String.class));
            }
            return result;
        }

        /**
         * Mirrors read: an instance with an empty prefix writes {}, one with a prefix writes a
         * single "prefix" key.
         */
        public static JsonObjectNode write(structure entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode writed = IntentUtils.objectMapper.createObjectNode();
            if (entity.prefix.isPresent()) {
                // JsonObjectNode.set takes the value first and the key second, the reverse of the
                // field-name-first order.
                writed.set(IntentUtils.writeSlot(entity.prefix.get()), "prefix");
            }
            return writed;
        }

    }

    /**
     * Entity type with no fields; read ignores the node's contents and write returns an empty
     * object.
     */
    public static class modifier implements EntityType {

        public modifier() {
        }

        public static modifier read(JsonNode node) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
            modifier result = new modifier();
            return result;
        }

        public static JsonObjectNode write(modifier entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode writed = IntentUtils.objectMapper.createObjectNode();
            return writed;
        }

    }

    /**
     * Entity type with no fields; read and write behave like those of modifier.
     */
    public static class antonym implements EntityType {

        public antonym() {
        }

        public static antonym read(JsonNode node) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
            antonym result = new antonym();
            return result;
        }

        public static JsonObjectNode write(antonym entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode writed = IntentUtils.objectMapper.createObjectNode();
            return writed;
        }

    }

    /**
     * Same shape as structure: one optional prefix slot, read only when the "prefix" key exists
     * and written only when present.
     */
    public static class strokeOrders implements EntityType {
        
        private Optional<Slot<String>> prefix;

        public strokeOrders() {
            prefix = Optional.EMPTY;
        }

        public Optional<Slot<String>> getPrefix() {
            return prefix;
        }

        public strokeOrders setPrefix(final Slot<String> prefix) {
            this.prefix = Optional.of(prefix);
            return this;
        }

        /**
         * An absent "prefix" key leaves the field as Optional.EMPTY, so writing the result back
         * gives an empty object.
         */
        public static strokeOrders read(JsonNode node) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
            strokeOrders result = new strokeOrders();
            if (node.has("prefix")) {
                result.setPrefix(IntentUtils.readSlot(node.get("prefix"), String.class));
            }
            return result;
        }

        public static JsonObjectNode write(strokeOrders entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode writed = IntentUtils.objectMapper.createObjectNode();
            if (entity.prefix.isPresent()) {
                writed.set(IntentUtils.writeSlot(entity.prefix.get()), "prefix");
            }
            return writed;
        }

    }

    /**
     * Entity type with no fields; read ignores the node's contents and write returns an empty
     * object.
     */
    public static class synonym implements EntityType {

        public synonym() {
        }

        public static synonym read(JsonNode node) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
            synonym result = new synonym();
            return result;
        }

        public static JsonObjectNode write(synonym entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode writed = IntentUtils.objectMapper.createObjectNode();
            return writed;
        }

    }

    /**
     * Entity type with no fields; read ignores the node's contents and write returns an empty
     * object.
     */
    public static class source implements EntityType {

        public source() {
        }

        public static source read(JsonNode node) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
            source result = new source();
            return result;
        }

        public static JsonObjectNode write(source entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode writed = IntentUtils.objectMapper.createObjectNode();
            return writed;
        }

    }

    /**
     * Same shape as structure: one optional prefix slot, read only when the "prefix" key exists
     * and written only when present.
     */
    public static class tongyin implements EntityType {
        
        private Optional<Slot<String>> prefix;

        public tongyin() {
            prefix = Optional.EMPTY;
        }

        public Optional<Slot<String>> getPrefix() {
            return prefix;
        }

        public tongyin setPrefix(final Slot<String> prefix) {
            this.prefix = Optional.of(prefix);
            return this;
        }

        public static tongyin read(JsonNode node) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
            tongyin result = new tongyin();
            if (node.has("prefix")) {
                result.setPrefix(IntentUtils.readSlot(node.get("prefix"), String.class));
            }
            return result;
        }

        /**
         * The "prefix" key is added only when setPrefix has been called, directly or through read.
         */
        public static JsonObjectNode write(tongyin entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode writed = IntentUtils.objectMapper.createObjectNode();
            if (entity.prefix.isPresent()) {
                writed.set(IntentUtils.writeSlot(entity.prefix.get()), "prefix");
            }
            return writed;
        }

    }

    /**
     * Same shape as structure: one optional prefix slot, read only when the "prefix" key exists
     * and written only when present.
     */
    public static class wordTroke implements EntityType {
        
        private Optional<Slot<String>> prefix;

        public wordTroke() {
            prefix = Optional.EMPTY;
        }

        public Optional<Slot<String>> getPrefix() {
            return prefix;
        }

        public wordTroke setPrefix(final Slot<String> prefix) {
            this.prefix = Optional.of(prefix);
            return this;
        }

        /**
         * Reads the prefix as a String slot when the key exists, otherwise returns an instance
         * whose prefix is EMPTY.
         */
        public static wordTroke read(JsonNode node) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
            wordTroke result = new wordTroke();
            if (node.has("prefix")) {
                result.setPrefix(IntentUtils.readSlot(node.get("prefix"), String.class));
            }
            return result;
        }

        public static JsonObjectNode write(wordTroke entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode writed = IntentUtils.objectMapper.createObjectNode();
            if (entity.prefix.isPresent()) {
                writed.set(IntentUtils.writeSlot(entity.prefix.get()), "prefix");
            }
            return writed;
        }

    }

    /**
     * Entity type with no fields; unlike the property slot of EntityFeature, it carries no data
     * through read or write.
     */
    public static class property implements EntityType {

        public property() {
        }

        public static property read(JsonNode node) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
            property result = new property();
            return result;
        }

        public static JsonObjectNode write(property entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode writed = IntentUtils.objectMapper.createObjectNode();
            return writed;
        }

    }

    /**
     * Same shape as structure: one optional prefix slot, read only when the "prefix" key exists
     * and written only when present.
     */
    public static class groupWords implements EntityType {
        
        private Optional<Slot<String>> prefix;

        public groupWords() {
            prefix = Optional.EMPTY;
        }

        public Optional<Slot<String>> getPrefix() {
            return prefix;
        }

        public groupWords setPrefix(final Slot<String> prefix) {
            this.prefix = Optional.of(prefix);
            return this;
        }

        public static groupWords read(JsonNode node) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
            groupWords result = new groupWords();
            if (node.has("prefix")) {
                result.setPrefix(IntentUtils.readSlot(node.get("prefix"), String.class));
            }
            return result;
        }

        /**
         * Emits only the prefix key, and only when it is present.
         */
        public static JsonObjectNode write(groupWords entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode writed = IntentUtils.objectMapper.createObjectNode();
            if (entity.prefix.isPresent()) {
                writed.set(IntentUtils.writeSlot(entity.prefix.get()), "prefix");
            }
            return writed;
        }

    }

    /**
     * Entity type with no fields; read ignores the node's contents and write returns an empty
     * object.
     */
    public static class synonymAntonym implements EntityType {

        public synonymAntonym() {
        }

        public static synonymAntonym read(JsonNode node) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
            synonymAntonym result = new synonymAntonym();
            return result;
        }

        public static JsonObjectNode write(synonymAntonym entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode writed = IntentUtils.objectMapper.createObjectNode();
            return writed;
        }

    }

    /**
     * Same shape as structure: one optional prefix slot, read only when the "prefix" key exists
     * and written only when present.
     */
    public static class wordRadical implements EntityType {
        
        private Optional<Slot<String>> prefix;

        public wordRadical() {
            prefix = Optional.EMPTY;
        }

        public Optional<Slot<String>> getPrefix() {
            return prefix;
        }

        public wordRadical setPrefix(final Slot<String> prefix) {
            this.prefix = Optional.of(prefix);
            return this;
        }

        /**
         * Reads the prefix as a String slot when the key exists; otherwise the prefix stays EMPTY.
         */
        public static wordRadical read(JsonNode node) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
            wordRadical result = new wordRadical();
            if (node.has("prefix")) {
                result.setPrefix(IntentUtils.readSlot(node.get("prefix"), String.class));
            }
            return result;
        }

        public static JsonObjectNode write(wordRadical entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode writed = IntentUtils.objectMapper.createObjectNode();
            if (entity.prefix.isPresent()) {
                writed.set(IntentUtils.writeSlot(entity.prefix.get()), "prefix");
            }
            return writed;
        }

    }

    /**
     * Entity type with no fields; read ignores the node's contents and write returns an empty
     * object.
     */
    public static class meaning implements EntityType {

        public meaning() {
        }

        public static meaning read(JsonNode node) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
            meaning result = new meaning();
            return result;
        }

        public static JsonObjectNode write(meaning entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode writed = IntentUtils.objectMapper.createObjectNode();
            return writed;
        }

    }

    /**
     * Entity type with no fields; read ignores the node's contents and write returns an empty
     * object.
     */
    public static class emotionalColor implements EntityType {

        public emotionalColor() {
        }

        public static emotionalColor read(JsonNode node) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
            emotionalColor result = new emotionalColor();
            return result;
        }

        public static JsonObjectNode write(emotionalColor entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode writed = IntentUtils.objectMapper.createObjectNode();
            return writed;
        }

    }

    /**
     * The only nested type with a required slot: property must be set before write, unlike the
     * optional prefix of the other types.
     */
    public static class wordInAnIdiomMeaning implements EntityType {
        
        /**
         * Plain reference rather than an Optional, so the no-argument constructor leaves it null
         * until setProperty runs.
         */
        @Required
        private Slot<String> property;

        /**
         * Used by read, which sets property immediately afterwards.
         */
        public wordInAnIdiomMeaning() {
        }

        public wordInAnIdiomMeaning(Slot<String> property) {
            this.property = property;
        }

        @Required
        public Slot<String> getProperty() {
            return property;
        }

        @Required
        public wordInAnIdiomMeaning setProperty(final Slot<String> property) {
            this.property = property;
            return this;
        }

        /**
         * Reads "property" with no presence check, treating it as required; when the key is
         * missing, Jackson's get returns null and readSlot receives that null.
         */
        public static wordInAnIdiomMeaning read(JsonNode node) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
            wordInAnIdiomMeaning result = new wordInAnIdiomMeaning();
            result.setProperty(IntentUtils.readSlot(node.get("property"), String.class));
            return result;
        }

        public static JsonObjectNode write(wordInAnIdiomMeaning entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode writed = IntentUtils.objectMapper.createObjectNode();
            // Written without a presence check, so an instance whose property was never set passes
            // null to writeSlot.
            writed.set(IntentUtils.writeSlot(entity.property), "property");
            return writed;
        }

    }

    /**
     * Entity type with no fields; read ignores the node's contents and write returns an empty
     * object.
     */
    public static class pinyin implements EntityType {

        public pinyin() {
        }

        public static pinyin read(JsonNode node) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
            pinyin result = new pinyin();
            return result;
        }

        public static JsonObjectNode write(pinyin entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode writed = IntentUtils.objectMapper.createObjectNode();
            return writed;
        }

    }

    /**
     * Returns the same reference as getEntityType.
     */
    @Override
    public T entity() {
        return entity_type;
    }

    /**
     * The optional getters return the wrapper itself, which is Optional.EMPTY when the slot was
     * never set; callers should check isPresent before get.
     */
    public Optional<Slot<String>> getDictionaryType() {
        return dictionary_type;
    }

    public Optional<Slot<String>> getEntityPinyin() {
        return entity_pinyin;
    }

    public Optional<Slot<String>> getEntityTransform() {
        return entity_transform;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Slot<String> getName() {
        return name;
    }

    public Optional<Slot<String>> getPrefix() {
        return prefix;
    }

    public Optional<Slot<String>> getProperty() {
        return property;
    }

    public Optional<Slot<String>> getQueryPinyin() {
        return query_pinyin;
    }

    /**
     * Each optional setter wraps its argument with Optional.of and returns this for chaining; no
     * method shown here sets a slot back to EMPTY.
     */
    public EntityFeature setDictionaryType(final Slot<String> dictionary_type) {
        this.dictionary_type = Optional.of(dictionary_type);
        return this;
    }

    public EntityFeature setEntityPinyin(final Slot<String> entity_pinyin) {
        this.entity_pinyin = Optional.of(entity_pinyin);
        return this;
    }

    public EntityFeature setEntityTransform(final Slot<String> entity_transform) {
        this.entity_transform = Optional.of(entity_transform);
        return this;
    }

    /**
     * Returns the raw EntityFeature type, so a chain that continues after this call loses the type
     * argument T.
     */
    @Required
    public EntityFeature setEntityType(final T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public EntityFeature setName(final Slot<String> name) {
        this.name = name;
        return this;
    }

    public EntityFeature setPrefix(final Slot<String> prefix) {
        this.prefix = Optional.of(prefix);
        return this;
    }

    public EntityFeature setProperty(final Slot<String> property) {
        this.property = Optional.of(property);
        return this;
    }

    public EntityFeature setQueryPinyin(final Slot<String> query_pinyin) {
        this.query_pinyin = Optional.of(query_pinyin);
        return this;
    }

    /**
     * Builds an EntityFeature<EntityType> so that whatever EntityType readEntityType resolves can
     * be stored. Example: for {"name": N, "prefix": P}, the entity type comes from readEntityType,
     * name is read from N, prefix is set from P, and the other four slots stay EMPTY.
     */
    public static EntityFeature read(JsonNode node, Optional<String> type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        EntityFeature<EntityType> tmp = new EntityFeature<EntityType>();
        // The class name "EntityFeature" and the optional type hint are passed to
        // IntentUtils.readEntityType, which chooses and builds the concrete entity type from the
        // same node.
        tmp.setEntityType(IntentUtils.readEntityType(node, "EntityFeature", type));
        // name is read with no presence check because it is required; each optional slot below is
        // guarded by has so that a missing key leaves it EMPTY.
        tmp.setName(IntentUtils.readSlot(node.get("name"), String.class));
        if (node.has("dictionary_type")) {
            tmp.setDictionaryType(IntentUtils.readSlot(node.get("dictionary_type"), String.class));
        }
        if (node.has("prefix")) {
            tmp.setPrefix(IntentUtils.readSlot(node.get("prefix"), String.class));
        }
        if (node.has("entity_pinyin")) {
            tmp.setEntityPinyin(IntentUtils.readSlot(node.get("entity_pinyin"), String.class));
        }
        if (node.has("query_pinyin")) {
            tmp.setQueryPinyin(IntentUtils.readSlot(node.get("query_pinyin"), String.class));
        }
        if (node.has("property")) {
            tmp.setProperty(IntentUtils.readSlot(node.get("property"), String.class));
        }
        if (node.has("entity_transform")) {
            tmp.setEntityTransform(IntentUtils.readSlot(node.get("entity_transform"), String.class));
        }
        return tmp;
    }

    /**
     * Output keys are added to the entity type's own node rather than to a new one, so the
     * feature's slots and the entity type's JSON end up in one object.
     */
    public static JsonNode write(EntityFeature tmp) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast needs writeEntityType to return a JsonObjectNode; any other JsonNode would
        // raise ClassCastException here.
        JsonObjectNode writed = (JsonObjectNode) IntentUtils.writeEntityType(tmp.entity_type);
        // name is written unconditionally; a feature whose name was never set passes null to
        // writeSlot.
        writed.set(IntentUtils.writeSlot(tmp.name), "name");
        if (tmp.dictionary_type.isPresent()) {
            // tmp is a raw EntityFeature, so get returns Object and the cast to Slot is needed
            // before calling writeSlot.
            writed.set(IntentUtils.writeSlot((Slot) tmp.dictionary_type.get()), "dictionary_type");
        }
        if (tmp.prefix.isPresent()) {
            writed.set(IntentUtils.writeSlot((Slot) tmp.prefix.get()), "prefix");
        }
        if (tmp.entity_pinyin.isPresent()) {
            writed.set(IntentUtils.writeSlot((Slot) tmp.entity_pinyin.get()), "entity_pinyin");
        }
        if (tmp.query_pinyin.isPresent()) {
            writed.set(IntentUtils.writeSlot((Slot) tmp.query_pinyin.get()), "query_pinyin");
        }
        if (tmp.property.isPresent()) {
            writed.set(IntentUtils.writeSlot((Slot) tmp.property.get()), "property");
        }
        if (tmp.entity_transform.isPresent()) {
            writed.set(IntentUtils.writeSlot((Slot) tmp.entity_transform.get()), "entity_transform");
        }
        return writed;
    }

}
