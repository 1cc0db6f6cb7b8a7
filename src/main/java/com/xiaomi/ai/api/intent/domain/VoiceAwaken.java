/*
 * Models the VoiceAwaken intent domain: a required entity_type, with the nested setting class as
 * the group defined here, holding an optional Boolean custom_design slot. The static read hands
 * the whole node, the name "VoiceAwaken" and key$ to IntentUtils.readEntityType and wraps the
 * result. write returns whatever node writeEntityType produces for entity_type and adds nothing,
 * since this domain has no slots outside the group.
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

public class VoiceAwaken<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * 语音唤醒相关意图
     */
    @Required private T entity_type;
    /**
     * The empty default comes from the field initializer, so the empty constructor still leaves
     * custom_design empty.
     */
    public static class setting implements EntityType {
        private Optional<Slot<Boolean>> custom_design = (Optional<Slot<Boolean>>) Optional.EMPTY;
        public static setting read(JsonNode obj_in) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            setting out = new setting();
            // Read as a Boolean slot only when the key exists; otherwise the slot stays empty and
            // write leaves the key out, so {} round-trips to {}.
            if (obj_in.has("custom_design")) {
                out.setCustomDesign(IntentUtils.<Boolean>readSlot(obj_in.get("custom_design"), Boolean.class));
            }
            return out;
        }

        public static JsonObjectNode write(setting obj_out) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode out = IntentUtils.objectMapper.createObjectNode();
            if (obj_out.custom_design.isPresent()) {
                out.set((IntentUtils.<Boolean>writeSlot(obj_out.custom_design.get())), "custom_design");
            }
            return out;
        }

        public setting() {
            
        }

        public Optional<Slot<Boolean>> getCustomDesign() {
            return this.custom_design;
        }

        public setting setCustomDesign(Slot<Boolean> value) {
            this.custom_design = Optional.<Slot<Boolean>>of(value);
            return this;
        }
    }

    public static VoiceAwaken read(JsonNode obj_in, Optional<String> key$) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        VoiceAwaken out = new VoiceAwaken<EntityType>(IntentUtils.<EntityType>readEntityType(obj_in, "VoiceAwaken", key$));
        return out;
    }

    public static JsonNode write(VoiceAwaken obj_out) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Casts the group's node to JsonObjectNode and returns it as is.
        JsonObjectNode out = (JsonObjectNode) (IntentUtils.writeEntityType(obj_out.entity_type));
        return out;
    }

    /**
     * Leaves entity_type null until setEntityType is called; read uses the one-argument
     * constructor instead.
     */
    public VoiceAwaken() {
        
    }

    @Override
    public T entity() {
        // Returns the stored group itself rather than a new general, so changes made through it
        // reach later writes.
        return this.entity_type;
    }

    /**
     * 语音唤醒相关意图
     */
    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * 语音唤醒相关意图
     */
    @Required
    public VoiceAwaken setEntityType(T value) {
        // No null check; the last value set is what entity() and write use.
        this.entity_type = value;
        return this;
    }

    public VoiceAwaken(T entity_type) {
        this.entity_type = entity_type;
    }
}
