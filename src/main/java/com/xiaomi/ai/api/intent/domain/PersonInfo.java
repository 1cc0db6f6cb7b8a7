/*
 * Describes a person by required name and more slots plus optional lexicon, individual and
 * info_box knowledge slots, and the static read and write convert it to and from a JSON object. It
 * has the same slot layout as PersonEntity without modifiers and semantic_info, and it has no
 * entity type: read ignores the type options and entity always reports general. Optional slots
 * default to Optional.EMPTY and pass through JSON only when present.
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

public class PersonInfo<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * These start as Optional.EMPTY; only the setters below change them, and none of them resets a
     * slot to empty.
     */
    private Optional<Slot<Knowledge.Lexicon>> lexicon = Optional.EMPTY;
    private Optional<Slot<Knowledge.Individual>> individual = Optional.EMPTY;
    private Optional<Slot<Knowledge.InfoBox>> info_box = Optional.EMPTY;

    /**
     * name and more have no default and stay null until the two-argument constructor, a setter or
     * read assigns them.
     */
    @Required
    private Slot<Miai.Artist> name;
    @Required
    private Slot<Integer> more;
    /**
     * Default constructor
     */
    public PersonInfo() {
    }

    /**
     * Constructor which assigns all required fields.
     *
     * @param name
     * @param more
     */
    public PersonInfo(Slot<Miai.Artist> name, Slot<Integer> more) {
        this.name = name;
        this.more = more;
    }

    public Optional<Slot<Knowledge.Individual>> getIndividual() {
        return this.individual;
    }

    public Optional<Slot<Knowledge.InfoBox>> getInfoBox() {
        return this.info_box;
    }

    public Optional<Slot<Knowledge.Lexicon>> getLexicon() {
        return this.lexicon;
    }

    @Required
    public Slot<Integer> getMore() {
        return this.more;
    }
    @Required
    public Slot<Miai.Artist> getName() {
        return this.name;
    }

    /**
     * Wraps the slot in Optional.of and returns this, typed as raw PersonInfo, so calls can be
     * chained.
     */
    public PersonInfo setIndividual(Slot<Knowledge.Individual> individual) {
        this.individual = Optional.of(individual);

        return this;
    }

    public PersonInfo setInfoBox(Slot<Knowledge.InfoBox> infobox) {
        this.info_box = Optional.of(infobox);

        return this;
    }

    public PersonInfo setLexicon(Slot<Knowledge.Lexicon> lexicon) {
        this.lexicon = Optional.of(lexicon);

        return this;
    }

    @Required
    public PersonInfo setMore(Slot<Integer> more) {
        this.more = more;

        return this;
    }

    @Required
    public PersonInfo setName(Slot<Miai.Artist> name) {
        this.name = name;

        return this;
    }


    /**
     * Reads name and more unconditionally and guards each optional key with has, so a tree holding
     * only name and more yields an object whose three optional getters return empty.
     */
    public static PersonInfo read(JsonNode tree, Optional<String> entityTypeOptions) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        PersonInfo obj = new PersonInfo();
        obj.setName(IntentUtils.readSlot(tree.get("name"), Miai.Artist.class));
        if (tree.has("lexicon")) {
            obj.setLexicon(IntentUtils.readSlot(tree.get("lexicon"), Knowledge.Lexicon.class));
        }
        obj.setMore(IntentUtils.readSlot(tree.get("more"), Integer.class));
        if (tree.has("individual")) {
            obj.setIndividual(IntentUtils.readSlot(tree.get("individual"), Knowledge.Individual.class));
        }
        if (tree.has("info_box")) {
            obj.setInfoBox(IntentUtils.readSlot(tree.get("info_box"), Knowledge.InfoBox.class));
        }

        return obj;
    }

    public static JsonNode write(PersonInfo obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Uses a fresh object node because there is no entity type to write; key order matches
        // read: name, lexicon, more, individual, info_box.
        JsonObjectNode tree = IntentUtils.objectMapper.createObjectNode();
        tree.put(IntentUtils.writeSlot(obj.name), "name");
        // An absent optional writes no key, matching the has checks in read.
        if (obj.lexicon.isPresent()) {
            tree.put(IntentUtils.writeSlot((Slot) obj.lexicon.get()), "lexicon");
        }
        tree.put(IntentUtils.writeSlot(obj.more), "more");

        if (obj.individual.isPresent()) {
            tree.put(IntentUtils.writeSlot((Slot) obj.individual.get()), "individual");
        }

        if (obj.info_box.isPresent()) {
            tree.put(IntentUtils.writeSlot((Slot) obj.info_box.get()), "info_box");
        }

        return tree;
    }
    @Override
    public T entity() {
        // Returns a new general on every call, cast to T.
        return (T)(new general());
    }

}
