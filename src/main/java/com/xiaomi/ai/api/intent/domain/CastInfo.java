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
 * Entity whose type is always general. Title and cast are required. Videos, character and
 * semantic_info are optional and start as Optional.EMPTY, so write can test isPresent without a
 * null check.
 */
public class CastInfo<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<Knowledge.Individual>> videos = (Optional<Slot<Knowledge.Individual>>) Optional.EMPTY;

    private Optional<Slot<Miai.Artist>> character = (Optional<Slot<Miai.Artist>>) Optional.EMPTY;

    @Required
    private Slot<String> cast;

    private Optional<Slot<Knowledge.SemanticInfo>> semantic_info = (Optional<Slot<Knowledge.SemanticInfo>>) Optional.EMPTY;

    @Required
    private Slot<Miai.MovieName> title;

    public CastInfo() {
    }

    /**
     * Fills only the two required slots; the three optional ones stay EMPTY.
     */
    public CastInfo(Slot<Miai.MovieName> title,
                    Slot<String> cast) {
        this.title = title;
        this.cast = cast;
    }

    /**
     * entityType is not used here, because the type comes from entity(). Title and cast are read
     * with no presence check. The optional slots are set only when node.q reports their key, so a
     * missing key leaves that field EMPTY.
     */
    public static CastInfo read(JsonNode node, Optional<String> entityType) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        CastInfo e = new CastInfo();
        e.setTitle(IntentUtils.readSlot(node.o("title"), Miai.MovieName.class));
        e.setCast(IntentUtils.readSlot(node.o("cast"), String.class));
        if (node.q("videos")) {
            e.setVideos(IntentUtils.readSlot(node.o("videos"), Knowledge.Individual.class));
        }
        if (node.q("character")) {
            e.setCharacter(IntentUtils.readSlot(node.o("character"), Miai.Artist.class));
        }
        if (node.q("semantic_info")) {
            e.setSemanticInfo(IntentUtils.readSlot(node.o("semantic_info"), Knowledge.SemanticInfo.class));
        }

        return e;
    }

    /**
     * Title and cast are always written, even when the no-argument constructor left them null. An
     * optional slot produces a key only when it is present.
     */
    public static JsonNode write(CastInfo e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        node.A(IntentUtils.writeSlot(e.title), "title");
        node.A(IntentUtils.writeSlot(e.cast), "cast");
        if (e.videos.isPresent()) {
            node.A(IntentUtils.writeSlot((Slot) e.videos.get()), "videos");
        }
        if (e.character.isPresent()) {
            node.A(IntentUtils.writeSlot((Slot) e.character.get()), "character");
        }
        if (e.semantic_info.isPresent()) {
            node.A(IntentUtils.writeSlot((Slot) e.semantic_info.get()), "semantic_info");
        }

        return node;
    }

    @Override
    public T entity() {
        // A new general is built on every call; the cast to T is unchecked.
        return (T) new general();
    }

    @Required
    public Slot<String> getCast() {
        return this.cast;
    }

    public Optional<Slot<Miai.Artist>> getCharacter() {
        return this.character;
    }

    public Optional<Slot<Knowledge.SemanticInfo>> getSemanticInfo() {
        return this.semantic_info;
    }

    @Required
    public Slot<Miai.MovieName> getTitle() {
        return this.title;
    }

    public Optional<Slot<Knowledge.Individual>> getVideos() {
        return this.videos;
    }

    @Required
    public CastInfo setCast(Slot<String> cast) {
        this.cast = cast;
        return this;
    }

    public CastInfo setCharacter(Slot<Miai.Artist> character) {
        // Wrapping in Optional.of makes the slot present for write from now on. No method here
        // sets it back to EMPTY.
        this.character = Optional.of(character);
        return this;
    }

    public CastInfo setSemanticInfo(Slot<Knowledge.SemanticInfo> semantic_info) {
        this.semantic_info = Optional.of(semantic_info);
        return this;
    }

    @Required
    public CastInfo setTitle(Slot<Miai.MovieName> title) {
        this.title = title;
        return this;
    }

    public CastInfo setVideos(Slot<Knowledge.Individual> videos) {
        this.videos = Optional.of(videos);
        return this;
    }
}
