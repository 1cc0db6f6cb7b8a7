/*
 * Converts a phone-bill intent entity between a JsonNode and a PhoneBill instance through four
 * optional String slots: value, recharge_name, recharge_code and multi_person. It stores no entity
 * type. read therefore builds the object with the no-argument constructor, and write starts from
 * an empty object node rather than from IntentUtils.writeEntityType.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class PhoneBill<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * All four slots default to the shared EMPTY, so an instance with nothing set writes as an
     * empty object.
     */
    private Optional<Slot<String>> value = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> recharge_name = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> recharge_code = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> multi_person = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * entityParamName is accepted but not used. Each of the four keys is read only when present
     * and is decoded as a String slot.
     */
    public static PhoneBill read(JsonNode j, Optional<String> entityParamName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        PhoneBill phoneBill = new PhoneBill();
        if (j.has("value")) {
            phoneBill.setValue(IntentUtils.readSlot(j.get("value"), String.class));
        }

        if (j.has("recharge_name")) {
            phoneBill.setRechargeName(IntentUtils.readSlot(j.get("recharge_name"), String.class));
        }

        if (j.has("recharge_code")) {
            phoneBill.setRechargeCode(IntentUtils.readSlot(j.get("recharge_code"), String.class));
        }

        if (j.has("multi_person")) {
            phoneBill.setMultiPerson(IntentUtils.readSlot(j.get("multi_person"), String.class));
        }

        return phoneBill;
    }

    public static JsonNode write(PhoneBill phoneBill) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Starts from a fresh empty node because there is no entity_type to serialize; the output
        // holds only present slots, in declaration order.
        JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
        if (phoneBill.value.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot)phoneBill.value.get()), "value");
        }

        if (phoneBill.recharge_name.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot)phoneBill.recharge_name.get()), "recharge_name");
        }

        if (phoneBill.recharge_code.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot)phoneBill.recharge_code.get()), "recharge_code");
        }

        if (phoneBill.multi_person.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot)phoneBill.multi_person.get()), "multi_person");
        }

        return objectNode;
    }

    /**
     * Builds a new general on every call and casts it unchecked to T, since the instance keeps no
     * entity type of its own.
     */
    @Override
    public T entity() {
        return (T) new general();
    }

    public Optional<Slot<String>> getMultiPerson() {
        return this.multi_person;
    }

    public Optional<Slot<String>> getRechargeCode() {
        return this.recharge_code;
    }

    public Optional<Slot<String>> getRechargeName() {
        return this.recharge_name;
    }

    public Optional<Slot<String>> getValue() {
        return this.value;
    }

    public PhoneBill setMultiPerson(Slot<String> value) {
        this.multi_person = Optional.of(value);
        return this;
    }

    public PhoneBill setRechargeCode(Slot<String> value) {
        this.recharge_code = Optional.of(value);
        return this;
    }

    public PhoneBill setRechargeName(Slot<String> value) {
        this.recharge_name = Optional.of(value);
        return this;
    }

    /**
     * Fills the slot written under the JSON key value; like the other setters, it returns this for
     * chaining.
     */
    public PhoneBill setValue(Slot<String> value) {
        this.value = Optional.of(value);
        return this;
    }

}
