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

/**
 * TelephoneAssistant intent: a required package_name slot and a fixed general entity.
 */
public class TelephoneAssistant<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private Slot<String> package_name;

    public TelephoneAssistant() {
    }

    public TelephoneAssistant(Slot<String> package_name) {
        this.package_name = package_name;
    }

    @Override
    public T entity() {
        // Returns a fresh general on each call. The cast to T is unchecked.
        return (T) new general();
    }

    @Required
    public Slot<String> getPackageName() {
        return package_name;
    }

    @Required
    public TelephoneAssistant setPackageName(Slot<String> package_name) {
        this.package_name = package_name;
        return this;
    }

    public static TelephoneAssistant read(JsonNode node, Optional<String> type) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The type hint is ignored.
        TelephoneAssistant raw = new TelephoneAssistant();
        // package_name is required, so it is read without a presence check.
        raw.setPackageName(IntentUtils.readSlot(node.o("package_name"), String.class));
        return raw;
    }

    public static JsonNode write(TelephoneAssistant raw) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
        // Written unconditionally, even when package_name was never set.
        objectNode.set(IntentUtils.writeSlot(raw.package_name), "package_name");
        return objectNode;
    }
}
