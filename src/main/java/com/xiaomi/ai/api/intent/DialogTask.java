/*
 * Models one dialog turn: a name, a DialogAction, slot data of generic type T, an optional
 * ErrorType and a list of focus slot names. Slots may hold a raw JsonNode, which slotAs turns into
 * a typed entity through IntentUtils, keyed by the lowercased action. The nested select type reads
 * and writes its optional ordinal and keyword slots in the same way. Intention stores a DialogTask
 * as JSON through IntentUtils.writeDialogTask and reads it back with readDialogTask.
 */
package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import json.JsonObjectNode;

public class DialogTask<T> {
    /**
     * Each action carries an integer id from 1 to 10 and a name equal to its constant name.
     */
    public enum DialogAction {
        INVOKE(1, "INVOKE"),
        INFORM(2, "INFORM"),
        SELECT(3, "SELECT"),
        AFFIRM(4, "AFFIRM"),
        DENY(5, "DENY"),
        NEGATE(6, "NEGATE"),
        CANCEL(7, "CANCEL"),
        CLOSE(8, "CLOSE"),
        EXIT(9, "EXIT"),
        BACK(10, "BACK");

        private int id;
        private String name;
        DialogAction(int i, String name) {
            this.id = i;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Entity for SELECT with two optional slots, an integer ordinal and a string keyword; both
     * start EMPTY.
     */
    public static class select implements EntityType {
        private Optional<Slot<Integer>> ordinal = Optional.EMPTY;
        private Optional<Slot<String>> keyword = Optional.EMPTY;

        public select() {
        }

        /**
         * Only keys present in the node are read, so a node holding just "keyword" yields an
         * entity whose ordinal is still EMPTY.
         */
        public static select read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            select entity = new select();
            if (node.has("ordinal"))
                entity.setOrdinal(
                  Optional.of(IntentUtils.<Integer>readSlot(node.get("ordinal"), Integer.class))
                );
            if (node.has("keyword"))
                entity.setKeyword(
                  Optional.of(IntentUtils.<String>readSlot(node.get("keyword"), String.class))
                );
            return entity;
        }

        /**
         * Mirror of read: a field that is EMPTY produces no key, so an entity with both fields
         * EMPTY writes an empty object.
         */
        public static JsonObjectNode write(select entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

            if (entity.getOrdinal().isPresent())
                node.set(IntentUtils.writeSlot(entity.ordinal.get()), "ordinal");
            if (entity.getKeyword().isPresent())
                node.set(IntentUtils.writeSlot(entity.keyword.get()), "keyword");

            return node;
        }

        public Optional<Slot<String>> getKeyword() {
            return keyword;
        }

        public Optional<Slot<Integer>> getOrdinal() {
            return ordinal;
        }

        public void setKeyword(Optional<Slot<String>> keyword) {
            this.keyword = keyword;
        }

        public void setOrdinal(Optional<Slot<Integer>> ordinal) {
            this.ordinal = ordinal;
        }
    }

    /**
     * Error categories with ids 1 to 3 and names matching the constants.
     */
    public enum ErrorType {
        OUT_OF_DOMAIN(1, "OUT_OF_DOMAIN"),
        IRRELEVANT(2, "IRRELEVANT"),
        EMPTY(3, "EMPTY");

        private int id;
        private String name;
        ErrorType(int i, String name) {
            this.id = i;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }

    private String name;
    private DialogAction action;
    /**
     * Slots start as a new general instance under an unchecked cast to T, so they are non-null
     * even when no slots are passed.
     */
    private T slots = (T) new general();

    /**
     * Stays EMPTY unless the error_type constructor or the setter sets it.
     */
    private Optional<ErrorType> error_type = Optional.EMPTY;
    /**
     * Starts as an empty mutable list, and the getter returns this same list, so callers can add
     * to it in place.
     */
    private List<String> focus_slots = new ArrayList<>();

    public DialogTask() {}

    public DialogAction getAction() {
        return action;
    }

    public Optional<ErrorType> getError_type() {
        return error_type;
    }

    public List<String> getFocus_slots() {
        return focus_slots;
    }

    public String getName() {
        return name;
    }

    public T getSlots() {
        return slots;
    }

    public void setAction(DialogAction action) {
        this.action = action;
    }

    public void setError_type(Optional<ErrorType> error_type) {
        this.error_type = error_type;
    }

    public void setFocus_slots(List<String> focus_slots) {
        this.focus_slots = focus_slots;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSlots(T slots) {
        this.slots = slots;
    }

    /**
     * 若 slots 为 JSON 节点，则按当前 action 解析为对应的 EntityType；否则原样返回 slots。
     *
     * @return 返回 entity
     */
    public <A> A slotAs() throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The lookup key is the action's constant name in lower case; for example SELECT gives
        // "select", the name of the nested select type. Action must be set before this call.
        if (slots instanceof JsonNode) {
            return IntentUtils.readEntityType(
              ((JsonNode) slots), "DialogTask", Optional.of(action.toString().toLowerCase())
            );
        } else {
            // Any other slots value, including the general default, is returned as it is under an
            // unchecked cast to the caller's type.
            return (A) slots;
        }
    }

    /**
     * Leaves slots at the general default and error_type EMPTY.
     */
    public DialogTask(String name, DialogAction action) {
        this.name = name;
        this.action = action;
    }

    public DialogTask(String name, DialogAction action, T slots) {
        this.name = name;
        this.action = action;
        this.slots = slots;
    }

    public DialogTask(String name, DialogAction action, Optional<ErrorType> error_type) {
        this.name = name;
        this.action = action;
        this.error_type = error_type;
    }
}
