/*
 * Maps a timer intent between a JSON tree and a typed object, in both directions. The outer Timer
 * holds an entity type T plus required and optional slots, and each of its two nested entity types
 * holds the same two slots. The static read methods build an instance from a JsonNode through
 * IntentUtils.readSlot, and the static write methods turn an instance back into a JsonObjectNode
 * through IntentUtils.writeSlot. The optional fields start as Optional.EMPTY and become present
 * only through their setters, which is what write checks before emitting a key.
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
 * Generic over the entity type, so one Timer class carries either nested variant, or any other
 * EntityType that IntentUtils.readEntityType returns, in entity_type.
 */
public class Timer<T extends EntityType> extends IntentionEntity<T, general>
{
    /**
     * Entity variant with two required slots, status and all; read and write handle exactly these
     * two keys and no others.
     */
    public static class leftTime implements EntityType
    {
        @Required
        private Slot<AlarmStatus> status;

        @Required
        private Slot<Boolean> all;

        public leftTime ()
        {
        }

        public leftTime (final Slot<AlarmStatus> status, final Slot<Boolean> all)
        {
            this.status = status;
            this.all = all;
        }

        /**
         * Looks up the "status" and "all" keys without checking has(), so an absent key passes
         * JsonNode.get's null result straight into IntentUtils.readSlot. Both values go through
         * the fluent setters.
         */
        public static Timer.leftTime read (final JsonNode intentPy) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException
        {
            final Timer.leftTime instance = new Timer.leftTime();
            instance.setStatus(IntentUtils.readSlot(intentPy.get("status"), AlarmStatus.class));
            instance.setAll(IntentUtils.readSlot(intentPy.get("all"), Boolean.class));
            return instance;
        }

        /**
         * Builds a fresh object node whose keys are "status" and "all". JsonObjectNode.put takes
         * the value first and the key second, the reverse of Jackson's usual order. Both slots are
         * written unconditionally, so instance must not be null.
         */
        public static JsonObjectNode write (final Timer.leftTime instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException
        {
            final JsonObjectNode ptNode = IntentUtils.objectMapper.createObjectNode();
            ptNode.put(IntentUtils.writeSlot(instance.status), "status");
            ptNode.put(IntentUtils.writeSlot(instance.all), "all");
            return ptNode;
        }

        @Required
        public Slot<Boolean> getAll ()
        {
            return all;
        }

        @Required
        public Slot<AlarmStatus> getStatus ()
        {
            return status;
        }

        @Required
        public Timer.leftTime setAll (final Slot<Boolean> all)
        {
            this.all = all;
            return this;
        }

        @Required
        public Timer.leftTime setStatus (final Slot<AlarmStatus> status)
        {
            this.status = status;
            return this;
        }
    }

    /**
     * Same two required slots and the same read and write logic as leftTime; only the nested type
     * name differs, which lets entity_type tell the two variants apart.
     */
    public static class specific implements EntityType
    {
        @Required
        private Slot<AlarmStatus> status;

        @Required
        private Slot<Boolean> all;

        public specific ()
        {
        }

        public specific (final Slot<AlarmStatus> status, final Slot<Boolean> all)
        {
            this.status = status;
            this.all = all;
        }

        public static Timer.specific read (final JsonNode intentPy) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException
        {
            final Timer.specific instance = new Timer.specific();
            instance.setStatus(IntentUtils.readSlot(intentPy.get("status"), AlarmStatus.class));
            instance.setAll(IntentUtils.readSlot(intentPy.get("all"), Boolean.class));
            return instance;
        }

        public static JsonObjectNode write (final Timer.specific instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException
        {
            final JsonObjectNode ptNode = IntentUtils.objectMapper.createObjectNode();
            ptNode.put(IntentUtils.writeSlot(instance.status), "status");
            ptNode.put(IntentUtils.writeSlot(instance.all), "all");
            return ptNode;
        }

        @Required
        public Slot<Boolean> getAll ()
        {
            return all;
        }

        @Required
        public Slot<AlarmStatus> getStatus ()
        {
            return status;
        }

        @Required
        public Timer.specific setAll (final Slot<Boolean> all)
        {
            this.all = all;
            return this;
        }

        @Required
        public Timer.specific setStatus (final Slot<AlarmStatus> status)
        {
            this.status = status;
            return this;
        }
    }

    /**
     * Holds the variant as read by IntentUtils.readEntityType; write starts the output from this
     * value, so the entity type's own fields form the base of the JSON node.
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
     * Every constructor sets this and the other Optional fields below to Optional.EMPTY. Without
     * that, write's isPresent() checks would hit a null field and throw.
     */
    private Optional<Slot<String>> circle_extra;

    private Optional<Slot<Miai.Datetime>> datetime;

    private Optional<Slot<Miai.Duration>> duration;

    private Optional<Slot<String>> event;

    private Optional<Slot<AlarmAnswer.AnswerType>> answer_type;

    private Optional<Slot<AlarmAnswer.QuestionType>> question_type;

    private Optional<Slot<AlarmAnswer.QuestionType>> prev_question_type;

    /**
     * Leaves entity_type and the required slots null; they must be filled through the setters
     * before write is called on this instance.
     */
    public Timer ()
    {
        this.circle_extra = Optional.EMPTY;
        this.datetime = Optional.EMPTY;
        this.duration = Optional.EMPTY;
        this.event = Optional.EMPTY;
        this.answer_type = Optional.EMPTY;
        this.question_type = Optional.EMPTY;
        this.prev_question_type = Optional.EMPTY;
    }

    public Timer (final T entity_type)
    {
        this.circle_extra = Optional.EMPTY;
        this.datetime = Optional.EMPTY;
        this.duration = Optional.EMPTY;
        this.event = Optional.EMPTY;
        this.answer_type = Optional.EMPTY;
        this.question_type = Optional.EMPTY;
        this.prev_question_type = Optional.EMPTY;
        this.entity_type = entity_type;
    }

    /**
     * Covers every required field; the seven optional ones stay EMPTY until their setters run.
     */
    public Timer (final T entity_type, final Slot<Long> relative_timestamp, final Slot<Miai.Timezone> timezone, final Slot<AlarmKeywordType> keyword_type, final Slot<AlarmCircle> circle)
    {
        this.circle_extra = Optional.EMPTY;
        this.datetime = Optional.EMPTY;
        this.duration = Optional.EMPTY;
        this.event = Optional.EMPTY;
        this.answer_type = Optional.EMPTY;
        this.question_type = Optional.EMPTY;
        this.prev_question_type = Optional.EMPTY;
        this.entity_type = entity_type;
        this.relative_timestamp = relative_timestamp;
        this.timezone = timezone;
        this.keyword_type = keyword_type;
        this.circle = circle;
    }

    /**
     * Returns a raw Timer, so the entity type's generic parameter is lost to callers. Required
     * keys are read without a presence check; optional keys are read only when has() reports them.
     * Example: input with "datetime" but no "duration" yields getDatetime() present and
     * getDuration() still EMPTY.
     */
    public static Timer read (final JsonNode intentPy, final Optional<String> optFullname) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException
    {
        // The entity type comes first, so the instance is built around the variant before any slot
        // is set. The "Timer" name and optFullname are handed to IntentUtils.readEntityType to
        // pick that variant.
        final Timer instance = new Timer<>(IntentUtils.readEntityType(intentPy, "Timer", optFullname));
        instance.setRelativeTimestamp(IntentUtils.readSlot(intentPy.get("relative_timestamp"), Long.class));
        instance.setTimezone(IntentUtils.readSlot(intentPy.get("timezone"), Miai.Timezone.class));
        instance.setKeywordType(IntentUtils.readSlot(intentPy.get("keyword_type"), AlarmKeywordType.class));
        instance.setCircle(IntentUtils.readSlot(intentPy.get("circle"), AlarmCircle.class));
        // Each has() guard keeps an absent key as Optional.EMPTY rather than wrapping a null
        // lookup in Optional.of.
        if (intentPy.has("circle_extra"))
        {
            instance.setCircleExtra(IntentUtils.readSlot(intentPy.get("circle_extra"), String.class));
        }
        if (intentPy.has("datetime"))
        {
            instance.setDatetime(IntentUtils.readSlot(intentPy.get("datetime"), Miai.Datetime.class));
        }
        if (intentPy.has("duration"))
        {
            instance.setDuration(IntentUtils.readSlot(intentPy.get("duration"), Miai.Duration.class));
        }
        if (intentPy.has("event"))
        {
            instance.setEvent(IntentUtils.readSlot(intentPy.get("event"), String.class));
        }
        if (intentPy.has("answer_type"))
        {
            instance.setAnswerType(IntentUtils.readSlot(intentPy.get("answer_type"), AlarmAnswer.AnswerType.class));
        }
        if (intentPy.has("question_type"))
        {
            instance.setQuestionType(IntentUtils.readSlot(intentPy.get("question_type"), AlarmAnswer.QuestionType.class));
        }
        if (intentPy.has("prev_question_type"))
        {
            instance.setPrevQuestionType(IntentUtils.readSlot(intentPy.get("prev_question_type"), AlarmAnswer.QuestionType.class));
        }
        return instance;
    }

    /**
     * Inverse of read. Required slots are always emitted, and an optional slot is emitted only
     * when present. So a Timer read from JSON that lacked "event" writes back without an "event"
     * key as well.
     */
    public static JsonNode write (final Timer instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException
    {
        // The cast requires IntentUtils.writeEntityType to return an object node for this entity
        // type; any other node kind would fail here with ClassCastException.
        final JsonObjectNode ptNode = (JsonObjectNode) IntentUtils.writeEntityType(instance.entity_type);
        ptNode.put(IntentUtils.writeSlot(instance.relative_timestamp), "relative_timestamp");
        ptNode.put(IntentUtils.writeSlot(instance.timezone), "timezone");
        ptNode.put(IntentUtils.writeSlot(instance.keyword_type), "keyword_type");
        ptNode.put(IntentUtils.writeSlot(instance.circle), "circle");
        // The present value is cast to a raw Slot before being passed to IntentUtils.writeSlot.
        if (instance.circle_extra.isPresent())
        {
            ptNode.put(IntentUtils.writeSlot((Slot) instance.circle_extra.get()), "circle_extra");
        }
        if (instance.datetime.isPresent())
        {
            ptNode.put(IntentUtils.writeSlot((Slot) instance.datetime.get()), "datetime");
        }
        if (instance.duration.isPresent())
        {
            ptNode.put(IntentUtils.writeSlot((Slot) instance.duration.get()), "duration");
        }
        if (instance.event.isPresent())
        {
            ptNode.put(IntentUtils.writeSlot((Slot) instance.event.get()), "event");
        }
        if (instance.answer_type.isPresent())
        {
            ptNode.put(IntentUtils.writeSlot((Slot) instance.answer_type.get()), "answer_type");
        }
        if (instance.question_type.isPresent())
        {
            ptNode.put(IntentUtils.writeSlot((Slot) instance.question_type.get()), "question_type");
        }
        if (instance.prev_question_type.isPresent())
        {
            ptNode.put(IntentUtils.writeSlot((Slot) instance.prev_question_type.get()), "prev_question_type");
        }
        return ptNode;
    }

    /**
     * Overrides the IntentionEntity accessor and returns the same field as getEntityType.
     */
    @Override
    public T entity ()
    {
        return this.entity_type;
    }

    /**
     * The getters for optional fields return the Optional itself and never null, since the
     * constructors and setters only ever store Optional values.
     */
    public Optional<Slot<AlarmAnswer.AnswerType>> getAnswerType ()
    {
        return this.answer_type;
    }

    @Required
    public Slot<AlarmCircle> getCircle ()
    {
        return this.circle;
    }

    public Optional<Slot<String>> getCircleExtra ()
    {
        return this.circle_extra;
    }

    public Optional<Slot<Miai.Datetime>> getDatetime ()
    {
        return this.datetime;
    }

    public Optional<Slot<Miai.Duration>> getDuration ()
    {
        return this.duration;
    }

    @Required
    public T getEntityType ()
    {
        return this.entity_type;
    }

    public Optional<Slot<String>> getEvent ()
    {
        return this.event;
    }

    @Required
    public Slot<AlarmKeywordType> getKeywordType ()
    {
        return this.keyword_type;
    }

    public Optional<Slot<AlarmAnswer.QuestionType>> getPrevQuestionType ()
    {
        return this.prev_question_type;
    }

    public Optional<Slot<AlarmAnswer.QuestionType>> getQuestionType ()
    {
        return this.question_type;
    }

    @Required
    public Slot<Long> getRelativeTimestamp ()
    {
        return this.relative_timestamp;
    }

    @Required
    public Slot<Miai.Timezone> getTimezone ()
    {
        return this.timezone;
    }

    /**
     * Optional setters wrap their argument with Optional.of and return this for chaining. None of
     * them can reset a field back to EMPTY, so once set, the field stays present for write.
     */
    public Timer setAnswerType (final Slot<AlarmAnswer.AnswerType> answer_type)
    {
        this.answer_type = Optional.of(answer_type);
        return this;
    }

    /**
     * Required setters store the slot directly, with no Optional wrapper and no null check, and
     * return this for chaining.
     */
    @Required
    public Timer setCircle (final Slot<AlarmCircle> circle)
    {
        this.circle = circle;
        return this;
    }

    public Timer setCircleExtra (final Slot<String> circle_extra)
    {
        this.circle_extra = Optional.of(circle_extra);
        return this;
    }

    public Timer setDatetime (final Slot<Miai.Datetime> datetime)
    {
        this.datetime = Optional.of(datetime);
        return this;
    }

    public Timer setDuration (final Slot<Miai.Duration> duration)
    {
        this.duration = Optional.of(duration);
        return this;
    }

    /**
     * Replaces the variant that write uses as the base node; the slot fields are left untouched.
     */
    @Required
    public Timer setEntityType (final T entity_type)
    {
        this.entity_type = entity_type;
        return this;
    }

    public Timer setEvent (final Slot<String> event)
    {
        this.event = Optional.of(event);
        return this;
    }

    @Required
    public Timer setKeywordType (final Slot<AlarmKeywordType> keyword_type)
    {
        this.keyword_type = keyword_type;
        return this;
    }

    public Timer setPrevQuestionType (final Slot<AlarmAnswer.QuestionType> prev_question_type)
    {
        this.prev_question_type = Optional.of(prev_question_type);
        return this;
    }

    public Timer setQuestionType (final Slot<AlarmAnswer.QuestionType> question_type)
    {
        this.question_type = Optional.of(question_type);
        return this;
    }

    @Required
    public Timer setRelativeTimestamp (final Slot<Long> relative_timestamp)
    {
        this.relative_timestamp = relative_timestamp;
        return this;
    }

    @Required
    public Timer setTimezone (final Slot<Miai.Timezone> timezone)
    {
        this.timezone = timezone;
        return this;
    }
}
