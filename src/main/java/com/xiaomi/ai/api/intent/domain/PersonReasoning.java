/*
 * Models a reasoning query about people. Three nested marker types name the kinds of entity type
 * it can carry, and the class holds that entity type, required head, table and block slots, and an
 * optional semantic_info slot. read resolves the entity type through IntentUtils.readEntityType,
 * builds the object with it and then fills the slots. write starts from the node for the entity
 * type and adds the slots to it. It combines the slot layout of PersonInference with the
 * entity-type handling of PersonEntity.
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
import java.util.Map;

import json.JsonObjectNode;

public class PersonReasoning<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Marker entity type with no data: read ignores the tree and write returns an empty object
     * node. multiHop and existenceAndWhetherOrNot follow the same pattern.
     */
    public static class reverseLookup implements EntityType {
        public static reverseLookup read(JsonNode tree) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new reverseLookup();
        }

        public static JsonObjectNode write(reverseLookup value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode tree = IntentUtils.objectMapper.createObjectNode();

            return tree;
        }
    }

    public static class multiHop implements EntityType {
        public static multiHop read(JsonNode tree) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new multiHop();
        }

        public static JsonObjectNode write(multiHop value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode tree = IntentUtils.objectMapper.createObjectNode();

            return tree;
        }
    }

    public static class existenceAndWhetherOrNot implements EntityType {
        public static existenceAndWhetherOrNot read(JsonNode tree) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new existenceAndWhetherOrNot();
        }

        public static JsonObjectNode write(existenceAndWhetherOrNot value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode tree = IntentUtils.objectMapper.createObjectNode();

            return tree;
        }
    }


    /**
     * The only optional slot; it defaults to Optional.EMPTY so write can test isPresent without a
     * null check.
     */
    private Optional<Slot<Knowledge.SemanticInfo>> semantic_info = Optional.EMPTY;
    /**
     * Required fields have no default and stay null after the no-argument constructor until they
     * are set.
     */
    @Required
    private T entity_type;
    @Required
    private Slot<String> head;
    @Required
    private Slot<Map<String,String>> table;
    @Required
    private Slot<String> block;

    /**
     * Default constructor
     */
    public PersonReasoning() {
    }

    /**
     * Constructor which assigns the entity type.
     *
     * @param entityType
     */
    public PersonReasoning(T entityType) {
        // Assigns only the entity type, which lets read create the object before the slots are
        // parsed.
        this.entity_type = entityType;
    }

    /**
     * Constructor which assigns all required fields.
     *
     * @param entityType
     * @param head
     * @param table
     * @param block
     */
    public PersonReasoning(T entityType, Slot<String> head, Slot<Map<String,String>> table, Slot<String> block) {
        this.entity_type = entityType;
        this.head = head;
        this.table = table;
        this.block = block;
    }

    @Required
    public Slot<String> getBlock() {
        return this.block;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Slot<String> getHead() {
        return this.head;
    }

    public Optional<Slot<Knowledge.SemanticInfo>> getSemanticInfo() {
        return this.semantic_info;
    }

    @Required
    public Slot<Map<String,String>> getTable() {
        return this.table;
    }

    @Required
    public PersonReasoning setBlock(Slot<String> block) {
        this.block = block;

        return this;
    }

    /**
     * Returns this as the raw PersonReasoning, like every setter here, so chained calls lose the
     * type argument T.
     */
    @Required
    public PersonReasoning setEntityType(T entityType) {
        this.entity_type = entityType;

        return this;
    }

    @Required
    public PersonReasoning setHead(Slot<String> head) {
        this.head = head;

        return this;
    }

    /**
     * Wraps the slot in Optional.of; no method in this class resets it to empty.
     */
    public PersonReasoning setSemanticInfo(Slot<Knowledge.SemanticInfo> semanticInfo) {
        this.semantic_info = Optional.of(semanticInfo);

        return this;
    }

    @Required
    public PersonReasoning setTable(Slot<Map<String,String>> table) {
        this.table = table;

        return this;
    }

    /**
     * The entity type is resolved first, using the class name and the options, because the
     * constructor takes it. head, table and block follow without has checks, and semantic_info is
     * read only when its key is present.
     */
    public static PersonReasoning read(JsonNode tree, Optional<String> entityTypeOptions) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        PersonReasoning obj = new PersonReasoning(IntentUtils.readEntityType(tree, "PersonReasoning", entityTypeOptions));
        obj.setHead(IntentUtils.readSlot(tree.get("head"), String.class));
        // As in PersonInference, Map.class does not check the table's key and value types.
        obj.setTable(IntentUtils.readSlot(tree.get("table"), Map.class));
        obj.setBlock(IntentUtils.readSlot(tree.get("block"), String.class));

        if (tree.has("semantic_info")) {
            obj.setSemanticInfo(IntentUtils.readSlot(tree.get("semantic_info"), Knowledge.SemanticInfo.class));
        }

        return obj;
    }

    public static JsonNode write(PersonReasoning obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Casts the entity type's node to JsonObjectNode, so the slots are added to that same
        // object; any other node kind would throw ClassCastException.
        JsonObjectNode tree = (JsonObjectNode) IntentUtils.writeEntityType(obj.entity_type);
        tree.put(IntentUtils.writeSlot(obj.head), "head");
        tree.put(IntentUtils.writeSlot(obj.table), "table");
        tree.put(IntentUtils.writeSlot(obj.block), "block");

        // Writing semantic_info only when present matches the has check in read, so an unset slot
        // produces no key.
        if (obj.semantic_info.isPresent()) {
            tree.put(IntentUtils.writeSlot((Slot) obj.semantic_info.get()), "semantic_info");
        }

        return tree;
    }
    @Override
    public T entity() {
        // Returns the stored entity type, which is null if the object came from the default
        // constructor and was never given one.
        return entity_type;
    }

}
