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

@SuppressWarnings("unused")
public class Covid19Service<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Required and not wrapped in Optional. The no-arg constructor leaves it null until set.
     */
    @Required
    private Slot<String> service_name;

    public Covid19Service() {
    }

    public Covid19Service(Slot<String> service_name) {
        this.service_name = service_name;
    }

    /**
     * entityType to json
     */
    public static JsonNode write(Covid19Service value) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

        // Written without a presence check, unlike optional slots elsewhere, so service_name must
        // be set before write is called.
        root.set(IntentUtils.writeSlot(value.service_name), "service_name");

        return root;
    }

    /**
     * json to entityType
     */
    public static Covid19Service read(JsonNode data, Optional<String> suffix) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, JsonProcessingException {
        Covid19Service result = new Covid19Service();

        // Read unconditionally, so the input is expected to carry service_name. suffix is unused
        // because this domain has no entity type.
        result.setServiceName(IntentUtils.readSlot(data.o("service_name"), String.class));

        return result;
    }

    @Override
    public T entity() {
        return (T)new general();
    }

    @Required
    public Slot<String> getServiceName() {
        return service_name;
    }

    @Required
    public Covid19Service setServiceName(Slot<String> value) {
        this.service_name = value;
        return this;
    }

}
