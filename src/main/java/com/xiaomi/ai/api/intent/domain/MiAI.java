/*
 * Defines a MiAI intent entity made up of a required entity type alone, together with the nested
 * entity types it can carry and two enums that one of them uses. The outer read and write delegate
 * fully to IntentUtils under the name "MiAI". Each nested type pairs a static read, which fills
 * only the slots whose keys appear in the node, with a static write, which emits only the present
 * slots. version and Wakeup hold nothing and map to empty objects. The enums convert to and from
 * their name strings through find, read and write.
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
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class MiAI<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T entity_type;

    public MiAI() {
    }

    @SuppressWarnings("unchecked")
    public static MiAI read(
            JsonNode node, Optional<String> prefixOrSuffix)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // No slot parsing happens here; all of the content comes from the entity type that
        // readEntityType returns.
        return new MiAI(IntentUtils.readEntityType(node, "MiAI", prefixOrSuffix));
    }

    public static JsonNode write(MiAI value)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return (JsonObjectNode) IntentUtils.writeEntityType(value.entity_type);
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public MiAI setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    public MiAI(T entity) {
        this.entity_type = entity;
    }

    /**
     * Carries no fields; read ignores its node and write returns an empty object.
     */
    public static class version implements EntityType {

        public static version read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new version();
        }

        public static JsonObjectNode write(version value)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

            return node;
        }

    }
    /**
     * Voice timbre entity type with an optional name plus optional gender and source slots typed
     * by the enums below; each field starts empty and is set only for keys that read finds.
     */
    public static class timbre implements EntityType {

        private Optional<Slot<String>> name;
        private Optional<Slot<ToneGender>> tone_gender;
        private Optional<Slot<ToneSource>> tone_source;

        public timbre() {
            this.name = (Optional) Optional.EMPTY;
            this.tone_gender = (Optional) Optional.EMPTY;
            this.tone_source = (Optional) Optional.EMPTY;
        }

        public static timbre read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            timbre result = new timbre();
            if (node.has("name"))
                result.setName(IntentUtils.readSlot(node.get("name"), String.class));
            if (node.has("tone_gender"))
                result.setToneGender(IntentUtils.readSlot(node.get("tone_gender"), ToneGender.class));
            if (node.has("tone_source"))
                result.setToneSource(IntentUtils.readSlot(node.get("tone_source"), ToneSource.class));

            return result;
        }

        public static JsonObjectNode write(timbre value)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // Keys are written in the same order they are read, and absent slots leave no key, so
            // an empty timbre writes as an empty object.
            if (value.name.isPresent())
                node.set(IntentUtils.writeSlot(value.name.get()), "name");
            if (value.tone_gender.isPresent())
                node.set(IntentUtils.writeSlot(value.tone_gender.get()), "tone_gender");
            if (value.tone_source.isPresent())
                node.set(IntentUtils.writeSlot(value.tone_source.get()), "tone_source");

            return node;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public Optional<Slot<ToneGender>> getToneGender() {
            return this.tone_gender;
        }

        public Optional<Slot<ToneSource>> getToneSource() {
            return this.tone_source;
        }

        public timbre setName(Slot<String> value) {
            this.name = Optional.of(value);
            return this;
        }

        public timbre setToneGender(Slot<ToneGender> value) {
            this.tone_gender = Optional.of(value);
            return this;
        }

        public timbre setToneSource(Slot<ToneSource> value) {
            this.tone_source = Optional.of(value);
            return this;
        }

    }
    /**
     * Page entity type with one optional name slot; a node without a name key reads as an empty
     * page and writes back as an empty object.
     */
    public static class page implements EntityType {

        private Optional<Slot<String>> name;

        public page() {
            this.name = (Optional) Optional.EMPTY;
        }

        public static page read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            page result = new page();
            if (node.has("name"))
                result.setName(IntentUtils.readSlot(node.get("name"), String.class));

            return result;
        }

        public static JsonObjectNode write(page value)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (value.name.isPresent())
                node.set(IntentUtils.writeSlot(value.name.get()), "name");

            return node;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public page setName(Slot<String> value) {
            this.name = Optional.of(value);
            return this;
        }

    }
    /**
     * Dialect entity type with optional name and tag string slots, each handled independently: a
     * node with only a tag key yields a dialect whose name stays empty.
     */
    public static class dialect implements EntityType {

        private Optional<Slot<String>> name;
        private Optional<Slot<String>> tag;

        public dialect() {
            this.name = (Optional) Optional.EMPTY;
            this.tag = (Optional) Optional.EMPTY;
        }

        public static dialect read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            dialect result = new dialect();
            if (node.has("name"))
                result.setName(IntentUtils.readSlot(node.get("name"), String.class));
            if (node.has("tag"))
                result.setTag(IntentUtils.readSlot(node.get("tag"), String.class));

            return result;
        }

        public static JsonObjectNode write(dialect value)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (value.name.isPresent())
                node.set(IntentUtils.writeSlot(value.name.get()), "name");
            if (value.tag.isPresent())
                node.set(IntentUtils.writeSlot(value.tag.get()), "tag");

            return node;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public dialect setName(Slot<String> value) {
            this.name = Optional.of(value);
            return this;
        }

        public dialect setTag(Slot<String> value) {
            this.tag = Optional.of(value);
            return this;
        }

    }
    /**
     * Like version, holds no data and maps to an empty object in both directions.
     */
    public static class Wakeup implements EntityType {

        public static Wakeup read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new Wakeup();
        }

        public static JsonObjectNode write(Wakeup value)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

            return node;
        }

    }
    /**
     * Each gender value pairs a numeric id with a name string, and that name string is the form
     * read and write use; ids run from 1 to 3 in declaration order.
     */
    public enum ToneGender {

        /**
         * Marks Child as Jackson's fallback for unknown names, which Jackson applies only when its
         * read-unknown-as-default feature is enabled; find below returns null instead of this
         * default.
         */
        @JsonEnumDefaultValue
        Child(1, "Child"),
        Male(2, "Male"),
        Female(3, "Female");

        private int id;
        private String name;

        ToneGender(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Linear, case-sensitive scan over the name field: find("Male") returns Male (id 2), while
         * find("male") or find(null) matches nothing and returns null.
         */
        public static ToneGender find(String name) {
            for (ToneGender e : ToneGender.values()) {
                if (e.name.equals(name)) {
                    return e;
                }
            }

            return null;
        }

        /**
         * Unknown strings therefore read as null, not as the annotated default.
         */
        public static ToneGender read(String value) {
            return ToneGender.find(value);
        }

        /**
         * Dereferences value, so a null, such as one from a failed read, throws
         * NullPointerException.
         */
        public static String write(ToneGender value) {
            return value.getName();
        }

    }
    /**
     * Follows the same id-and-name pattern as ToneGender, with ids 1 and 2.
     */
    public enum ToneSource {

        @JsonEnumDefaultValue
        Official(1, "Official"),
        Customer(2, "Customer");

        private int id;
        private String name;

        ToneSource(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Same scan as ToneGender.find: find("Customer") returns Customer (id 2), and any other
         * string, including a differently cased one, returns null.
         */
        public static ToneSource find(String name) {
            for (ToneSource e : ToneSource.values()) {
                if (e.name.equals(name)) {
                    return e;
                }
            }

            return null;
        }

        public static ToneSource read(String value) {
            return ToneSource.find(value);
        }

        /**
         * Like ToneGender.write, this dereferences value, so a null throws NullPointerException.
         */
        public static String write(ToneSource value) {
            return value.getName();
        }

    }
}
