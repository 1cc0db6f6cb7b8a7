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
 * Chat intent entity with seven required String slots and nine optional ones. read and write
 * handle the keys in the same order as the field list, with topic_name between source and emotion.
 * Keep all three places in step when adding a slot.
 */
public class MiChat<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;
    @Required
    private Slot<String> sub_type;
    @Required
    private Slot<String> parser_type;
    @Required
    private Slot<String> source;
    /**
     * Each optional slot starts as Optional.EMPTY and is written only after its setter has run.
     */
    private Optional<Slot<String>> topic_name = Optional.EMPTY;
    @Required
    private Slot<String> emotion;
    @Required
    private Slot<String> persona;
    @Required
    private Slot<String> reaction_emotion;
    /**
     * keyword_type, date_time, duration and time_is_lunar hold values that are not Strings. read
     * passes the matching class to readSlot for each of them.
     */
    private Optional<Slot<MichatAlarmKeywordType>> keyword_type = Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> date_time = Optional.EMPTY;
    private Optional<Slot<Miai.Duration>> duration = Optional.EMPTY;
    private Optional<Slot<String>> event = Optional.EMPTY;
    private Optional<Slot<String>> nick_name = Optional.EMPTY;
    private Optional<Slot<String>> relationship = Optional.EMPTY;
    private Optional<Slot<Boolean>> time_is_lunar = Optional.EMPTY;
    private Optional<Slot<String>> scene = Optional.EMPTY;

    @Required
    public MiChat setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public MiChat setSubType(Slot<String> subType) {
        this.sub_type = subType;
        return this;
    }

    @Required
    public Slot<String> getSubType() {
        return sub_type;
    }

    @Required
    public MiChat setParserType(Slot<String> parserType) {
        this.parser_type = parserType;
        return this;
    }

    @Required
    public Slot<String> getParserType() {
        return parser_type;
    }

    @Required
    public MiChat setSource(Slot<String> source) {
        this.source = source;
        return this;
    }

    @Required
    public Slot<String> getSource() {
        return source;
    }

    /**
     * As with every optional setter here, Optional.of marks the slot present for good. Nothing
     * resets it to empty.
     */
    public MiChat setTopicName(Slot<String> topicName) {
        this.topic_name = Optional.of(topicName);
        return this;
    }

    public Optional<Slot<String>> getTopicName() {
        return topic_name;
    }

    @Required
    public MiChat setEmotion(Slot<String> emotion) {
        this.emotion = emotion;
        return this;
    }

    @Required
    public Slot<String> getEmotion() {
        return emotion;
    }

    @Required
    public MiChat setPersona(Slot<String> persona) {
        this.persona = persona;
        return this;
    }

    @Required
    public Slot<String> getPersona() {
        return persona;
    }

    @Required
    public MiChat setReactionEmotion(Slot<String> reactionEmotion) {
        this.reaction_emotion = reactionEmotion;
        return this;
    }

    @Required
    public Slot<String> getReactionEmotion() {
        return reaction_emotion;
    }

    public MiChat setKeywordType(Slot<MichatAlarmKeywordType> keywordType) {
        this.keyword_type = Optional.of(keywordType);
        return this;
    }

    public Optional<Slot<MichatAlarmKeywordType>> getKeywordType() {
        return keyword_type;
    }

    public MiChat setDateTime(Slot<Miai.Datetime> dateTime) {
        this.date_time = Optional.of(dateTime);
        return this;
    }

    public Optional<Slot<Miai.Datetime>> getDateTime() {
        return date_time;
    }

    public MiChat setDuration(Slot<Miai.Duration> duration) {
        this.duration = Optional.of(duration);
        return this;
    }

    public Optional<Slot<Miai.Duration>> getDuration() {
        return duration;
    }

    public MiChat setEvent(Slot<String> event) {
        this.event = Optional.of(event);
        return this;
    }

    public Optional<Slot<String>> getEvent() {
        return event;
    }

    public MiChat setNickName(Slot<String> nickName) {
        this.nick_name = Optional.of(nickName);
        return this;
    }

    public Optional<Slot<String>> getNickName() {
        return nick_name;
    }

    public MiChat setRelationship(Slot<String> relationship) {
        this.relationship = Optional.of(relationship);
        return this;
    }

    public Optional<Slot<String>> getRelationship() {
        return relationship;
    }

    public MiChat setTimeIsLunar(Slot<Boolean> timeIsLunar) {
        this.time_is_lunar = Optional.of(timeIsLunar);
        return this;
    }

    public Optional<Slot<Boolean>> getTimeIsLunar() {
        return time_is_lunar;
    }

    public MiChat setScene(Slot<String> scene) {
        this.scene = Optional.of(scene);
        return this;
    }

    public Optional<Slot<String>> getScene() {
        return scene;
    }

    /**
     * Leaves all seven required fields null. Each one needs its setter called before write.
     */
    public MiChat() {

    }

    @Override
    public T entity() {
        return entity_type;
    }

    /**
     * read uses this constructor and then fills the remaining required slots.
     */
    public MiChat(T entity_type) {
        this.entity_type = entity_type;
    }

    
    /**
     * The parameters cover exactly the seven required fields, in field order. All optional slots
     * stay empty.
     */
    public MiChat(T entity_type, Slot<String> sub_type, Slot<String> parser_type, Slot<String> source, Slot<String> emotion, Slot<String> persona, Slot<String> reaction_emotion) {
        this.entity_type = entity_type;
        this.sub_type = sub_type;
        this.parser_type = parser_type;
        this.source = source;
        this.emotion = emotion;
        this.persona = persona;
        this.reaction_emotion = reaction_emotion;
    }

    
    /**
     * Marker entity type with no fields. read ignores its JSON and write returns an empty object
     * node. The other nested types below are built the same way.
     */
    public static class personaXiaoai implements EntityType {
        public static personaXiaoai read(JsonNode json) throws
            JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new personaXiaoai();
        }

        public static JsonObjectNode write(personaXiaoai entity) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        
        public personaXiaoai() {

        }

    }

    
    public static class personaUser implements EntityType {
        public static personaUser read(JsonNode json) throws
            JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new personaUser();
        }

        public static JsonObjectNode write(personaUser entity) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        
        public personaUser() {

        }

    }

    
    public static class memoryUserState implements EntityType {
        public static memoryUserState read(JsonNode json) throws
            JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new memoryUserState();
        }

        public static JsonObjectNode write(memoryUserState entity) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        
        public memoryUserState() {

        }

    }

    
    public static class interaction implements EntityType {
        public static interaction read(JsonNode json) throws
            JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new interaction();
        }

        public static JsonObjectNode write(interaction entity) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        
        public interaction() {

        }

    }

    
    public static class emotionUserToXiaoai implements EntityType {
        public static emotionUserToXiaoai read(JsonNode json) throws
            JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new emotionUserToXiaoai();
        }

        public static JsonObjectNode write(emotionUserToXiaoai entity) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        
        public emotionUserToXiaoai() {

        }

    }

    
    public static class emotionUser implements EntityType {
        public static emotionUser read(JsonNode json) throws
            JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new emotionUser();
        }

        public static JsonObjectNode write(emotionUser entity) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        
        public emotionUser() {

        }

    }

    
    public static class competitor implements EntityType {
        public static competitor read(JsonNode json) throws
            JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new competitor();
        }

        public static JsonObjectNode write(competitor entity) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        
        public competitor() {

        }

    }

    
    /**
     * Required slots are read from json.o without any check. Each optional slot is read only when
     * json.q returns true for its key, and otherwise keeps its empty default.
     */
    public static MiChat read(JsonNode json, Optional<String> slotName) throws
        InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        MiChat entity = new MiChat(IntentUtils.readEntityType(json, "MiChat", slotName));
        entity.setSubType(IntentUtils.readSlot(json.o("sub_type"), String.class));
        entity.setParserType(IntentUtils.readSlot(json.o("parser_type"), String.class));
        entity.setSource(IntentUtils.readSlot(json.o("source"), String.class));
        if (json.q("topic_name")) {
            entity.setTopicName(IntentUtils.readSlot(json.o("topic_name"), String.class));
        }
        entity.setEmotion(IntentUtils.readSlot(json.o("emotion"), String.class));
        entity.setPersona(IntentUtils.readSlot(json.o("persona"), String.class));
        entity.setReactionEmotion(IntentUtils.readSlot(json.o("reaction_emotion"), String.class));
        if (json.q("keyword_type")) {
            // The class argument sets the slot's value type and must match the type the setter
            // declares.
            entity.setKeywordType(IntentUtils.readSlot(json.o("keyword_type"), MichatAlarmKeywordType.class));
        }
        if (json.q("date_time")) {
            entity.setDateTime(IntentUtils.readSlot(json.o("date_time"), Miai.Datetime.class));
        }
        if (json.q("duration")) {
            entity.setDuration(IntentUtils.readSlot(json.o("duration"), Miai.Duration.class));
        }
        if (json.q("event")) {
            entity.setEvent(IntentUtils.readSlot(json.o("event"), String.class));
        }
        if (json.q("nick_name")) {
            entity.setNickName(IntentUtils.readSlot(json.o("nick_name"), String.class));
        }
        if (json.q("relationship")) {
            entity.setRelationship(IntentUtils.readSlot(json.o("relationship"), String.class));
        }
        if (json.q("time_is_lunar")) {
            // Boolean.class here matches the Slot<Boolean> field.
            entity.setTimeIsLunar(IntentUtils.readSlot(json.o("time_is_lunar"), Boolean.class));
        }
        if (json.q("scene")) {
            entity.setScene(IntentUtils.readSlot(json.o("scene"), String.class));
        }
        return entity;
    }

    
    /**
     * Builds on the object node for the entity type and adds each slot key. An absent optional
     * slot leaves no key at all, not a null entry.
     */
    public static JsonNode write(MiChat entity) throws
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Throws ClassCastException if writeEntityType returns a node that is not a
        // JsonObjectNode.
        JsonObjectNode json = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        json.putField(IntentUtils.writeSlot(entity.sub_type), "sub_type");
        json.putField(IntentUtils.writeSlot(entity.parser_type), "parser_type");
        json.putField(IntentUtils.writeSlot(entity.source), "source");
        if (entity.topic_name.isPresent()) {
            // The raw MiChat parameter erases the field generics, so each optional value is cast
            // back to Slot before writeSlot. The same holds for every optional slot below.
            json.putField(IntentUtils.writeSlot((Slot) entity.topic_name.get()), "topic_name");
        }
        json.putField(IntentUtils.writeSlot(entity.emotion), "emotion");
        json.putField(IntentUtils.writeSlot(entity.persona), "persona");
        json.putField(IntentUtils.writeSlot(entity.reaction_emotion), "reaction_emotion");
        if (entity.keyword_type.isPresent()) {
            json.putField(IntentUtils.writeSlot((Slot) entity.keyword_type.get()), "keyword_type");
        }
        if (entity.date_time.isPresent()) {
            json.putField(IntentUtils.writeSlot((Slot) entity.date_time.get()), "date_time");
        }
        if (entity.duration.isPresent()) {
            json.putField(IntentUtils.writeSlot((Slot) entity.duration.get()), "duration");
        }
        if (entity.event.isPresent()) {
            json.putField(IntentUtils.writeSlot((Slot) entity.event.get()), "event");
        }
        if (entity.nick_name.isPresent()) {
            json.putField(IntentUtils.writeSlot((Slot) entity.nick_name.get()), "nick_name");
        }
        if (entity.relationship.isPresent()) {
            json.putField(IntentUtils.writeSlot((Slot) entity.relationship.get()), "relationship");
        }
        if (entity.time_is_lunar.isPresent()) {
            json.putField(IntentUtils.writeSlot((Slot) entity.time_is_lunar.get()), "time_is_lunar");
        }
        if (entity.scene.isPresent()) {
            json.putField(IntentUtils.writeSlot((Slot) entity.scene.get()), "scene");
        }
        return json;
    }

}
