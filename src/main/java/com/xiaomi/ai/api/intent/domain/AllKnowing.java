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

public class AllKnowing<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Optional slots start as EMPTY rather than null, so write can call isPresent directly and the
     * four-argument constructor leaves them absent.
     */
    private Optional<Slot<String>> claim_result = (Optional<Slot<String>>)Optional.EMPTY;
    @Required
    private Slot<String> source_domain;
    private Optional<Slot<String>> topic_domain = (Optional<Slot<String>>)Optional.EMPTY;
    @Required
    private Slot<String> topic_name;
    @Required
    private Slot<String> topic_to_speak;
    @Required
    private Slot<String> topic_type;

    /**
     * Leaves all four required slots null until their setters run.
     */
    public AllKnowing() {}

    public static AllKnowing read(JsonNode node, Optional<String> domain)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        AllKnowing entity = new AllKnowing();
        entity.setTopicName(IntentUtils.<String>readSlot(node.o("topic_name"), String.class));
        entity.setTopicType(IntentUtils.<String>readSlot(node.o("topic_type"), String.class));
        entity.setTopicToSpeak(IntentUtils.<String>readSlot(node.o("topic_to_speak"), String.class));
        entity.setSourceDomain(IntentUtils.<String>readSlot(node.o("source_domain"), String.class));
        // Only the optional keys are guarded by q; the required keys above are read
        // unconditionally.
        if (node.q("topic_domain")) {
            entity.setTopicDomain(IntentUtils.<String>readSlot(node.o("topic_domain"), String.class));
        }
        if (node.q("claim_result")) {
            entity.setClaimResult(IntentUtils.<String>readSlot(node.o("claim_result"), String.class));
        }
        return entity;
    }

    public static JsonNode write(AllKnowing entity)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        node.put(IntentUtils.<String>writeSlot(entity.topic_name), "topic_name");
        node.put(IntentUtils.<String>writeSlot(entity.topic_type), "topic_type");
        node.put(IntentUtils.<String>writeSlot(entity.topic_to_speak), "topic_to_speak");
        node.put(IntentUtils.<String>writeSlot(entity.source_domain), "source_domain");
        // Empty optional slots are left out of the output, matching the guarded reads, so an
        // absent key stays absent after a read and write.
        if (entity.topic_domain.isPresent()) {
            node.put(IntentUtils.<String>writeSlot((Slot) entity.topic_domain.get()), "topic_domain");
        }
        if (entity.claim_result.isPresent()) {
            node.put(IntentUtils.<String>writeSlot((Slot) entity.claim_result.get()), "claim_result");
        }
        return node;
    }

    @Override
    public T entity() {
        return (T) new general();
    }

    public Optional<Slot<String>> getClaimResult() {
        return this.claim_result;
    }

    @Required
    public Slot<String> getSourceDomain() {
        return this.source_domain;
    }

    public Optional<Slot<String>> getTopicDomain() {
        return this.topic_domain;
    }

    @Required
    public Slot<String> getTopicName() {
        return this.topic_name;
    }

    @Required
    public Slot<String> getTopicToSpeak() {
        return this.topic_to_speak;
    }

    @Required
    public Slot<String> getTopicType() {
        return this.topic_type;
    }

    /**
     * Always wraps in Optional.of, and no setter here clears the slot back to EMPTY once it is
     * set.
     */
    public AllKnowing setClaimResult(Slot<String> claim_result) {
        this.claim_result = Optional.<Slot<String>>of(claim_result);
        return this;
    }

    @Required
    public AllKnowing setSourceDomain(Slot<String> source_domain) {
        this.source_domain = source_domain;
        return this;
    }

    public AllKnowing setTopicDomain(Slot<String> topic_domain) {
        this.topic_domain = Optional.<Slot<String>>of(topic_domain);
        return this;
    }

    @Required
    public AllKnowing setTopicName(Slot<String> topic_name) {
        this.topic_name = topic_name;
        return this;
    }

    @Required
    public AllKnowing setTopicToSpeak(Slot<String> topic_to_speak) {
        this.topic_to_speak = topic_to_speak;
        return this;
    }

    @Required
    public AllKnowing setTopicType(Slot<String> topic_type) {
        this.topic_type = topic_type;
        return this;
    }

    /**
     * Sets the four required slots only; topic_domain and claim_result keep their EMPTY defaults.
     */
    public AllKnowing(Slot<String> topic_name, Slot<String> topic_type, Slot<String> topic_to_speak, Slot<String> source_domain) {
        this.topic_name = topic_name;
        this.topic_type = topic_type;
        this.topic_to_speak = topic_to_speak;
        this.source_domain = source_domain;
    }
}
