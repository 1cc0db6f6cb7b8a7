/*
 * Models an entrance-exam intent entity with four optional slots: a type string, a province, a
 * score year and a score string. read sets each slot only when its key appears in the node, and
 * write builds a new object node holding only the slots that are present, so an empty entity reads
 * from and writes to {}. Unlike EntityFeature, it stores no entity type or required field.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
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
 * T appears only in the cast made by entity(); no field of this class holds a T.
 */
public class EntranceExam<T extends EntityType> extends IntentionEntity<T, general> {
    
    private Optional<Slot<String>> type;

    
    private Optional<Slot<Miai.Province>> province;

    
    private Optional<Slot<Miai.Date>> score_year;

    
    private Optional<Slot<String>> score;

    /**
     * The four slots start as Optional.EMPTY so write can call isPresent on each without a null
     * check.
     */
    public EntranceExam() {
        type = Optional.EMPTY;
        province = Optional.EMPTY;
        score_year = Optional.EMPTY;
        score = Optional.EMPTY;
    }

    /**
     * Builds and returns a new general instance on every call, cast to T; no stored value is
     * returned.
     */
    @Override
    public T entity() {
        return (T) new general();
    }

    public Optional<Slot<Miai.Province>> getProvince() {
        return province;
    }

    public Optional<Slot<String>> getScore() {
        return score;
    }

    public Optional<Slot<Miai.Date>> getScoreYear() {
        return score_year;
    }

    public Optional<Slot<String>> getType() {
        return type;
    }

    /**
     * Setters wrap their argument with Optional.of and return the raw EntranceExam type for
     * chaining.
     */
    public EntranceExam setProvince(final Slot<Miai.Province> province) {
        this.province = Optional.of(province);
        return this;
    }

    public EntranceExam setScore(final Slot<String> score) {
        this.score = Optional.of(score);
        return this;
    }

    public EntranceExam setScoreYear(final Slot<Miai.Date> score_year) {
        this.score_year = Optional.of(score_year);
        return this;
    }

    public EntranceExam setType(final Slot<String> type) {
        this.type = Optional.of(type);
        return this;
    }

    /**
     * Each key is optional. Example: for {"province": P, "score": S}, province is read as a
     * Miai.Province slot and score as a String slot, while type and score_year stay EMPTY.
     */
    public static EntranceExam read(JsonNode node, Optional<String> type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        EntranceExam<EntityType> tmp = new EntranceExam<EntityType>();
        if (node.has("type")) {
            tmp.setType(IntentUtils.readSlot(node.get("type"), String.class));
        }
        if (node.has("province")) {
            tmp.setProvince(IntentUtils.readSlot(node.get("province"), Miai.Province.class));
        }
        if (node.has("score_year")) {
            // The score year is read as a Miai.Date slot, not as a plain string.
            tmp.setScoreYear(IntentUtils.readSlot(node.get("score_year"), Miai.Date.class));
        }
        if (node.has("score")) {
            tmp.setScore(IntentUtils.readSlot(node.get("score"), String.class));
        }
        return tmp;
    }

    /**
     * Starts from a new empty object node, unlike EntityFeature.write, which adds its keys to the
     * entity type's node.
     */
    public static JsonNode write(EntranceExam tmp) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode writed = IntentUtils.objectMapper.createObjectNode();
        if (tmp.type.isPresent()) {
            // tmp is a raw EntranceExam, so get returns Object and the cast to Slot is needed; set
            // takes the value before the key.
            writed.set(IntentUtils.writeSlot((Slot) tmp.type.get()), "type");
        }
        if (tmp.province.isPresent()) {
            writed.set(IntentUtils.writeSlot((Slot) tmp.province.get()), "province");
        }
        if (tmp.score_year.isPresent()) {
            writed.set(IntentUtils.writeSlot((Slot) tmp.score_year.get()), "score_year");
        }
        if (tmp.score.isPresent()) {
            writed.set(IntentUtils.writeSlot((Slot) tmp.score.get()), "score");
        }
        return writed;
    }

}
