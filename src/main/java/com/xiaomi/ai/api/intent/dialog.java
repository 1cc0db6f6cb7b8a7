/*
 * Plain data holders describe one dialog turn: a DialogState carries the user query, the
 * classified QueryIntention, counters of unexpected input, the SystemAction list chosen in reply,
 * response text and a TaskState of tasks and live state. Slot detail appears as SlotValue (a
 * filled value with an optional normalized form) and SlotState (a slot definition with its values
 * and live count), and several holders share these two types. Each optional member starts as
 * Optional.b and its setter wraps the argument with Optional.c, while members marked @Required are
 * plain fields. Every setter returns the same instance, so objects are built by chained calls such
 * as new SystemAction(DialogAct.REQUEST).setRequestSlots(list).
 */
package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;

import java.util.List;

import json.JsonObjectNode;

/**
 * Namespace holder only; it declares no members of its own, so the nested static classes are
 * created without any outer instance.
 */
public class dialog {
    /**
     * Dialog act labels used both for the user's act in QueryIntention and for each SystemAction;
     * each constant carries an explicit numeric id that differs from its ordinal.
     */
    public enum DialogAct {
        /**
         * Marked as the Jackson default, so when unknown-enum-default reading is enabled an
         * unrecognized act name maps here; its id -1 sits below every real act, and those ids
         * start at 0.
         */
        @JsonEnumDefaultValue  UNKNOWN(-1),
        INFORM(0),
        REQUEST(1),
        SELECT(2),
        CONFIRM(3),
        AFFIRM(4),
        DENY(5),
        NEGATE(6),
        INVOKE(7),
        API_SUCCESS(8),
        CANCEL(9),
        CLOSE(10),
        EXIT(11);

        /**
         * Set once by the constructor and never exposed through a setter, so each constant's id is
         * fixed.
         */
        private int id;

        DialogAct(int i) {
            id = i;
        }

        /**
         * Returns the declared id, not ordinal(): for INFORM getId() is 0 while ordinal() is 1,
         * because UNKNOWN occupies ordinal 0.
         */
        public int getId() {
            return id;
        }
    }

    /**
     * One task in a TaskState: its name plus optional per-slot state and two separate flags,
     * complete and finish.
     */
    public static class Task {
        @Required
        private String name;
        /**
         * The cast only adapts the static type of Optional.b to this field's generic type; the
         * same pattern starts every optional member below.
         */
        private Optional<List<SlotState>> slot_states = (Optional<List<SlotState>>) Optional.b;
        private Optional<Boolean> complete = (Optional<Boolean>) Optional.b;
        private Optional<Boolean> finish = (Optional<Boolean>) Optional.b;

        /**
         * Sets only the name; the optional members keep their initial Optional.b.
         */
        public Task(String name) {
            this.name = name;
        }

        /**
         * The no-arg form leaves name null until setName is called.
         */
        public Task() {
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<List<SlotState>> getSlotStates() {
            return slot_states;
        }

        /**
         * Named like a boolean getter but returns the wrapped Optional, so callers must unwrap it.
         */
        public Optional<Boolean> isComplete() {
            return complete;
        }

        public Optional<Boolean> isFinish() {
            return finish;
        }

        /**
         * The boolean argument is autoboxed before Optional.c wraps it, and this is returned so
         * calls can be chained.
         */
        public Task setComplete(boolean z) {
            this.complete = Optional.c(z);
            return this;
        }

        public Task setFinish(boolean z) {
            this.finish = Optional.c(z);
            return this;
        }

        @Required
        public Task setName(String name) {
            this.name = name;
            return this;
        }

        public Task setSlotStates(List<SlotState> list) {
            this.slot_states = Optional.c(list);
            return this;
        }
    }

    /**
     * Groups the task list, a flag for whether tasks were affected, and the LiveState of the turn;
     * all three members are optional.
     */
    public static class TaskState {
        private Optional<List<Task>> tasks = (Optional<List<Task>>) Optional.b;
        private Optional<Boolean> is_task_affected = (Optional<Boolean>) Optional.b;
        private Optional<LiveState> live_state = (Optional<LiveState>) Optional.b;

        public Optional<LiveState> getLiveState() {
            return live_state;
        }

        public Optional<List<Task>> getTasks() {
            return tasks;
        }

        public Optional<Boolean> isTaskAffected() {
            return is_task_affected;
        }

        /**
         * The only way to change is_task_affected; until it is called the field stays Optional.b.
         */
        public TaskState setIsTaskAffected(boolean z) {
            this.is_task_affected = Optional.c(z);
            return this;
        }

        public TaskState setLiveState(LiveState liveState) {
            this.live_state = Optional.c(liveState);
            return this;
        }

        public TaskState setTasks(List<Task> list) {
            this.tasks = Optional.c(list);
            return this;
        }
    }

    /**
     * Per-turn view holding dialog acts, intent value strings and slot states as three independent
     * optional lists; nothing here ties their lengths or contents together.
     */
    public static class LiveState {
        private Optional<List<DialogAct>> dialog_acts = (Optional<List<DialogAct>>) Optional.b;
        private Optional<List<String>> intent_values = (Optional<List<String>>) Optional.b;
        private Optional<List<SlotState>> slot_states = (Optional<List<SlotState>>) Optional.b;

        public Optional<List<DialogAct>> getDialogActs() {
            return dialog_acts;
        }

        public Optional<List<String>> getIntentValues() {
            return intent_values;
        }

        public Optional<List<SlotState>> getSlotStates() {
            return slot_states;
        }

        public LiveState setDialogActs(List<DialogAct> list) {
            this.dialog_acts = Optional.c(list);
            return this;
        }

        public LiveState setIntentValues(List<String> list) {
            this.intent_values = Optional.c(list);
            return this;
        }

        public LiveState setSlotStates(List<SlotState> list) {
            this.slot_states = Optional.c(list);
            return this;
        }
    }

    public static class QueryIntention {
        @Required
        private String domain;
        @Required
        private String intent;
        @Required
        private DialogAct act;
        /**
         * Primitive float, so an object built with the no-arg constructor holds 0.0f, which cannot
         * be told apart from a real zero score.
         */
        @Required
        private float score;
        /**
         * Primitive, so it defaults to false when the no-arg constructor is used.
         */
        @Required
        private boolean is_multi_turn;
        private Optional<List<SlotValue>> slot_values = (Optional<List<SlotValue>>) Optional.b;
        private Optional<DialogStatus> dialog_status = (Optional<DialogStatus>) Optional.b;

        public QueryIntention(String domain, String intent, DialogAct act, float score, boolean is_multi_turn) {
            this.domain = domain;
            this.intent = intent;
            this.act = act;
            this.score = score;
            this.is_multi_turn = is_multi_turn;
        }

        /**
         * Leaves domain, intent and act null, score 0.0f and is_multi_turn false until the setters
         * run.
         */
        public QueryIntention() {
        }

        @Required
        public DialogAct getAct() {
            return act;
        }

        public Optional<DialogStatus> getDialogStatus() {
            return dialog_status;
        }

        @Required
        public String getDomain() {
            return domain;
        }

        @Required
        public String getIntent() {
            return intent;
        }

        @Required
        public float getScore() {
            return score;
        }

        public Optional<List<SlotValue>> getSlotValues() {
            return slot_values;
        }

        /**
         * The getter drops the is_ prefix of the field, while the matching setter is
         * setIsMultiTurn.
         */
        @Required
        public boolean isMultiTurn() {
            return is_multi_turn;
        }

        @Required
        public QueryIntention setAct(DialogAct dialogAct) {
            this.act = dialogAct;
            return this;
        }

        public QueryIntention setDialogStatus(DialogStatus dialogStatus) {
            this.dialog_status = Optional.c(dialogStatus);
            return this;
        }

        @Required
        public QueryIntention setDomain(String str) {
            this.domain = str;
            return this;
        }

        @Required
        public QueryIntention setIntent(String str) {
            this.intent = str;
            return this;
        }

        @Required
        public QueryIntention setIsMultiTurn(boolean is_multi_turn) {
            this.is_multi_turn = is_multi_turn;
            return this;
        }

        @Required
        public QueryIntention setScore(float f) {
            this.score = f;
            return this;
        }

        public QueryIntention setSlotValues(List<SlotValue> list) {
            this.slot_values = Optional.c(list);
            return this;
        }
    }

    public static class DialogState {
        @Required
        private String query;
        private Optional<QueryIntention> query_intention = (Optional<QueryIntention>) Optional.b;
        /**
         * Deprecated, yet still readable and writable through its deprecated getter and setter.
         */
        @Deprecated
        private Optional<BeliefState> belief_state = (Optional<BeliefState>) Optional.b;
        /**
         * Per-category counters of unexpected user input in this dialog.
         */
        private Optional<UnexpectedTimes> unexpected_times = (Optional<UnexpectedTimes>) Optional.b;
        @Deprecated
        private Optional<Integer> ask_times = (Optional<Integer>) Optional.b;
        private Optional<List<SystemAction>> system_actions = (Optional<List<SystemAction>>) Optional.b;
        private Optional<String> response = (Optional<String>) Optional.b;
        private Optional<TaskState> task_state = (Optional<TaskState>) Optional.b;

        /**
         * Sets only the query; all optional members keep Optional.b.
         */
        public DialogState(String str) {
            this.query = str;
        }

        public DialogState() {
        }

        @Deprecated
        public Optional<Integer> getAskTimes() {
            return ask_times;
        }

        @Deprecated
        public Optional<BeliefState> getBeliefState() {
            return belief_state;
        }

        @Required
        public String getQuery() {
            return query;
        }

        public Optional<QueryIntention> getQueryIntention() {
            return query_intention;
        }

        public Optional<String> getResponse() {
            return response;
        }

        public Optional<List<SystemAction>> getSystemActions() {
            return system_actions;
        }

        public Optional<TaskState> getTaskState() {
            return task_state;
        }

        public Optional<UnexpectedTimes> getUnexpectedTimes() {
            return unexpected_times;
        }

        /**
         * Autoboxes the int into an Integer before wrapping; no bound is checked.
         */
        @Deprecated
        public DialogState setAskTimes(int i) {
            this.ask_times = Optional.c(i);
            return this;
        }

        @Deprecated
        public DialogState setBeliefState(BeliefState beliefState) {
            this.belief_state = Optional.c(beliefState);
            return this;
        }

        @Required
        public DialogState setQuery(String str) {
            this.query = str;
            return this;
        }

        public DialogState setQueryIntention(QueryIntention queryIntention) {
            this.query_intention = Optional.c(queryIntention);
            return this;
        }

        public DialogState setResponse(String str) {
            this.response = Optional.c(str);
            return this;
        }

        public DialogState setSystemActions(List<SystemAction> list) {
            this.system_actions = Optional.c(list);
            return this;
        }

        public DialogState setTaskState(TaskState taskState) {
            this.task_state = Optional.c(taskState);
            return this;
        }

        public DialogState setUnexpectedTimes(UnexpectedTimes unexpectedTimes) {
            this.unexpected_times = Optional.c(unexpectedTimes);
            return this;
        }
    }

    public static class UnexpectedTimes {
        @Required
        private int same_ask;
        @Required
        private int empty;
        @Required
        private int nonsense;
        @Required
        private int out_of_domain;

        /**
         * Argument order is same_ask, empty, nonsense, out_of_domain, which differs from the
         * alphabetical order of the getters below, so positional calls must follow this order.
         */
        public UnexpectedTimes(int same_ask, int empty, int nonsense, int out_of_domain) {
            this.same_ask = same_ask;
            this.empty = empty;
            this.nonsense = nonsense;
            this.out_of_domain = out_of_domain;
        }

        /**
         * All four counters start at 0 here.
         */
        public UnexpectedTimes() {
        }

        @Required
        public int getEmpty() {
            return empty;
        }

        @Required
        public int getNonsense() {
            return nonsense;
        }

        @Required
        public int getOutOfDomain() {
            return out_of_domain;
        }

        @Required
        public int getSameAsk() {
            return same_ask;
        }

        /**
         * Setters do no range check, so a negative count is stored as given.
         */
        @Required
        public UnexpectedTimes setEmpty(int i) {
            this.empty = i;
            return this;
        }

        @Required
        public UnexpectedTimes setNonsense(int i) {
            this.nonsense = i;
            return this;
        }

        @Required
        public UnexpectedTimes setOutOfDomain(int i) {
            this.out_of_domain = i;
            return this;
        }

        @Required
        public UnexpectedTimes setSameAsk(int i) {
            this.same_ask = i;
            return this;
        }
    }

    /**
     * One filled slot: slot name, raw value and an optional normalized value.
     */
    public static class SlotValue {
        @Required
        private String slot;
        @Required
        private String value;
        private Optional<String> norm_value = (Optional<String>) Optional.b;

        /**
         * The first argument is the slot name and the second the raw value; norm_value stays
         * Optional.b until setNormValue is called.
         */
        public SlotValue(String str, String str2) {
            this.slot = str;
            this.value = str2;
        }

        public SlotValue() {
        }

        public Optional<String> getNormValue() {
            return norm_value;
        }

        @Required
        public String getSlot() {
            return slot;
        }

        @Required
        public String getValue() {
            return value;
        }

        public SlotValue setNormValue(String str) {
            this.norm_value = Optional.c(str);
            return this;
        }

        @Required
        public SlotValue setSlot(String str) {
            this.slot = str;
            return this;
        }

        @Required
        public SlotValue setValue(String str) {
            this.value = str;
            return this;
        }
    }

    /**
     * Slot definition and state: name, type and required flag, plus optional candidate values and
     * a live_times count.
     */
    public static class SlotState {
        @Required
        private String slot;
        @Required
        private boolean required;
        @Required
        private String slot_type;
        private Optional<List<String>> values = (Optional<List<String>>) Optional.b;
        private Optional<Integer> live_times = (Optional<Integer>) Optional.b;

        /**
         * Argument order is slot, slot_type, then required, unlike the order in which the fields
         * are declared.
         */
        public SlotState(String str, String str2, boolean z) {
            this.slot = str;
            this.slot_type = str2;
            this.required = z;
        }

        /**
         * required defaults to false and both strings to null.
         */
        public SlotState() {
        }

        public Optional<Integer> getLiveTimes() {
            return live_times;
        }

        @Required
        public String getSlot() {
            return slot;
        }

        @Required
        public String getSlotType() {
            return slot_type;
        }

        public Optional<List<String>> getValues() {
            return values;
        }

        @Required
        public boolean isRequired() {
            return required;
        }

        /**
         * The int is autoboxed and no bound is checked.
         */
        public SlotState setLiveTimes(int i) {
            this.live_times = Optional.c(i);
            return this;
        }

        @Required
        public SlotState setRequired(boolean z) {
            this.required = z;
            return this;
        }

        @Required
        public SlotState setSlot(String str) {
            this.slot = str;
            return this;
        }

        @Required
        public SlotState setSlotType(String str) {
            this.slot_type = str;
            return this;
        }

        public SlotState setValues(List<String> list) {
            this.values = Optional.c(list);
            return this;
        }
    }

    /**
     * One system act for the turn: the DialogAct plus an optional API call, API code, JSON API
     * result, intent to confirm, slots to request and slot values.
     */
    public static class SystemAction {
        @Required
        private DialogAct act;
        private Optional<String> api_call = (Optional<String>) Optional.b;
        private Optional<String> api_code = (Optional<String>) Optional.b;
        /**
         * Holds a JSON object node rather than a string, unlike api_call and api_code.
         */
        private Optional<JsonObjectNode> api_result = (Optional<JsonObjectNode>) Optional.b;
        private Optional<String> confirm_intent = (Optional<String>) Optional.b;
        private Optional<List<String>> request_slots = (Optional<List<String>>) Optional.b;
        private Optional<List<SlotValue>> slot_values = (Optional<List<SlotValue>>) Optional.b;

        /**
         * Sets only act; every optional member keeps Optional.b.
         */
        public SystemAction(DialogAct dialogAct) {
            this.act = dialogAct;
        }

        public SystemAction() {
        }

        @Required
        public DialogAct getAct() {
            return act;
        }

        public Optional<String> getApiCall() {
            return api_call;
        }

        public Optional<String> getApiCode() {
            return api_code;
        }

        public Optional<JsonObjectNode> getApiResult() {
            return api_result;
        }

        public Optional<String> getConfirmIntent() {
            return confirm_intent;
        }

        public Optional<List<String>> getRequestSlots() {
            return request_slots;
        }

        public Optional<List<SlotValue>> getSlotValues() {
            return slot_values;
        }

        @Required
        public SystemAction setAct(DialogAct dialogAct) {
            this.act = dialogAct;
            return this;
        }

        public SystemAction setApiCall(String str) {
            this.api_call = Optional.c(str);
            return this;
        }

        public SystemAction setApiCode(String str) {
            this.api_code = Optional.c(str);
            return this;
        }

        public SystemAction setApiResult(JsonObjectNode objectNode) {
            this.api_result = Optional.c(objectNode);
            return this;
        }

        public SystemAction setConfirmIntent(String str) {
            this.confirm_intent = Optional.c(str);
            return this;
        }

        public SystemAction setRequestSlots(List<String> list) {
            this.request_slots = Optional.c(list);
            return this;
        }

        public SystemAction setSlotValues(List<SlotValue> list) {
            this.slot_values = Optional.c(list);
            return this;
        }
    }

    /**
     * Type of DialogState's deprecated belief_state: an intent name, slot states and a complete
     * flag, shaped like Task but without finish.
     */
    public static class BeliefState {
        @Required
        private String intent;
        private Optional<List<SlotState>> slot_states = (Optional<List<SlotState>>) Optional.b;
        private Optional<Boolean> complete = (Optional<Boolean>) Optional.b;

        /**
         * Sets only the intent; slot_states and complete stay Optional.b.
         */
        public BeliefState(String str) {
            this.intent = str;
        }

        public BeliefState() {
        }

        @Required
        public String getIntent() {
            return intent;
        }

        public Optional<List<SlotState>> getSlotStates() {
            return slot_states;
        }

        public Optional<Boolean> isComplete() {
            return complete;
        }

        public BeliefState setComplete(boolean z) {
            this.complete = Optional.c(z);
            return this;
        }

        @Required
        public BeliefState setIntent(String str) {
            this.intent = str;
            return this;
        }

        public BeliefState setSlotStates(List<SlotState> list) {
            this.slot_states = Optional.c(list);
            return this;
        }
    }
}
