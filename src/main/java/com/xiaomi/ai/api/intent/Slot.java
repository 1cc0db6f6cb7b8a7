/*
 * Generic container for one slot's values plus optional metadata: relation, expression, scores,
 * hits and resolutions. Factory methods build single-value slots and can attach resolutions. The
 * fluent resolution method replaces them from an array, and score and value read only the first
 * score and the first value.
 */
package com.xiaomi.ai.api.intent;

import com.xiaomi.common.Optional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 表示一个槽位中的相关信息.
 */
public class Slot<V> {
    /**
     * 槽位的值。
     */
    private List<V> values;

    /**
     * 实体相对于用户说话内容的关联方式。
     */
    private Optional<ValueRelation> relation;

    /**
     * 用大白话表示的slot
     */
    private Optional<String> expression;

    /**
     * 置信度.
     */
    private Optional<List<Double>> scores;

    private Optional<Integer> hits;

    private Optional<List<Resolution>> resolution;

    /**
     * Every Optional field starts as the shared static EMPTY, cast to that field's type, so
     * getters return a non-null Optional until a setter stores something else; values stays null
     * here.
     */
    public Slot() {
        this.resolution = (Optional<List<Resolution>>) Optional.EMPTY;
        this.relation = (Optional<ValueRelation>) Optional.EMPTY;
        this.expression = (Optional<String>) Optional.EMPTY;
        this.scores = (Optional<List<Double>>) Optional.EMPTY;
        this.hits = (Optional<Integer>) Optional.EMPTY;
    }

    public Slot(List<V> values) {
        this.resolution = (Optional<List<Resolution>>) Optional.EMPTY;
        this.relation = (Optional<ValueRelation>) Optional.EMPTY;
        this.expression = (Optional<String>) Optional.EMPTY;
        this.scores = (Optional<List<Double>>) Optional.EMPTY;
        this.hits = (Optional<Integer>) Optional.EMPTY;
        this.values = values;
    }

    public static <V> Slot<V> newInstance(V value) {
        List<V> values = new ArrayList<>(1);
        values.add(value);
        return new Slot<V>(values);
    }

    /**
     * Wraps the single resolution in a new one-element list, e.g. newInstance(v, r) gives values
     * [v] and a present resolution holding [r].
     */
    public static <V> Slot<V> newInstance(V value, Resolution resolution) {
        Slot<V> slot = newInstance(value);
        List<Resolution> resolutions = new ArrayList<>(1);
        resolutions.add(resolution);
        slot.setResolution(new Optional<>(resolutions));
        return slot;
    }

    public static <V> Slot<V> newInstance(V value, List<Resolution> resolutions) {
        Slot<V> slot = newInstance(value);
        slot.setResolution(new Optional<>(resolutions));
        return slot;
    }

    public Optional<String> getExpression() {
        return expression;
    }

    public Optional<Integer> getHits() {
        return hits;
    }

    public Optional<ValueRelation> getRelation() {
        return relation;
    }

    public Optional<List<Resolution>> getResolution() {
        return resolution;
    }

    public Optional<List<Double>> getScores() {
        return scores;
    }

    public List<V> getValues() {
        return values;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the given array, so later writes to the
     * array show through and add or remove on the list throws.
     */
    public Slot<V> resolution(Resolution[] resolutions) {
        List<Resolution> resolutionList = Arrays.asList(resolutions);
        this.resolution = new Optional<>(resolutionList);
        return this;
    }

    /**
     * Reads only the first score; e.g. scores [0.8, 0.3] give 0.8, while absent or empty scores
     * pass null to ofNullable.
     */
    public Optional<Double> score() {
        return Optional.ofNullable(this.scores.isPresent() && !this.scores.get().isEmpty()
                ? this.scores.get().get(0) : null);
    }

    public void setExpression(Optional<String> expression) {
        this.expression = expression;
    }

    public void setHits(Optional<Integer> hits) {
        this.hits = hits;
    }

    public void setRelation(Optional<ValueRelation> relation) {
        this.relation = relation;
    }

    public void setResolution(Optional<List<Resolution>> resolution) {
        this.resolution = resolution;
    }

    public void setScores(Optional<List<Double>> scores) {
        this.scores = scores;
    }

    /**
     * Throws IndexOutOfBoundsException when values is empty.
     */
    public V value() {
        return values.get(0);
    }
}
