/*
 * Models a person entity of an intention. Five nested marker types name the kinds of entity type
 * it can carry. The class holds that type, the required name and more slots, and five optional
 * knowledge slots. The static read builds an instance from a JSON tree by first resolving the
 * entity type through IntentUtils and then reading each slot. The static write reverses this by
 * starting from the node produced for the entity type and adding each slot to it. Optional slots
 * start as Optional.EMPTY, are read only when their key is present and are written only when set.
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

public class PersonEntity<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Marker entity type with no data: read ignores the tree and write returns an empty object
     * node. hop1, governmentOfficials, weibo and specified below follow the same pattern.
     */
    public static class direct implements EntityType {
        public static direct read(JsonNode tree) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new direct();
        }

        public static JsonObjectNode write(direct value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode tree = IntentUtils.objectMapper.createObjectNode();

            return tree;
        }
    }

    /**
     * Like direct, it carries no fields, so only the class itself tells it apart from the other
     * marker types.
     */
    public static class hop1 implements EntityType {
        public static hop1 read(JsonNode tree) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new hop1();
        }

        public static JsonObjectNode write(hop1 value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode tree = IntentUtils.objectMapper.createObjectNode();

            return tree;
        }
    }

    public static class governmentOfficials implements EntityType {
        public static governmentOfficials read(JsonNode tree) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new governmentOfficials();
        }

        public static JsonObjectNode write(governmentOfficials value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode tree = IntentUtils.objectMapper.createObjectNode();

            return tree;
        }
    }

    public static class weibo implements EntityType {
        public static weibo read(JsonNode tree) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new weibo();
        }

        public static JsonObjectNode write(weibo value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode tree = IntentUtils.objectMapper.createObjectNode();

            return tree;
        }
    }

    public static class specified implements EntityType {
        public static specified read(JsonNode tree) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new specified();
        }

        public static JsonObjectNode write(specified value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode tree = IntentUtils.objectMapper.createObjectNode();

            return tree;
        }
    }

    /**
     * Optional slots default to Optional.EMPTY rather than null, so write can call isPresent on
     * them even when read never saw the key.
     */
    private Optional<Slot<Knowledge.Lexicon>> lexicon = Optional.EMPTY;
    private Optional<Slot<Knowledge.Individual>> individual = Optional.EMPTY;
    private Optional<Slot<Knowledge.InfoBox>> info_box = Optional.EMPTY;
    private Optional<Slot<String>> modifiers = Optional.EMPTY;
    private Optional<Slot<Knowledge.SemanticInfo>> semantic_info = Optional.EMPTY;
    // T代表抽象的entityType
    // 具体可表现为direct hop1 governmentOfficials weibo specified
    @Required
    private T entity_type;
    /**
     * Required slots have no default: the no-argument constructor leaves them null until a setter
     * or read assigns them.
     */
    @Required
    private Slot<Miai.Artist> name;
    @Required
    private Slot<Integer> more;

    /**
     * Default constructor
     */
    public PersonEntity() {
    }

    /**
     * Constructor which assigns the entity type.
     *
     * @param entityType
     */
    public PersonEntity(T entityType) {
        // Leaves name and more unassigned, which lets read create the object first and then set
        // them from the tree.
        this.entity_type = entityType;
    }

    /**
     * Constructor which assigns all required fields.
     *
     * @param entityType
     * @param name
     * @param more
     */
    public PersonEntity(T entityType, Slot<Miai.Artist> name, Slot<Integer> more) {
        this.entity_type = entityType;
        this.name = name;
        this.more = more;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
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

    public Optional<Slot<String>> getModifiers() {
        return this.modifiers;
    }

    @Required
    public Slot<Integer> getMore() {
        return this.more;
    }
    @Required
    public Slot<Miai.Artist> getName() {
        return this.name;
    }

    public Optional<Slot<Knowledge.SemanticInfo>> getSemanticInfo() {
        return this.semantic_info;
    }

    /**
     * Returns this so setters can be chained; the return type is the raw PersonEntity, so a chain
     * of calls loses the type argument T.
     */
    @Required
    public PersonEntity setEntityType(T entityType) {
        this.entity_type = entityType;

        return this;
    }

    /**
     * Wraps the slot in Optional.of so getIndividual reports it as present; no method in this
     * class resets an optional slot back to empty.
     */
    public PersonEntity setIndividual(Slot<Knowledge.Individual> individual) {
        this.individual = Optional.of(individual);

        return this;
    }

    public PersonEntity setInfoBox(Slot<Knowledge.InfoBox> infobox) {
        this.info_box = Optional.of(infobox);

        return this;
    }

    public PersonEntity setLexicon(Slot<Knowledge.Lexicon> lexicon) {
        this.lexicon = Optional.of(lexicon);

        return this;
    }

    public PersonEntity setModifiers(Slot<String> modifiers) {
        this.modifiers = Optional.of(modifiers);

        return this;
    }

    @Required
    public PersonEntity setMore(Slot<Integer> more) {
        this.more = more;

        return this;
    }

    @Required
    public PersonEntity setName(Slot<Miai.Artist> name) {
        this.name = name;

        return this;
    }

    public PersonEntity setSemanticInfo(Slot<Knowledge.SemanticInfo> semanticInfo) {
        this.semantic_info = Optional.of(semanticInfo);

        return this;
    }

    /**
     * Resolves the entity type first because the constructor needs it, passing the class name and
     * the options to IntentUtils.readEntityType, and only then fills the slots.
     */
    public static PersonEntity read(JsonNode tree, Optional<String> entityTypeOptions) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {

        PersonEntity entity = new PersonEntity(IntentUtils.readEntityType(tree, "PersonEntity", entityTypeOptions));
        // Required slots are read without a has check, so tree.get goes straight to readSlot
        // whether or not the key exists.
        entity.setName(IntentUtils.readSlot(tree.get("name"), Miai.Artist.class));
        // Optional keys are checked with has first. For example, a tree with only name, more and
        // lexicon ends with lexicon set while individual, info_box, modifiers and semantic_info
        // stay empty.
        if (tree.has("lexicon")) {
            entity.setLexicon(IntentUtils.readSlot(tree.get("lexicon"), Knowledge.Lexicon.class));
        }
        entity.setMore(IntentUtils.readSlot(tree.get("more"), Integer.class));
        if (tree.has("individual")) {
            entity.setIndividual(IntentUtils.readSlot(tree.get("individual"), Knowledge.Individual.class));
        }
        if (tree.has("info_box")) {
            entity.setInfoBox(IntentUtils.readSlot(tree.get("info_box"), Knowledge.InfoBox.class));
        }
        if (tree.has("modifiers")) {
            entity.setModifiers(IntentUtils.readSlot(tree.get("modifiers"), String.class));
        }

        if (tree.has("semantic_info")) {
            entity.setSemanticInfo(IntentUtils.readSlot(tree.get("semantic_info"), Knowledge.SemanticInfo.class));
        }

        return entity;
    }

    /**
     * Starts from the node returned for entity_type and casts it to JsonObjectNode, so the slot
     * keys are added to the same object; any other node kind would throw ClassCastException.
     */
    public static JsonNode write(PersonEntity obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode tree = (JsonObjectNode) IntentUtils.writeEntityType(obj.entity_type);
        // name and more are written unconditionally, and keys are added in the same order that
        // read takes them.
        tree.put(IntentUtils.writeSlot(obj.name), "name");

        // Each optional slot is added only when present, matching the has checks in read, so an
        // unset slot writes no key at all.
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

        if (obj.modifiers.isPresent()) {
            tree.put(IntentUtils.writeSlot((Slot) obj.modifiers.get()), "modifiers");
        }
        if (obj.semantic_info.isPresent()) {
            tree.put(IntentUtils.writeSlot((Slot) obj.semantic_info.get()), "semantic_info");
        }

        return tree;
    }
    @Override
    public T entity() {
        // Returns the stored entity type, unlike the general-only entities, so it is null after
        // the default constructor until setEntityType or read assigns it.
        return entity_type;
    }

}
