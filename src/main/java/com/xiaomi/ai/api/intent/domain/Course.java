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
 * 课程表
 */
@SuppressWarnings("unused")
public class Course<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Marker entity type with no fields. write emits an empty object and read ignores its input,
     * so a round trip keeps only which type was chosen.
     */
    public static class teacher implements EntityType {

        public teacher() {
        }

        /**
         * entityType to json
         */
        public static JsonObjectNode write(teacher value) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
            return IntentUtils.objectMapper.createObjectNode();
        }

        /**
         * json to entityType
         */
        public static teacher read(JsonNode data) throws JsonProcessingException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
            return new teacher();
        }

    }

    /**
     * Same empty marker shape as teacher; no slot data survives write or read.
     */
    public static class time implements EntityType {

        public time() {
        }

        /**
         * entityType to json
         */
        public static JsonObjectNode write(time value) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
            return IntentUtils.objectMapper.createObjectNode();
        }

        /**
         * json to entityType
         */
        public static time read(JsonNode data) throws JsonProcessingException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
            return new time();
        }

    }

    /**
     * Same empty marker shape as teacher.
     */
    public static class location implements EntityType {

        public location() {
        }

        /**
         * entityType to json
         */
        public static JsonObjectNode write(location value) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
            return IntentUtils.objectMapper.createObjectNode();
        }

        /**
         * json to entityType
         */
        public static location read(JsonNode data) throws JsonProcessingException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
            return new location();
        }

    }

    /**
     * Same empty marker shape as teacher.
     */
    public static class input implements EntityType {

        public input() {
        }

        /**
         * entityType to json
         */
        public static JsonObjectNode write(input value) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
            return IntentUtils.objectMapper.createObjectNode();
        }

        /**
         * json to entityType
         */
        public static input read(JsonNode data) throws JsonProcessingException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
            return new input();
        }

    }

    /**
     * Same empty marker shape as teacher.
     */
    public static class count implements EntityType {

        public count() {
        }

        /**
         * entityType to json
         */
        public static JsonObjectNode write(count value) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
            return IntentUtils.objectMapper.createObjectNode();
        }

        /**
         * json to entityType
         */
        public static count read(JsonNode data) throws JsonProcessingException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
            return new count();
        }

    }

    /**
     * Same empty marker shape as teacher.
     */
    public static class content implements EntityType {

        public content() {
        }

        /**
         * entityType to json
         */
        public static JsonObjectNode write(content value) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
            return IntentUtils.objectMapper.createObjectNode();
        }

        /**
         * json to entityType
         */
        public static content read(JsonNode data) throws JsonProcessingException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
            return new content();
        }

    }

    /**
     * Same empty marker shape as teacher.
     */
    public static class camera implements EntityType {

        public camera() {
        }

        /**
         * entityType to json
         */
        public static JsonObjectNode write(camera value) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
            return IntentUtils.objectMapper.createObjectNode();
        }

        /**
         * json to entityType
         */
        public static camera read(JsonNode data) throws JsonProcessingException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
            return new camera();
        }

    }

    /**
     * day_time
     */
    public enum DayTimeTag {

        /**
         * Jackson falls back to Morning for an unrecognised name only when the mapper has
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE enabled. find and read below do not use
         * that fallback and give null instead.
         */
        @JsonEnumDefaultValue
        Morning(1, "Morning"),Noon(2, "Noon"),AfterNoon(3, "AfterNoon"),Night(4, "Night");

        private int id;

        private String name;

        DayTimeTag(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Case-sensitive linear match on the name string. An unknown name gives null rather than
         * an exception, and so does a null name, since equals(null) is false.
         */
        public static DayTimeTag find(String name) {
            for (DayTimeTag type : values()) {
                if (type.getName().equals(name)) {
                    return type;
                }
            }

            return null;
        }

        public static DayTimeTag read(String name) {
            return DayTimeTag.find(name);
        }

        /**
         * value must not be null. The name written is the same one find matches, so write followed
         * by read returns the same constant.
         */
        public static String write(DayTimeTag value) {
            return value.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    } // end DayTimeTag

    /**
     * Required and not wrapped in Optional. The no-arg constructor leaves it null until
     * setEntityType is called.
     */
    @Required
    private T entity_type;

    /**
     * Every slot from here down is optional and starts as EMPTY. Only a setter makes one present,
     * and nothing in this class sets it back to empty.
     */
    private Optional<Slot<String>> name;

    private Optional<Slot<String>> teacher;

    private Optional<Slot<String>> room;

    private Optional<Slot<Integer>> class_num;

    private Optional<Slot<Integer>> week;

    private Optional<Slot<Integer>> weekday;

    private Optional<Slot<DayTimeTag>> day_time;

    private Optional<Slot<Miai.Datetime>> datetime;

    private Optional<Slot<String>> previous_class;

    private Optional<Slot<String>> next_class;

    private Optional<Slot<String>> course_type;

    public Course() {
        // A raw Optional lets one shared EMPTY instance be assigned to fields with different slot
        // types. The assignment is unchecked.
        Optional empty = Optional.EMPTY;
        name = empty;
        teacher = empty;
        room = empty;
        class_num = empty;
        week = empty;
        weekday = empty;
        day_time = empty;
        datetime = empty;
        previous_class = empty;
        next_class = empty;
        course_type = empty;
    }

    /**
     * Gives the same EMPTY defaults as the no-arg constructor, plus the entity type. Both
     * constructors must be updated together when a slot is added.
     */
    public Course(T entity_type) {
        Optional empty = Optional.EMPTY;
        name = empty;
        teacher = empty;
        room = empty;
        class_num = empty;
        week = empty;
        weekday = empty;
        day_time = empty;
        datetime = empty;
        previous_class = empty;
        next_class = empty;
        course_type = empty;
        this.entity_type = entity_type;
    }

    /**
     * entityType to json
     */
    public static JsonNode write(Course value) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // The entity type's JSON becomes the root and the slots are added onto it. The cast
        // therefore holds only when writeEntityType returns an object node. Note that set takes
        // the node first and the key second.
        JsonObjectNode root = (JsonObjectNode)IntentUtils.writeEntityType(value.entity_type);

        // An absent slot produces no key at all rather than a null entry, so read treats it as
        // missing.
        if (value.name.isPresent()) {

            root.set(IntentUtils.writeSlot((Slot) value.name.get()), "name");
        }

        if (value.teacher.isPresent()) {

            root.set(IntentUtils.writeSlot((Slot) value.teacher.get()), "teacher");
        }

        if (value.room.isPresent()) {

            root.set(IntentUtils.writeSlot((Slot) value.room.get()), "room");
        }

        if (value.class_num.isPresent()) {

            root.set(IntentUtils.writeSlot((Slot) value.class_num.get()), "class_num");
        }

        if (value.week.isPresent()) {

            root.set(IntentUtils.writeSlot((Slot) value.week.get()), "week");
        }

        if (value.weekday.isPresent()) {

            root.set(IntentUtils.writeSlot((Slot) value.weekday.get()), "weekday");
        }

        if (value.day_time.isPresent()) {

            root.set(IntentUtils.writeSlot((Slot) value.day_time.get()), "day_time");
        }

        if (value.datetime.isPresent()) {

            root.set(IntentUtils.writeSlot((Slot) value.datetime.get()), "datetime");
        }

        if (value.previous_class.isPresent()) {

            root.set(IntentUtils.writeSlot((Slot) value.previous_class.get()), "previous_class");
        }

        if (value.next_class.isPresent()) {

            root.set(IntentUtils.writeSlot((Slot) value.next_class.get()), "next_class");
        }

        if (value.course_type.isPresent()) {

            root.set(IntentUtils.writeSlot((Slot) value.course_type.get()), "course_type");
        }

        return root;
    }

    /**
     * json to entityType
     */
    public static Course read(JsonNode data, Optional<String> suffix) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, JsonProcessingException {
        // The entity type is resolved first from the whole object, using the domain name "Course"
        // and the caller's suffix. The slots are then read from keys of that same object.
        Course result = new Course(IntentUtils.readEntityType(data, "Course", suffix));

        // Each slot is set only when the q check on its key passes. Otherwise it keeps the EMPTY
        // default from the constructor.
        if (data.q("name")) {

            // These keys must match the ones used in write exactly, or a round trip drops the
            // slot.
            result.setName(IntentUtils.readSlot(data.o("name"), String.class));
        }

        if (data.q("teacher")) {

            result.setTeacher(IntentUtils.readSlot(data.o("teacher"), String.class));
        }

        if (data.q("room")) {

            result.setRoom(IntentUtils.readSlot(data.o("room"), String.class));
        }

        if (data.q("class_num")) {

            result.setClassNum(IntentUtils.readSlot(data.o("class_num"), Integer.class));
        }

        if (data.q("week")) {

            result.setWeek(IntentUtils.readSlot(data.o("week"), Integer.class));
        }

        if (data.q("weekday")) {

            result.setWeekday(IntentUtils.readSlot(data.o("weekday"), Integer.class));
        }

        if (data.q("day_time")) {

            result.setDayTime(IntentUtils.readSlot(data.o("day_time"), DayTimeTag.class));
        }

        if (data.q("datetime")) {

            result.setDatetime(IntentUtils.readSlot(data.o("datetime"), Miai.Datetime.class));
        }

        if (data.q("previous_class")) {

            result.setPreviousClass(IntentUtils.readSlot(data.o("previous_class"), String.class));
        }

        if (data.q("next_class")) {

            result.setNextClass(IntentUtils.readSlot(data.o("next_class"), String.class));
        }

        if (data.q("course_type")) {

            result.setCourseType(IntentUtils.readSlot(data.o("course_type"), String.class));
        }

        return result;
    }

    /**
     * Returns the stored entity type, which is null if the no-arg constructor was used and no type
     * was set.
     */
    @Override
    public T entity() {
        return entity_type;
    }

    public Optional<Slot<Integer>> getClassNum() {
        return class_num;
    }

    public Optional<Slot<String>> getCourseType() {
        return course_type;
    }

    public Optional<Slot<Miai.Datetime>> getDatetime() {
        return datetime;
    }

    public Optional<Slot<DayTimeTag>> getDayTime() {
        return day_time;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<String>> getName() {
        return name;
    }

    public Optional<Slot<String>> getNextClass() {
        return next_class;
    }

    public Optional<Slot<String>> getPreviousClass() {
        return previous_class;
    }

    public Optional<Slot<String>> getRoom() {
        return room;
    }

    public Optional<Slot<String>> getTeacher() {
        return teacher;
    }

    public Optional<Slot<Integer>> getWeek() {
        return week;
    }

    public Optional<Slot<Integer>> getWeekday() {
        return weekday;
    }

    /**
     * Each setter marks its slot present and returns this, so calls can be chained.
     */
    public Course setClassNum(Slot<Integer> value) {
        this.class_num = Optional.of(value);
        return this;
    }

    public Course setCourseType(Slot<String> value) {
        this.course_type = Optional.of(value);
        return this;
    }

    public Course setDatetime(Slot<Miai.Datetime> value) {
        this.datetime = Optional.of(value);
        return this;
    }

    public Course setDayTime(Slot<DayTimeTag> value) {
        this.day_time = Optional.of(value);
        return this;
    }

    /**
     * Unlike the slot setters, this stores the value directly with no Optional wrapper.
     */
    @Required
    public Course setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    public Course setName(Slot<String> value) {
        this.name = Optional.of(value);
        return this;
    }

    public Course setNextClass(Slot<String> value) {
        this.next_class = Optional.of(value);
        return this;
    }

    public Course setPreviousClass(Slot<String> value) {
        this.previous_class = Optional.of(value);
        return this;
    }

    public Course setRoom(Slot<String> value) {
        this.room = Optional.of(value);
        return this;
    }

    public Course setTeacher(Slot<String> value) {
        this.teacher = Optional.of(value);
        return this;
    }

    public Course setWeek(Slot<Integer> value) {
        this.week = Optional.of(value);
        return this;
    }

    public Course setWeekday(Slot<Integer> value) {
        this.weekday = Optional.of(value);
        return this;
    }

}
