/*
 * Holds three required slots, head, table and block, and converts them to and from a JSON object
 * with the static read and write. It has no entity type field: read ignores the type options and
 * entity always returns a new general instance. All three keys are read and written
 * unconditionally, in the order head, table, block.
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

public class PersonInference<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private Slot<String> head;
    @Required
    private Slot<Map<String,String>> table;
    @Required
    private Slot<String> block;

    /**
     * Default constructor
     */
    public PersonInference() {
    }

    /**
     * Constructor which assigns all required fields.
     *
     * @param head
     * @param table
     * @param block
     */
    public PersonInference(Slot<String> head, Slot<Map<String,String>> table, Slot<String> block) {
        this.head = head;
        this.table = table;
        this.block = block;
    }

    @Required
    public Slot<String> getBlock() {
        return this.block;
    }

    @Required
    public Slot<String> getHead() {
        return this.head;
    }

    @Required
    public Slot<Map<String,String>> getTable() {
        return this.table;
    }

    @Required
    public PersonInference setBlock(Slot<String> block) {
        this.block = block;

        return this;
    }

    @Required
    public PersonInference setHead(Slot<String> head) {
        this.head = head;

        return this;
    }

    @Required
    public PersonInference setTable(Slot<Map<String,String>> table) {
        this.table = table;

        return this;
    }

    /**
     * entityTypeOptions is not used, and each slot is taken from tree.get whether or not the key
     * exists.
     */
    public static PersonInference read(JsonNode tree, Optional<String> entityTypeOptions) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        PersonInference obj = new PersonInference();
        obj.setHead(IntentUtils.readSlot(tree.get("head"), String.class));
        // Map.class carries no type arguments, so this call does not check that the table's keys
        // and values are strings; the Map<String,String> type is assigned unchecked.
        obj.setTable(IntentUtils.readSlot(tree.get("table"), Map.class));
        obj.setBlock(IntentUtils.readSlot(tree.get("block"), String.class));

        return obj;
    }

    public static JsonNode write(PersonInference obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Builds a fresh object node because there is no entity type to start from.
        JsonObjectNode tree = IntentUtils.objectMapper.createObjectNode();
        tree.put(IntentUtils.writeSlot(obj.head), "head");
        tree.put(IntentUtils.writeSlot(obj.table), "table");
        tree.put(IntentUtils.writeSlot(obj.block), "block");
        return tree;
    }
    @Override
    public T entity() {
        // Creates a new general on every call and casts it to T.
        return (T)(new general());
    }

}
