/*
 * Models an exchange-rate intent entity whose only data is one required String answer slot. read
 * and write convert between it and a JSON object holding just an "answer" key, and entity()
 * ignores T and returns a new general instance on each call.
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

public class ExchangeRate<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private Slot<String> answer;

    public static ExchangeRate read(JsonNode json, Optional<String> entityPath) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        ExchangeRate obj = new ExchangeRate();
        // answer is read without a has check, so the key is expected in the JSON; Jackson's get
        // returns null for a missing key, and that null goes straight to readSlot.
        obj.setAnswer(IntentUtils.readSlot(json.get("answer"), String.class));
        return obj;
    }

    public static JsonNode write(ExchangeRate obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        // Written unconditionally, in line with its @Required marking.
        node.putField(IntentUtils.writeSlot(obj.answer), "answer");
        return node;
    }

    @Override
    public T entity() {
        // Always reports the general entity type.
        return (T) new general();
    }

    /**
     * @return slot answer.
     */
    @Required
    public Slot<String> getAnswer() {
        return this.answer;
    }

    /**
     * @param answer slot answer to set
     */
    @Required
    public ExchangeRate setAnswer(Slot<String> answer) {
        this.answer = answer;
        return this;
    }

    /**
     * Leaves answer null until setAnswer is called.
     */
    public ExchangeRate(){
    }

    // Sets the required answer slot.
    public ExchangeRate(Slot<String> answer){
        this.answer = answer;
    }

}
