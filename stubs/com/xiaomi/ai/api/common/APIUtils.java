/*
 * Stand-in for com.xiaomi.ai.api.common.APIUtils of the AI engine's API library (not served by any
 * registry): the JSON form of events and instructions. Its mapper is set up the way
 * IntentUtils sets up the intent mapper: fields only (any visibility), unknown keys ignored,
 * unknown enum names read as the enum's default, Optional/List/Set/Map members left out when
 * absent, and a missing required value fails the write (NullValueSerializer). Trees are made of
 * JsonObjectNode/JsonArray2. An instruction's payload is read into the class whose NamespaceName
 * matches its header, or kept as the JSON node when no such class is known.
 */
package com.xiaomi.ai.api.common;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ser.DefaultSerializerProvider;
import com.xiaomi.ai.api.Internal;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.SpeechRecognizer;
import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.ai.api.Sys;
import com.xiaomi.common.Optional;
import com.xiaomi.ext.ActivityResultCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import json.JsonNodeMapper;

public class APIUtils {
    private static final JsonNodeMapper objectMapper = buildObjectMapper();

    /** Full name ("Template.General") to payload class, from the namespaces' NamespaceName marks. */
    private static final Map<String, Class<?>> payloadClasses = new HashMap<>();

    static {
        for (Class<?> namespace : new Class<?>[] {Template.class, Internal.class, Sys.class, SpeechRecognizer.class, SpeechSynthesizer.class}) {
            for (Class<?> cls : namespace.getDeclaredClasses()) {
                NamespaceName name = cls.getAnnotation(NamespaceName.class);
                if (name != null) {
                    payloadClasses.put(name.namespace() + "." + name.name(), cls);
                }
            }
        }
    }

    private static JsonNodeMapper buildObjectMapper() {
        DefaultSerializerProvider.Impl provider = new DefaultSerializerProvider.Impl();
        provider.setNullValueSerializer(new NullValueSerializer());
        JsonNodeMapper mapper = new JsonNodeMapper();
        mapper.setSerializerProvider(provider)
                .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
                .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
                .setSerializationInclusion(JsonInclude.Include.ALWAYS)
                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                .enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE)
                .registerModule(new ActivityResultCallback());
        JsonInclude.Value nonAbsent = JsonInclude.Value.construct(JsonInclude.Include.NON_ABSENT, JsonInclude.Include.NON_ABSENT);
        for (Class<?> type : new Class<?>[] {Optional.class, List.class, Set.class, Map.class}) {
            mapper.configOverride(type).setInclude(nonAbsent);
        }
        return mapper;
    }

    public static JsonNodeMapper getObjectMapper() {
        return objectMapper;
    }

    public static String toJsonString(Object obj) throws JsonProcessingException {
        return objectMapper.writeValueAsString(obj);
    }

    public static Instruction readInstruction(String json) throws IOException {
        JsonNode tree = objectMapper.readTree(json);
        InstructionHeader header = objectMapper.treeToValue(tree.get("header"), InstructionHeader.class);
        JsonNode payloadNode = tree.get("payload");
        Class<?> payloadClass = payloadClasses.get(header.getFullName());
        Object payload = payloadClass == null || payloadNode == null ? payloadNode : objectMapper.treeToValue(payloadNode, payloadClass);
        return new Instruction(header, payload);
    }

    public static Event buildEvent(EventPayload payload) {
        return buildEvent(payload, null, null);
    }

    /**
     * An event for payload, named by the payload class's NamespaceName, with the given context
     * events (may be null) and id (a new random id when null).
     */
    public static Event buildEvent(EventPayload payload, List<Event> context, String id) {
        NamespaceName name = payload.getClass().getAnnotation(NamespaceName.class);
        if (name == null) {
            throw new IllegalArgumentException(payload.getClass().getName() + " has no NamespaceName");
        }
        EventHeader header = new EventHeader(name.namespace(), name.name()).setId(id != null ? id : randomRequestId(false));
        return new Event(header, payload).setContext(context);
    }

    /** A new random id: the 36-character UUID form with dashes, or its 32 hex digits without. */
    public static String randomRequestId(boolean withDashes) {
        String id = UUID.randomUUID().toString();
        return withDashes ? id : id.replace("-", "");
    }
}
