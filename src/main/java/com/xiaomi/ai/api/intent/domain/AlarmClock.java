/*
 * Models an alarm intent as a generic entity, with the entity kind in the type parameter and the
 * request data in typed slots, and converts it to and from Jackson JSON trees. The static read
 * resolves the entity type through IntentUtils under the name AlarmClock. It then fills the four
 * required slots unconditionally and each optional slot only when its key is present. write
 * mirrors this: it starts from the node IntentUtils builds for the entity type and adds optional
 * keys only when their Optional holds a value. The nested ringtone, leftTime and specific classes
 * are entity kinds, each with its own read and write that build plain object nodes.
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

public class AlarmClock<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Returned by both entity() and getEntityType(); read fills it from IntentUtils.readEntityType
     * before any slot is read.
     */
    @Required
    private T entity_type;

    @Required
    private Slot<Long> relative_timestamp;

    @Required
    private Slot<Miai.Timezone> timezone;

    @Required
    private Slot<AlarmKeywordType> keyword_type;

    @Required
    private Slot<AlarmCircle> circle;

    /**
     * Optional slots start as Optional.EMPTY, so write can test isPresent without a null check. A
     * setter replaces the empty value with Optional.of its argument.
     */
    private Optional<Slot<String>> circle_extra = Optional.EMPTY;

    private Optional<Slot<Miai.Datetime>> datetime = Optional.EMPTY;

    private Optional<Slot<Miai.Duration>> duration = Optional.EMPTY;

    private Optional<Slot<Boolean>> repeat_ringing = Optional.EMPTY;

    private Optional<Slot<String>> event = Optional.EMPTY;

    private Optional<Slot<AlarmAnswer.AnswerType>> answer_type = Optional.EMPTY;

    private Optional<Slot<AlarmAnswer.QuestionType>> question_type = Optional.EMPTY;

    /**
     * Shares the QuestionType slot type with question_type but is read and written under its own
     * key, prev_question_type.
     */
    private Optional<Slot<AlarmAnswer.QuestionType>> prev_question_type = Optional.EMPTY;

    @Override
    public T entity() {
        return entity_type;
    }

    public Optional<Slot<AlarmAnswer.AnswerType>> getAnswerType() {
        return answer_type;
    }

    @Required
    public Slot<AlarmCircle> getCircle() {
        return circle;
    }

    public Optional<Slot<String>> getCircleExtra() {
        return circle_extra;
    }

    public Optional<Slot<Miai.Datetime>> getDatetime() {
        return datetime;
    }

    public Optional<Slot<Miai.Duration>> getDuration() {
        return duration;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<String>> getEvent() {
        return event;
    }

    @Required
    public Slot<AlarmKeywordType> getKeywordType() {
        return keyword_type;
    }

    public Optional<Slot<AlarmAnswer.QuestionType>> getPrevQuestionType() {
        return prev_question_type;
    }

    public Optional<Slot<AlarmAnswer.QuestionType>> getQuestionType() {
        return question_type;
    }

    @Required
    public Slot<Long> getRelativeTimestamp() {
        return relative_timestamp;
    }

    public Optional<Slot<Boolean>> getRepeatRinging() {
        return repeat_ringing;
    }

    @Required
    public Slot<Miai.Timezone> getTimezone() {
        return timezone;
    }

    /**
     * Optional setters always wrap the argument, and no setter in this class resets a field back
     * to Optional.EMPTY. Each setter returns this, so calls can be chained.
     */
    public AlarmClock setAnswerType(Slot<AlarmAnswer.AnswerType> answerType) {
        this.answer_type = Optional.of(answerType);
        return this;
    }

    /**
     * Required setters store the slot as given, without wrapping. A null argument therefore leaves
     * the field null, and write would pass that null straight to IntentUtils.writeSlot.
     */
    @Required
    public AlarmClock setCircle(Slot<AlarmCircle> circle) {
        this.circle = circle;
        return this;
    }

    public AlarmClock setCircleExtra(Slot<String> circleExtra) {
        this.circle_extra = Optional.of(circleExtra);
        return this;
    }

    public AlarmClock setDatetime(Slot<Miai.Datetime> datetime) {
        this.datetime = Optional.of(datetime);
        return this;
    }

    public AlarmClock setDuration(Slot<Miai.Duration> duration) {
        this.duration = Optional.of(duration);
        return this;
    }

    @Required
    public AlarmClock setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public AlarmClock setEvent(Slot<String> event) {
        this.event = Optional.of(event);
        return this;
    }

    @Required
    public AlarmClock setKeywordType(Slot<AlarmKeywordType> keywordType) {
        this.keyword_type = keywordType;
        return this;
    }

    public AlarmClock setPrevQuestionType(Slot<AlarmAnswer.QuestionType> prevQuestionType) {
        this.prev_question_type = Optional.of(prevQuestionType);
        return this;
    }

    public AlarmClock setQuestionType(Slot<AlarmAnswer.QuestionType> questionType) {
        this.question_type = Optional.of(questionType);
        return this;
    }

    @Required
    public AlarmClock setRelativeTimestamp(Slot<Long> relativeTimestamp) {
        this.relative_timestamp = relativeTimestamp;
        return this;
    }

    public AlarmClock setRepeatRinging(Slot<Boolean> repeatRinging) {
        this.repeat_ringing = Optional.of(repeatRinging);
        return this;
    }

    @Required
    public AlarmClock setTimezone(Slot<Miai.Timezone> timezone) {
        this.timezone = timezone;
        return this;
    }

    /**
     * Leaves every required field null and every optional field empty until setters run.
     */
    public AlarmClock() {
    }

    /**
     * Used by read, which sets the entity type here and fills the slots afterwards.
     */
    public AlarmClock(T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Sets all five required fields at once; the optional slots stay empty.
     */
    public AlarmClock(T entityType, Slot<Long> relativeTimestamp, Slot<Miai.Timezone> timezone, Slot<AlarmKeywordType> keywordType, Slot<AlarmCircle> circle) {
        this.entity_type = entityType;
        this.relative_timestamp = relativeTimestamp;
        this.timezone = timezone;
        this.keyword_type = keywordType;
        this.circle = circle;
    }

    /**
     * The value parameter is the whole intent object. Each slot is taken from value.get of its key
     * and converted by IntentUtils.readSlot into the slot type named by the class argument.
     */
    public static AlarmClock read(JsonNode value, Optional<String> entityName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        AlarmClock ret = new AlarmClock(IntentUtils.readEntityType(value, "AlarmClock", entityName));
        // Required keys are read without a has check, so an absent key, for which Jackson's get
        // returns null, hands null to readSlot.
        ret.setRelativeTimestamp(IntentUtils.readSlot(value.get("relative_timestamp"), Long.class));
        ret.setTimezone(IntentUtils.readSlot(value.get("timezone"), Miai.Timezone.class));
        ret.setKeywordType(IntentUtils.readSlot(value.get("keyword_type"), AlarmKeywordType.class));
        ret.setCircle(IntentUtils.readSlot(value.get("circle"), AlarmCircle.class));
        // Optional keys are guarded by has, so an absent key leaves the field at Optional.EMPTY.
        // Jackson's has also returns true for a key explicitly set to JSON null, so such a key
        // still reaches readSlot.
        if (value.has("circle_extra")) {
            ret.setCircleExtra(IntentUtils.readSlot(value.get("circle_extra"), String.class));
        }
        if (value.has("datetime")) {
            ret.setDatetime(IntentUtils.readSlot(value.get("datetime"), Miai.Datetime.class));
        }
        if (value.has("duration")) {
            ret.setDuration(IntentUtils.readSlot(value.get("duration"), Miai.Duration.class));
        }
        if (value.has("repeat_ringing")) {
            ret.setRepeatRinging(IntentUtils.readSlot(value.get("repeat_ringing"), Boolean.class));
        }
        if (value.has("event")) {
            ret.setEvent(IntentUtils.readSlot(value.get("event"), String.class));
        }
        if (value.has("answer_type")) {
            ret.setAnswerType(IntentUtils.readSlot(value.get("answer_type"), AlarmAnswer.AnswerType.class));
        }
        if (value.has("question_type")) {
            ret.setQuestionType(IntentUtils.readSlot(value.get("question_type"), AlarmAnswer.QuestionType.class));
        }
        if (value.has("prev_question_type")) {
            // Read with the same QuestionType class as question_type; the two differ only by key.
            ret.setPrevQuestionType(IntentUtils.readSlot(value.get("prev_question_type"), AlarmAnswer.QuestionType.class));
        }
        return ret;
    }

    /**
     * The result of writeEntityType is cast to JsonObjectNode, so a non-object node there throws
     * ClassCastException. JsonObjectNode.put takes the value first and the key second. For
     * example, an instance holding only the required slots plus datetime yields the entity-type
     * fields plus five keys.
     */
    public static JsonNode write(AlarmClock value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode ret = (JsonObjectNode) IntentUtils.writeEntityType(value.entity_type);
        ret.put(IntentUtils.writeSlot(value.relative_timestamp), "relative_timestamp");
        ret.put(IntentUtils.writeSlot(value.timezone), "timezone");
        ret.put(IntentUtils.writeSlot(value.keyword_type), "keyword_type");
        ret.put(IntentUtils.writeSlot(value.circle), "circle");
        // The cast narrows the Optional's content to the slot type that writeSlot expects; the key
        // is emitted only when the slot was set.
        if (value.circle_extra.isPresent()) {
            ret.put(IntentUtils.writeSlot((Slot<String>) value.circle_extra.get()), "circle_extra");
        }
        if (value.datetime.isPresent()) {
            ret.put(IntentUtils.writeSlot((Slot<Miai.Datetime>) value.datetime.get()), "datetime");
        }
        if (value.duration.isPresent()) {
            ret.put(IntentUtils.writeSlot((Slot<Miai.Duration>) value.duration.get()), "duration");
        }
        if (value.repeat_ringing.isPresent()) {
            ret.put(IntentUtils.writeSlot((Slot<Boolean>) value.repeat_ringing.get()), "repeat_ringing");
        }
        if (value.event.isPresent()) {
            ret.put(IntentUtils.writeSlot((Slot<String>) value.event.get()), "event");
        }
        if (value.answer_type.isPresent()) {
            ret.put(IntentUtils.writeSlot((Slot<AlarmAnswer.AnswerType>) value.answer_type.get()), "answer_type");
        }
        if (value.question_type.isPresent()) {
            ret.put(IntentUtils.writeSlot((Slot<AlarmAnswer.QuestionType>) value.question_type.get()), "question_type");
        }
        if (value.prev_question_type.isPresent()) {
            ret.put(IntentUtils.writeSlot((Slot<AlarmAnswer.QuestionType>) value.prev_question_type.get()), "prev_question_type");
        }
        return ret;
    }

    /**
     * Entity kind carrying a required name slot and an optional type slot.
     */
    public static class ringtone implements EntityType {
        @Required
        private Slot<String> name;

        /**
         * Starts empty, so write omits the type key unless setType was called or read found a type
         * key.
         */
        private Optional<Slot<String>> type = (Optional<Slot<String>>) Optional.EMPTY;

        @Required
        public Slot<String> getName() {
            return name;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        @Required
        public ringtone setName(Slot<String> name) {
            this.name = name;
            return this;
        }

        public ringtone setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

        public ringtone() {
        }

        public ringtone(Slot<String> name) {
            this.name = name;
        }

        /**
         * Unlike AlarmClock.read, this builds the object with the no-argument constructor and does
         * not go through IntentUtils.readEntityType. name is read without a has check, while type
         * is read only if present.
         */
        public static ringtone read(JsonNode value) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            ringtone ret = new ringtone();
            ret.setName(IntentUtils.readSlot(value.get("name"), String.class));
            if (value.has("type")) {
                ret.setType(IntentUtils.readSlot(value.get("type"), String.class));
            }
            return ret;
        }

        /**
         * Builds a fresh object node from IntentUtils.objectMapper instead of starting from an
         * entity-type node.
         */
        public static JsonObjectNode write(ringtone value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            ret.put(IntentUtils.writeSlot(value.name), "name");
            if (value.type.isPresent()) {
                ret.put(IntentUtils.writeSlot(value.type.get()), "type");
            }
            return ret;
        }
    }

    /**
     * Entity kind holding two required slots, status and all. It has the same fields and the same
     * read and write logic as specific.
     */
    public static class leftTime implements EntityType {
        @Required
        private Slot<AlarmStatus> status;

        @Required
        private Slot<Boolean> all;

        @Required
        public Slot<Boolean> getAll() {
            return all;
        }

        @Required
        public Slot<AlarmStatus> getStatus() {
            return status;
        }

        @Required
        public leftTime setAll(Slot<Boolean> all) {
            this.all = all;
            return this;
        }

        @Required
        public leftTime setStatus(Slot<AlarmStatus> status) {
            this.status = status;
            return this;
        }

        public leftTime() {
        }

        public leftTime(Slot<AlarmStatus> status, Slot<Boolean> all) {
            this.status = status;
            this.all = all;
        }

        /**
         * Both keys are read unconditionally, so a missing key passes null to
         * IntentUtils.readSlot.
         */
        public static leftTime read(JsonNode value) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            leftTime ret = new leftTime();
            ret.setStatus(IntentUtils.readSlot(value.get("status"), AlarmStatus.class));
            ret.setAll(IntentUtils.readSlot(value.get("all"), Boolean.class));
            return ret;
        }

        /**
         * Always writes both keys, in the order status, then all.
         */
        public static JsonObjectNode write(leftTime value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            ret.put(IntentUtils.writeSlot(value.status), "status");
            ret.put(IntentUtils.writeSlot(value.all), "all");
            return ret;
        }
    }

    /**
     * Entity kind holding required status and all slots, handled exactly like leftTime.
     */
    public static class specific implements EntityType {
        @Required
        private Slot<AlarmStatus> status;

        @Required
        private Slot<Boolean> all;

        @Required
        public Slot<Boolean> getAll() {
            return all;
        }

        @Required
        public Slot<AlarmStatus> getStatus() {
            return status;
        }

        @Required
        public specific setAll(Slot<Boolean> all) {
            this.all = all;
            return this;
        }

        @Required
        public specific setStatus(Slot<AlarmStatus> status) {
            this.status = status;
            return this;
        }

        public specific() {
        }

        public specific(Slot<AlarmStatus> status, Slot<Boolean> all) {
            this.status = status;
            this.all = all;
        }

        /**
         * Reads status as an AlarmStatus and all as a Boolean, with no presence check on either
         * key.
         */
        public static specific read(JsonNode value) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            specific ret = new specific();
            ret.setStatus(IntentUtils.readSlot(value.get("status"), AlarmStatus.class));
            ret.setAll(IntentUtils.readSlot(value.get("all"), Boolean.class));
            return ret;
        }

        /**
         * Emits a new object node with status and all, both always written.
         */
        public static JsonObjectNode write(specific value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            ret.put(IntentUtils.writeSlot(value.status), "status");
            ret.put(IntentUtils.writeSlot(value.all), "all");
            return ret;
        }
    }
}
