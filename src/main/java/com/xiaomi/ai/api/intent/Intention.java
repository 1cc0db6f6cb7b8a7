/*
 * Holds one recognized intent: its name, IntentionInfo, slots, category, sub-category, a generated
 * id and an optional dialog task kept as JSON. Slots may be a typed IntentionAction or a raw
 * JsonNode; slotAs converts the latter only when ActionFormatRegistry knows the name. The slot,
 * slotMap and slotValue accessors serialize the whole intention through IntentUtils.writeIntention
 * and read from its "slots" object, so they work with either slot form.
 */
package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Jackson uses IntentionSerializer and IntentionDeSerializer for this type instead of binding its
 * fields one by one.
 */
@JsonSerialize(using=IntentionSerializer.class)
@JsonDeserialize(using=IntentionDeSerializer.class)
public class Intention<S> {
    private String name;
    private IntentionInfo info;
    private S slots;
    private String category;
    private String sub_category;
    private String id;
    private Optional<JsonNode> task = Optional.EMPTY;

    /**
     * Joins the two 64-bit halves of a random UUID in hex. Long.toHexString drops leading zeros,
     * so a half of 0x000000000000abcd contributes only "abcd" and an id can be shorter than 32
     * characters.
     */
    static private String genRequestId() {
        UUID uuid = UUID.randomUUID();
        String rid = Long.toHexString(uuid.getMostSignificantBits())
          + Long.toHexString(uuid.getLeastSignificantBits());
        return rid;
    }

    /**
     * Name, category and sub-category all come from the action's own actionName(), and the action
     * itself becomes the slots.
     */
    public static <A extends IntentionAction, S> Intention<S> newInstance(
        IntentionInfo info, A action
    ) {
        return new Intention<S>(action.actionName().intentName(),
          info, (S) action,
          action.actionName().getCategory(), action.actionName().getSubCategory());
    }

    public static <A extends IntentionAction, S> Intention<S> newInstance(
            IntentionInfo info, A action,
            String category, String subCategory) {
        return new Intention<S>(action.actionName().intentName(), info,
                (S) action, category, subCategory);
    }

    /**
     * The task is converted to a JsonNode here through IntentUtils.writeDialogTask and stored as
     * the task node.
     */
    public static <A extends IntentionAction, S> Intention<S> newInstance(
            IntentionInfo info, A action, DialogTask task
    ) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonNode taskNode = IntentUtils.writeDialogTask(task);
        return new Intention<S>(action.actionName().intentName(), info, (S) action, action.actionName().getCategory(),
                                action.actionName().getSubCategory(), Optional.of(taskNode));
    }

    /**
     * Leaves every field null except task, which is EMPTY; no id is generated.
     */
    public Intention() {}

    public Intention(String name, IntentionInfo info, S slots, String category, String sub_category) {
        this.name = name;
        this.info = info;
        this.slots = slots;
        this.category = category;
        this.sub_category = sub_category;

        // Generate Request ID
        this.id = Intention.genRequestId();
    }

    public Intention(String name, IntentionInfo info, S slots, String category, String sub_category, Optional<JsonNode> task) {
        this.name = name;
        this.info = info;
        this.slots = slots;
        this.category = category;
        this.sub_category = sub_category;
        this.task = task;

        // Generate Request ID
        this.id = Intention.genRequestId();
    }

    /**
     * Takes the id as given instead of generating one, and leaves task EMPTY.
     */
    public Intention(String name, IntentionInfo info, S slots, String category, String sub_category, String id) {
        this.name = name;
        this.info = info;
        this.slots = slots;
        this.category = category;
        this.sub_category = sub_category;
        this.id = id;
    }

    /**
     * Returns EMPTY when the registry has no entry for the name. Otherwise the slots are converted
     * with slotAs, and the returned name is the one that action computes, not the registry's
     * entry.
     */
    public Optional<action.ActionName> actionName() throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        Optional<action.ActionName> action = ActionFormatRegistry.findActionName(name);
        if (!action.isPresent()) {
            return Optional.EMPTY;
        } else {
            IntentionAction ia = slotAs();
            return new Optional<>(ia.actionName());
        }
    }

    /**
     * Parses the stored JSON node through IntentUtils.readDialogTask on every call.
     */
    public Optional<DialogTask> dialogTask() throws JsonProcessingException {
        if (!task.isPresent()) return Optional.EMPTY;
        else return Optional.of(IntentUtils.readDialogTask(task.get()));
    }

    public String getCategory() {
        return category;
    }

    public String getId() {
        return id;
    }

    public IntentionInfo getInfo() {
        return info;
    }

    public String getName() {
        return this.name;
    }

    public S getSlots() {
        return slots;
    }

    public String getSubCategory() {
        return sub_category;
    }

    public Optional<JsonNode> getTask() {
        return task;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Stores the task in serialized form, replacing any previous task node.
     */
    public void setDialogTask(DialogTask dialogTask) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        this.task = Optional.of(IntentUtils.writeDialogTask(dialogTask));
    }

    public void setInfo(IntentionInfo info) {
        this.info = info;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSlots(S slots) {
        this.slots = slots;
    }

    public void setSubCategory(String sub_category) {
        this.sub_category = sub_category;
    }

    public void setTask(Optional<JsonNode> task) {
        this.task = task;
    }

    /**
     * Plain concatenation: category "a", sub_category "b" and name "c" give "a.b.c", and a null
     * part appears as the text "null".
     */
    public String signature() {
        return category + "." + sub_category + "." + name;
    }

    /**
     * Serializes the whole intention and looks up key under "slots". A missing key gives EMPTY;
     * otherwise the node is read as a slot whose values have type clazz.
     */
    public <V>  Optional<Slot<V>> slot(String key, Class<?> clazz) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        JsonNode node = IntentUtils.writeIntention(this).get("slots").get(key);
        if (node == null) return Optional.EMPTY;
        return Optional.of(IntentUtils.<V>readSlot(node, clazz));
    }

    public <A> A slotAs() throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        Optional<action.ActionName> action = ActionFormatRegistry.findActionName(getName());

        // Conversion needs both a raw JsonNode and a registered name. Typed slots, or JSON under
        // an unknown name, are returned as they are under an unchecked cast.
        if (slots instanceof JsonNode && action.isPresent()) {
            return (A) IntentUtils.readAction((JsonNode) slots, action.get());
        } else {
            return (A) slots;
        }
    }

    /**
     * Each field of the serialized "slots" object becomes one entry, read as a Slot holding
     * JsonNode values; the HashMap keeps no order.
     */
    public Map<String, Slot<JsonNode>> slotMap() throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        JsonNode entities = IntentUtils.writeIntention(this).get("slots");
        Map<String, Slot<JsonNode>> res = new HashMap<String, Slot<JsonNode>>();
        Iterator<Map.Entry<String, JsonNode>> iterator = entities.fields();
        while(iterator.hasNext()) {
            Map.Entry<String, JsonNode> entity = iterator.next();
            Slot<JsonNode> entityNode = IntentUtils.readSlot(entity.getValue(), JsonNode.class);
            res.put(entity.getKey(), entityNode);
        }
        return res;
    }

    public <V> List<V>  slotValue(String key) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // Reads the "values" array of the named slot and converts it with IntentUtils.fromJsonNode
        // into an untyped List.
        JsonNode node = IntentUtils.writeIntention(this).get("slots").get(key).get("values");
        return IntentUtils.fromJsonNode(node, List.class);
    }

    /**
     * Passes the object itself to IntentUtils.toJsonString, whereas toString serializes the node
     * from writeIntention.
     */
    public String toJsonString() throws JsonProcessingException {
        return IntentUtils.toJsonString(this);
    }

    @Override
    public String toString() {
        // Each checked exception is rethrown wrapped in a RuntimeException, because toString
        // cannot declare them.
        try {
            return IntentUtils.toJsonString(IntentUtils.writeIntention(this));
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
