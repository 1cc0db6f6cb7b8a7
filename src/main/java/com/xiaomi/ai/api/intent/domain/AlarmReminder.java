/*
 * Models an alarm-reminder intent entity as a set of typed slots and converts it to and from JSON.
 * The static read builds an instance from an entity node. It resolves the entity type through
 * IntentUtils.readEntityType, reads four slots without checking that their fields exist, and reads
 * each optional slot only when its field is there. The static write does the reverse: it starts
 * from the JSON produced for the entity type, adds the four required slots and then adds each
 * optional slot that is present. The nested ringtone, specific and leftTime classes are entity
 * types with their own read and write pairs built the same way. Field names in read and write must
 * match for a value to survive a round trip.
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

public class AlarmReminder<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    @Override
    public T entity() {
        // Returns the same field as getEntityType, so setEntityType changes what both return.
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public AlarmReminder setEntityType(T entity_type) {
        // Returns this for chaining; the return type is the raw AlarmReminder, so a chain loses
        // the T parameter after the first call.
        this.entity_type = entity_type;
        return this;
    }
    @Required
    private Slot<Long> relative_timestamp;
    @Required
    public Slot<Long> getRelativeTimestamp() {
        return relative_timestamp;
    }

    @Required
    public AlarmReminder setRelativeTimestamp(Slot<Long> relative_timestamp) {
        this.relative_timestamp = relative_timestamp;
        return this;
    }
    @Required
    private Slot<Miai.Timezone> timezone;
    @Required
    public Slot<Miai.Timezone> getTimezone() {
        return timezone;
    }

    @Required
    public AlarmReminder setTimezone(Slot<Miai.Timezone> timezone) {
        this.timezone = timezone;
        return this;
    }
    @Required
    private Slot<AlarmKeywordType> keyword_type;
    @Required
    public Slot<AlarmKeywordType> getKeywordType() {
        return keyword_type;
    }

    @Required
    public AlarmReminder setKeywordType(Slot<AlarmKeywordType> keyword_type) {
        this.keyword_type = keyword_type;
        return this;
    }
    @Required
    private Slot<AlarmCircle> circle;
    @Required
    public Slot<AlarmCircle> getCircle() {
        return circle;
    }

    @Required
    public AlarmReminder setCircle(Slot<AlarmCircle> circle) {
        this.circle = circle;
        return this;
    }
    /**
     * Optional slots start as the shared EMPTY instance cast to this slot type, so getters return
     * an empty Optional rather than null until a setter runs; write skips a slot while it is
     * empty.
     */
    private Optional<Slot<String>> circle_extra= (Optional<Slot<String>>) Optional.EMPTY;
    public Optional<Slot<String>> getCircleExtra() {
        return circle_extra;
    }

    public AlarmReminder setCircleExtra(Slot<String> circle_extra) {
        // The setter wraps the slot in Optional.of. The class has no member that resets an
        // optional slot to empty, so once set it stays present.
        this.circle_extra = Optional.of(circle_extra);
        return this;
    }
    private Optional<Slot<Miai.Datetime>> datetime= (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
    public Optional<Slot<Miai.Datetime>> getDatetime() {
        return datetime;
    }

    public AlarmReminder setDatetime(Slot<Miai.Datetime> datetime) {
        this.datetime = Optional.of(datetime);
        return this;
    }
    private Optional<Slot<Miai.Duration>> duration= (Optional<Slot<Miai.Duration>>) Optional.EMPTY;
    public Optional<Slot<Miai.Duration>> getDuration() {
        return duration;
    }

    public AlarmReminder setDuration(Slot<Miai.Duration> duration) {
        this.duration = Optional.of(duration);
        return this;
    }
    private Optional<Slot<Boolean>> repeat_ringing= (Optional<Slot<Boolean>>) Optional.EMPTY;
    public Optional<Slot<Boolean>> getRepeatRinging() {
        return repeat_ringing;
    }

    public AlarmReminder setRepeatRinging(Slot<Boolean> repeat_ringing) {
        this.repeat_ringing = Optional.of(repeat_ringing);
        return this;
    }
    private Optional<Slot<String>> event= (Optional<Slot<String>>) Optional.EMPTY;
    public Optional<Slot<String>> getEvent() {
        return event;
    }

    public AlarmReminder setEvent(Slot<String> event) {
        this.event = Optional.of(event);
        return this;
    }
    private Optional<Slot<AlarmAnswer.AnswerType>> answer_type= (Optional<Slot<AlarmAnswer.AnswerType>>) Optional.EMPTY;
    public Optional<Slot<AlarmAnswer.AnswerType>> getAnswerType() {
        return answer_type;
    }

    public AlarmReminder setAnswerType(Slot<AlarmAnswer.AnswerType> answer_type) {
        this.answer_type = Optional.of(answer_type);
        return this;
    }
    private Optional<Slot<AlarmAnswer.QuestionType>> question_type= (Optional<Slot<AlarmAnswer.QuestionType>>) Optional.EMPTY;
    public Optional<Slot<AlarmAnswer.QuestionType>> getQuestionType() {
        return question_type;
    }

    public AlarmReminder setQuestionType(Slot<AlarmAnswer.QuestionType> question_type) {
        this.question_type = Optional.of(question_type);
        return this;
    }
    /**
     * Same slot type as question_type but a separate field and JSON key, so read and write treat
     * the two independently.
     */
    private Optional<Slot<AlarmAnswer.QuestionType>> prev_question_type= (Optional<Slot<AlarmAnswer.QuestionType>>) Optional.EMPTY;
    public Optional<Slot<AlarmAnswer.QuestionType>> getPrevQuestionType() {
        return prev_question_type;
    }

    public AlarmReminder setPrevQuestionType(Slot<AlarmAnswer.QuestionType> prev_question_type) {
        this.prev_question_type = Optional.of(prev_question_type);
        return this;
    }
    private Optional<Slot<Boolean>> time_is_lunar= (Optional<Slot<Boolean>>) Optional.EMPTY;
    public Optional<Slot<Boolean>> getTimeIsLunar() {
        return time_is_lunar;
    }

    public AlarmReminder setTimeIsLunar(Slot<Boolean> time_is_lunar) {
        this.time_is_lunar = Optional.of(time_is_lunar);
        return this;
    }
    private Optional<Slot<String>> relationship= (Optional<Slot<String>>) Optional.EMPTY;
    public Optional<Slot<String>> getRelationship() {
        return relationship;
    }

    public AlarmReminder setRelationship(Slot<String> relationship) {
        this.relationship = Optional.of(relationship);
        return this;
    }
    private Optional<Slot<String>> nick_name= (Optional<Slot<String>>) Optional.EMPTY;
    public Optional<Slot<String>> getNickName() {
        return nick_name;
    }

    public AlarmReminder setNickName(Slot<String> nick_name) {
        this.nick_name = Optional.of(nick_name);
        return this;
    }

    /**
     * Leaves entity_type and every required slot null; read does not use this constructor.
     */
    public AlarmReminder() { }
    /**
     * Used by read, which then fills the required slots through their setters.
     */
    public AlarmReminder(T entity_type) { this.entity_type = entity_type; }
    /**
     * Sets the entity type and all four required slots but leaves every optional slot empty; add
     * optional ones with the setters.
     */
    public AlarmReminder(T entity_type, Slot<Long> relative_timestamp, Slot<Miai.Timezone> timezone, Slot<AlarmKeywordType> keyword_type, Slot<AlarmCircle> circle) { this.entity_type = entity_type; this.relative_timestamp = relative_timestamp; this.timezone = timezone; this.keyword_type = keyword_type; this.circle = circle; }

    /**
     * Required fields are fetched with get(), which in Jackson returns null for an absent field,
     * and that null is handed to readSlot as is. Optional fields are guarded by has(), so an
     * absent field leaves its Optional empty. auth is used only when resolving the entity type.
     * Example: a node holding only the four required fields plus "event" yields an instance whose
     * getEvent() is present and whose other optional getters are empty.
     */
    public static AlarmReminder read(JsonNode entity_node, Optional<String> auth) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The whole node is passed along with the literal name, not a sub-field, so the entity
        // type is resolved from the same object that holds the slots.
        AlarmReminder result = new AlarmReminder(IntentUtils.readEntityType(entity_node, "AlarmReminder", auth));
        result.setRelativeTimestamp(IntentUtils.readSlot(entity_node.get("relative_timestamp"), Long.class));
        result.setTimezone(IntentUtils.readSlot(entity_node.get("timezone"), Miai.Timezone.class));
        result.setKeywordType(IntentUtils.readSlot(entity_node.get("keyword_type"), AlarmKeywordType.class));
        result.setCircle(IntentUtils.readSlot(entity_node.get("circle"), AlarmCircle.class));
        // Jackson's has() is true even for a field set to explicit JSON null, so such a field
        // still goes through readSlot and makes the Optional present.
        if (entity_node.has("circle_extra"))
        result.setCircleExtra(IntentUtils.readSlot(entity_node.get("circle_extra"), String.class));
        if (entity_node.has("datetime"))
        result.setDatetime(IntentUtils.readSlot(entity_node.get("datetime"), Miai.Datetime.class));
        if (entity_node.has("duration"))
        result.setDuration(IntentUtils.readSlot(entity_node.get("duration"), Miai.Duration.class));
        if (entity_node.has("repeat_ringing"))
        result.setRepeatRinging(IntentUtils.readSlot(entity_node.get("repeat_ringing"), Boolean.class));
        if (entity_node.has("event"))
        result.setEvent(IntentUtils.readSlot(entity_node.get("event"), String.class));
        if (entity_node.has("answer_type"))
        result.setAnswerType(IntentUtils.readSlot(entity_node.get("answer_type"), AlarmAnswer.AnswerType.class));
        if (entity_node.has("question_type"))
        result.setQuestionType(IntentUtils.readSlot(entity_node.get("question_type"), AlarmAnswer.QuestionType.class));
        if (entity_node.has("prev_question_type"))
        result.setPrevQuestionType(IntentUtils.readSlot(entity_node.get("prev_question_type"), AlarmAnswer.QuestionType.class));
        if (entity_node.has("time_is_lunar"))
        result.setTimeIsLunar(IntentUtils.readSlot(entity_node.get("time_is_lunar"), Boolean.class));
        if (entity_node.has("relationship"))
        result.setRelationship(IntentUtils.readSlot(entity_node.get("relationship"), String.class));
        if (entity_node.has("nick_name"))
        result.setNickName(IntentUtils.readSlot(entity_node.get("nick_name"), String.class));
        return result;
    }

    /**
     * value must be non-null. The base node is whatever writeEntityType returns, cast to
     * JsonObjectNode; the cast throws ClassCastException if another node class comes back.
     */
    public static JsonNode write(AlarmReminder value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode result = (JsonObjectNode)IntentUtils.writeEntityType(value.entity_type);
        // Required slots are written without a presence check, even if still null. put takes the
        // node first and the key second.
        result.put(IntentUtils.writeSlot(value.relative_timestamp), "relative_timestamp");
        result.put(IntentUtils.writeSlot(value.timezone), "timezone");
        result.put(IntentUtils.writeSlot(value.keyword_type), "keyword_type");
        result.put(IntentUtils.writeSlot(value.circle), "circle");
        // Optional slots are written only when present. Example: an instance read from JSON
        // without "datetime" writes back without "datetime", so a round trip keeps the same set of
        // optional keys.
        if (value.circle_extra.isPresent())
        result.put(IntentUtils.writeSlot((Slot) value.circle_extra.get()), "circle_extra");
        if (value.datetime.isPresent())
        result.put(IntentUtils.writeSlot((Slot) value.datetime.get()), "datetime");
        if (value.duration.isPresent())
        result.put(IntentUtils.writeSlot((Slot) value.duration.get()), "duration");
        if (value.repeat_ringing.isPresent())
        result.put(IntentUtils.writeSlot((Slot) value.repeat_ringing.get()), "repeat_ringing");
        if (value.event.isPresent())
        result.put(IntentUtils.writeSlot((Slot) value.event.get()), "event");
        if (value.answer_type.isPresent())
        result.put(IntentUtils.writeSlot((Slot) value.answer_type.get()), "answer_type");
        if (value.question_type.isPresent())
        result.put(IntentUtils.writeSlot((Slot) value.question_type.get()), "question_type");
        if (value.prev_question_type.isPresent())
        result.put(IntentUtils.writeSlot((Slot) value.prev_question_type.get()), "prev_question_type");
        if (value.time_is_lunar.isPresent())
        result.put(IntentUtils.writeSlot((Slot) value.time_is_lunar.get()), "time_is_lunar");
        if (value.relationship.isPresent())
        result.put(IntentUtils.writeSlot((Slot) value.relationship.get()), "relationship");
        if (value.nick_name.isPresent())
        result.put(IntentUtils.writeSlot((Slot) value.nick_name.get()), "nick_name");
        return result;
    }

    /**
     * Entity type with one required slot and one optional slot. Its read and write take no auth
     * and build a fresh object node instead of starting from an entity-type node.
     */
    public static class ringtone implements EntityType {
        @Required
        private Slot<String> name;
        @Required
        public Slot<String> getName() {
            return name;
        }

        @Required
        public ringtone setName(Slot<String> name) {
            this.name = name;
            return this;
        }
        private Optional<Slot<String>> type= (Optional<Slot<String>>) Optional.EMPTY;
        public Optional<Slot<String>> getType() {
            return type;
        }

        public ringtone setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

        public ringtone() { }
        public ringtone(Slot<String> name) { this.name = name; }

        /**
         * name is read without a has() check, so an absent field reaches readSlot as null. type
         * stays empty unless its field exists.
         */
        public static ringtone read(JsonNode entity_node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            ringtone result = new ringtone();
            result.setName(IntentUtils.readSlot(entity_node.get("name"), String.class));
            if (entity_node.has("type"))
            result.setType(IntentUtils.readSlot(entity_node.get("type"), String.class));
            return result;
        }

        public static JsonObjectNode write(ringtone value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Starts from a new empty object node from the shared IntentUtils.objectMapper, so the
            // output holds only this class's slots.
            JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
            result.put(IntentUtils.writeSlot(value.name), "name");
            if (value.type.isPresent())
            result.put(IntentUtils.writeSlot(value.type.get()), "type");
            return result;
        }

    }

    /**
     * Entity type with two required slots, status and all. No field is optional, so read and write
     * handle both unconditionally.
     */
    public static class specific implements EntityType {
        @Required
        private Slot<AlarmStatus> status;
        @Required
        public Slot<AlarmStatus> getStatus() {
            return status;
        }

        @Required
        public specific setStatus(Slot<AlarmStatus> status) {
            this.status = status;
            return this;
        }
        @Required
        private Slot<Boolean> all;
        @Required
        public Slot<Boolean> getAll() {
            return all;
        }

        @Required
        public specific setAll(Slot<Boolean> all) {
            this.all = all;
            return this;
        }

        public specific() { }
        public specific(Slot<AlarmStatus> status, Slot<Boolean> all) { this.status = status; this.all = all; }

        /**
         * Neither field is guarded by has(); a node missing "status" or "all" passes null from
         * get() to readSlot.
         */
        public static specific read(JsonNode entity_node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            specific result = new specific();
            result.setStatus(IntentUtils.readSlot(entity_node.get("status"), AlarmStatus.class));
            result.setAll(IntentUtils.readSlot(entity_node.get("all"), Boolean.class));
            return result;
        }

        public static JsonObjectNode write(specific value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
            result.put(IntentUtils.writeSlot(value.status), "status");
            result.put(IntentUtils.writeSlot(value.all), "all");
            return result;
        }

    }

    /**
     * Same fields and the same read and write logic as specific, but a separate class, so an edit
     * to one is not carried over to the other.
     */
    public static class leftTime implements EntityType {
        @Required
        private Slot<AlarmStatus> status;
        @Required
        public Slot<AlarmStatus> getStatus() {
            return status;
        }

        @Required
        public leftTime setStatus(Slot<AlarmStatus> status) {
            this.status = status;
            return this;
        }
        @Required
        private Slot<Boolean> all;
        @Required
        public Slot<Boolean> getAll() {
            return all;
        }

        @Required
        public leftTime setAll(Slot<Boolean> all) {
            this.all = all;
            return this;
        }

        public leftTime() { }
        public leftTime(Slot<AlarmStatus> status, Slot<Boolean> all) { this.status = status; this.all = all; }

        /**
         * Both fields are read unconditionally, as in specific.read.
         */
        public static leftTime read(JsonNode entity_node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            leftTime result = new leftTime();
            result.setStatus(IntentUtils.readSlot(entity_node.get("status"), AlarmStatus.class));
            result.setAll(IntentUtils.readSlot(entity_node.get("all"), Boolean.class));
            return result;
        }

        /**
         * Writes status and all without presence checks, so a null slot is still handed to
         * writeSlot.
         */
        public static JsonObjectNode write(leftTime value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
            result.put(IntentUtils.writeSlot(value.status), "status");
            result.put(IntentUtils.writeSlot(value.all), "all");
            return result;
        }

    }

}
