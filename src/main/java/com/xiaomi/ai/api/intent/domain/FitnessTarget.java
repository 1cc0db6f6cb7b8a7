/*
 * Models a fitness-target intent whose entity type is supplied by the caller or read from JSON,
 * not fixed to `general`. The `FitnessMode` and `UnitType` enums from `Fitness` are reused for its
 * slots. Mode and entity type are required. Goal and unit are optional and, as in `Fitness`, read
 * only when their keys exist and written only when present. `write` starts from the entity type's
 * own JSON object and adds the slots to it, so both share one flat object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.domain.Fitness.FitnessMode;
import com.xiaomi.ai.api.intent.domain.Fitness.UnitType;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class FitnessTarget<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<Double>> getGoal() {
        return goal;
    }

    @Required
    public Slot<FitnessMode> getMode() {
        return mode;
    }

    public Optional<Slot<UnitType>> getUnit() {
        return unit;
    }

    @Override
    public T entity() {
        // Returns the stored entity type, which is null until it is set by a constructor or
        // `setEntityType`.
        return entity_type;
    }

    @Required
    public FitnessTarget setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public FitnessTarget setGoal(Slot<Double> goal) {
        this.goal = Optional.of(goal);
        return this;
    }

    @Required
    public FitnessTarget setMode(Slot<FitnessMode> mode) {
        this.mode = mode;
        return this;
    }

    public FitnessTarget setUnit(Slot<UnitType> unit) {
        this.unit = Optional.of(unit);
        return this;
    }

    @Required
    private T entity_type;
    private Optional<Slot<Double>> goal = Optional.EMPTY;
    @Required
    private Slot<FitnessMode> mode;
    private Optional<Slot<UnitType>> unit = Optional.EMPTY;





    public FitnessTarget(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Fills both required members, so only the optional goal and unit remain to set.
     */
    public FitnessTarget(T entity_type, Slot<FitnessMode> mode) {
        this.entity_type = entity_type;
        this.mode = mode;
    }

    public FitnessTarget() {
    }

    public static FitnessTarget read(JsonNode node, Optional<String> key) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The entity type is read first from the same node, with this domain's name and the
        // caller's key passed through. The mode and optional slots are then read from the node.
        FitnessTarget<?> ret = new FitnessTarget<>(IntentUtils.readEntityType(node,"FitnessTarget",key));
        ret.setMode(IntentUtils.readSlot(node.get("mode"), FitnessMode.class));
        if (node.has("goal")) {
            ret.setGoal(IntentUtils.readSlot(node.get("goal"),Double.class));
        }
        if (node.has("unit")) {
            ret.setUnit(IntentUtils.readSlot(node.get("unit"),UnitType.class));
        }
        return ret;
    }

    public static JsonNode write(FitnessTarget<?> instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast requires `writeEntityType` to return a `JsonObjectNode`; the slot keys are then
        // set on that object. A slot whose name matches one of the entity type's keys would
        // replace that key's value.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(instance.entity_type);
        node.set(IntentUtils.writeSlot(instance.mode), "mode");
        if (instance.goal.isPresent()) {
            node.set(IntentUtils.writeSlot(instance.goal.get()), "goal");
        }
        if (instance.unit.isPresent()) {
            node.set(IntentUtils.writeSlot(instance.unit.get()), "unit");
        }
        return node;
    }
}
