package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

/**
 * Links two artists, start and end, with the relations between them; those three slots are
 * required. common_relation_entities and semantic_info are optional.
 */
public class CharacterRelationship<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private Slot<Miai.Artist> start;

    @Required
    private Slot<Miai.Artist> end;

    private Optional<Slot<Knowledge.RelationEntity>> common_relation_entities = (Optional<Slot<Knowledge.RelationEntity>>) Optional.EMPTY;

    @Required
    private Slot<Knowledge.Relation> relations;

    private Optional<Slot<Knowledge.SemanticInfo>> semantic_info = (Optional<Slot<Knowledge.SemanticInfo>>) Optional.EMPTY;

    public CharacterRelationship() {
    }

    /**
     * Fills exactly the three required slots; the optional ones stay EMPTY.
     */
    public CharacterRelationship(Slot<Miai.Artist> start,
                                 Slot<Miai.Artist> end,
                                 Slot<Knowledge.Relation> relations) {
        this.start = start;
        this.end = end;
        this.relations = relations;
    }

    /**
     * start, end and relations are read with no presence check. The two optional slots are set
     * only when node.q reports their key and otherwise stay EMPTY. entityType is not used.
     */
    public static CharacterRelationship read(JsonNode node, Optional<String> entityType) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        CharacterRelationship e = new CharacterRelationship();
        e.setStart(IntentUtils.readSlot(node.o("start"), Miai.Artist.class));
        e.setEnd(IntentUtils.readSlot(node.o("end"), Miai.Artist.class));
        e.setRelations(IntentUtils.readSlot(node.o("relations"), Knowledge.Relation.class));
        if (node.q("common_relation_entities")) {
            e.setCommonRelationEntities(IntentUtils.readSlot(node.o("common_relation_entities"), Knowledge.RelationEntity.class));
        }
        if (node.q("semantic_info")) {
            e.setSemanticInfo(IntentUtils.readSlot(node.o("semantic_info"), Knowledge.SemanticInfo.class));
        }

        return e;
    }

    /**
     * The three required slots are written whatever they hold, including null left by the
     * no-argument constructor. The optional slots produce a key only when present.
     */
    public static JsonNode write(CharacterRelationship e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        node.A(IntentUtils.writeSlot(e.start), "start");
        node.A(IntentUtils.writeSlot(e.end), "end");
        node.A(IntentUtils.writeSlot(e.relations), "relations");
        if (e.common_relation_entities.isPresent()) {
            node.A(IntentUtils.writeSlot((Slot) e.common_relation_entities.get()), "common_relation_entities");
        }
        if (e.semantic_info.isPresent()) {
            node.A(IntentUtils.writeSlot((Slot) e.semantic_info.get()), "semantic_info");
        }

        return node;
    }

    @Override
    public T entity() {
        // A new general is built per call; the cast to T is unchecked.
        return (T) new general();
    }

    public Optional<Slot<Knowledge.RelationEntity>> getCommonRelationEntities() {
        return this.common_relation_entities;
    }

    @Required
    public Slot<Miai.Artist> getEnd() {
        return this.end;
    }

    @Required
    public Slot<Knowledge.Relation> getRelations() {
        return this.relations;
    }

    public Optional<Slot<Knowledge.SemanticInfo>> getSemanticInfo() {
        return this.semantic_info;
    }

    @Required
    public Slot<Miai.Artist> getStart() {
        return this.start;
    }

    /**
     * After any set call the slot counts as present for write. No method here sets it back to
     * EMPTY.
     */
    public CharacterRelationship setCommonRelationEntities(Slot<Knowledge.RelationEntity> common_relation_entities) {
        this.common_relation_entities = Optional.of(common_relation_entities);
        return this;
    }

    @Required
    public CharacterRelationship setEnd(Slot<Miai.Artist> end) {
        this.end = end;
        return this;
    }

    @Required
    public CharacterRelationship setRelations(Slot<Knowledge.Relation> relations) {
        this.relations = relations;
        return this;
    }

    public CharacterRelationship setSemanticInfo(Slot<Knowledge.SemanticInfo> semantic_info) {
        this.semantic_info = Optional.of(semantic_info);
        return this;
    }

    @Required
    public CharacterRelationship setStart(Slot<Miai.Artist> start) {
        this.start = start;
        return this;
    }
}
