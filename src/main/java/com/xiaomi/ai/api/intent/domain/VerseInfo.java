/*
 * Models a verse-information entity made of a required entity type and content slot plus optional
 * poet, name, dynasty and type slots, with Jackson JSON read and write. read gets the entity type
 * from IntentUtils under the label "VerseInfo", always reads "content", and adds each optional
 * slot only when its key is present. write starts from the entity type's node, always sets
 * "content" and adds only the optional slots that are present. The nested classes are the entity
 * types this entity can carry; all but wordsNotes have no fields, and wordsNotes adds a required
 * "name" string slot.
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

public class VerseInfo<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Required, but the no-argument constructor leaves it null; read fills it through the
     * constructor.
     */
    @Required
    private T entity_type;

    /**
     * Required content slot. read and write both handle it without a presence check, so it should
     * be set before write is called.
     */
    @Required
    private Slot<String> content;

    /**
     * The optional slots start empty and become present only through their setters.
     */
    private Optional<Slot<String>> poet = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> dynasty = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> type = (Optional<Slot<String>>) Optional.EMPTY;

    public VerseInfo() {}

    /**
     * The name argument goes to readEntityType with the label "VerseInfo". content is then read
     * unconditionally, while each of the four optional keys is gated by has.
     */
    public static VerseInfo read(JsonNode obj, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        VerseInfo<?> x = new VerseInfo<>(IntentUtils.readEntityType(obj, "VerseInfo", name));
        x.setContent(IntentUtils.readSlot(obj.get("content"), String.class));
        if (obj.has("poet")) {
            x.setPoet(IntentUtils.readSlot(obj.get("poet"), String.class));
        }
        if (obj.has("name")) {
            x.setName(IntentUtils.readSlot(obj.get("name"), String.class));
        }
        if (obj.has("dynasty")) {
            x.setDynasty(IntentUtils.readSlot(obj.get("dynasty"), String.class));
        }
        if (obj.has("type")) {
            x.setType(IntentUtils.readSlot(obj.get("type"), String.class));
        }
        return x;
    }

    public static JsonNode write(VerseInfo x) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The entity type's node becomes the output object, so the entity type's keys and this
        // class's keys end up side by side. set takes the value before the key.
        JsonObjectNode y = (JsonObjectNode) IntentUtils.writeEntityType(x.entity_type);
        // content is written with no presence check, to match its required role.
        y.set(IntentUtils.writeSlot(x.content), "content");
        if (x.poet.isPresent()) {
            y.set(IntentUtils.writeSlot((Slot) x.poet.get()), "poet");
        }
        if (x.name.isPresent()) {
            y.set(IntentUtils.writeSlot((Slot) x.name.get()), "name");
        }
        if (x.dynasty.isPresent()) {
            y.set(IntentUtils.writeSlot((Slot) x.dynasty.get()), "dynasty");
        }
        if (x.type.isPresent()) {
            y.set(IntentUtils.writeSlot((Slot) x.type.get()), "type");
        }
        return y;
    }


    @Override
    public T entity() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public VerseInfo setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public Slot<String> getContent() {
        return content;
    }

    @Required
    public VerseInfo setContent(Slot<String> content) {
        this.content = content;
        return this;
    }

    public Optional<Slot<String>> getPoet() {
        return this.poet;
    }

    public Optional<Slot<String>> getName() {
        return this.name;
    }

    public Optional<Slot<String>> getDynasty() {
        return this.dynasty;
    }

    public Optional<Slot<String>> getType() {
        return this.type;
    }

    public VerseInfo setPoet(Slot<String> poet) {
        this.poet = Optional.of(poet);
        return this;
    }

    public VerseInfo setName(Slot<String> name) {
        this.name = Optional.of(name);
        return this;
    }

    public VerseInfo setDynasty(Slot<String> dynasty) {
        this.dynasty = Optional.of(dynasty);
        return this;
    }

    public VerseInfo setType(Slot<String> type) {
        this.type = Optional.of(type);
        return this;
    }

    /**
     * Sets both required fields at once. The single-argument constructor below leaves content null
     * until setContent is called.
     */
    public VerseInfo(T entityType, Slot<String> content) {
        this.entity_type = entityType;
        this.content = content;
    }
    public VerseInfo(T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Field-less entity type: read ignores its input and write always returns an empty object, so
     * the type itself is the whole payload.
     */
    public static class appreciation implements EntityType {

        public static appreciation read(JsonNode obj) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            appreciation x = new appreciation();
            return x;
        }

        public static JsonObjectNode write(appreciation x) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode y = IntentUtils.objectMapper.createObjectNode();
            return y;
        }



    }

    /**
     * Field-less like appreciation; it reads from any object and writes {}.
     */
    public static class previous implements EntityType {

        public static previous read(JsonNode obj) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            previous x = new previous();
            return x;
        }

        public static JsonObjectNode write(previous x) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode y = IntentUtils.objectMapper.createObjectNode();
            return y;
        }



    }

    /**
     * Field-less like appreciation; it reads from any object and writes {}.
     */
    public static class meaning implements EntityType {

        public static meaning read(JsonNode obj) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            meaning x = new meaning();
            return x;
        }

        public static JsonObjectNode write(meaning x) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode y = IntentUtils.objectMapper.createObjectNode();
            return y;
        }



    }

    /**
     * Field-less like appreciation; it reads from any object and writes {}.
     */
    public static class next implements EntityType {

        public static next read(JsonNode obj) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            next x = new next();
            return x;
        }

        public static JsonObjectNode write(next x) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode y = IntentUtils.objectMapper.createObjectNode();
            return y;
        }



    }

    /**
     * Field-less entity type. It is separate from the enclosing class's poet slot, which this type
     * neither reads nor writes.
     */
    public static class poet implements EntityType {

        public static poet read(JsonNode obj) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            poet x = new poet();
            return x;
        }

        public static JsonObjectNode write(poet x) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode y = IntentUtils.objectMapper.createObjectNode();
            return y;
        }



    }

    /**
     * Field-less entity type, separate from the enclosing class's dynasty slot; it reads from any
     * object and writes {}.
     */
    public static class dynasty implements EntityType {

        public static dynasty read(JsonNode obj) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            dynasty x = new dynasty();
            return x;
        }

        public static JsonObjectNode write(dynasty x) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode y = IntentUtils.objectMapper.createObjectNode();
            return y;
        }



    }

    /**
     * Entity type with a required "name" string slot, which read takes without a has check and
     * write always emits.
     */
    public static class wordsNotes implements EntityType {
        @Required
        private Slot<String> name;

        public wordsNotes() {}

        public static wordsNotes read(JsonNode obj) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            wordsNotes x = new wordsNotes();
            // obj.get("name") is used directly, so the input is expected to carry the required
            // key.
            x.setName(IntentUtils.readSlot(obj.get("name"), String.class));
            return x;
        }

        public static JsonObjectNode write(wordsNotes x) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode y = IntentUtils.objectMapper.createObjectNode();
            y.set(IntentUtils.writeSlot(x.name), "name");
            return y;
        }


        @Required
        public Slot<String> getName() {
            return name;
        }

        @Required
        public wordsNotes setName(Slot<String> name) {
            this.name = name;
            return this;
        }

        /**
         * Sets the required slot at construction, as an alternative to the no-argument constructor
         * followed by setName.
         */
        public wordsNotes(Slot<String> name) {
            this.name = name;
        }
    }

    /**
     * This nested class is an entity type, distinct from the enclosing class's name slot field and
     * its getName. It has no fields and writes {}.
     */
    public static class name implements EntityType {

        public static name read(JsonNode obj) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            name x = new name();
            return x;
        }

        public static JsonObjectNode write(name x) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode y = IntentUtils.objectMapper.createObjectNode();
            return y;
        }



    }

}
