/*
 * Collects optional scores and flags for a music match and exposes them through the
 * DomainFeatureType contract. Each field starts as Optional.b in the constructor, and its setter
 * replaces it with Optional.c of the given value. Getters return the Optional itself, so callers
 * decide how to treat an unset value. Setters return this and can be chained, as in new
 * MusicFeature().setRank(1.0).setIntentScore(0.8).
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainFeatureType;
import com.xiaomi.common.Optional;

public class MusicFeature
    implements DomainFeatureType
{
    private Optional<Double> intent_score;

    private Optional<Double> whole_sim;

    private Optional<Double> rank;

    private Optional<Boolean> is_meaningful_entity;

    private Optional<Boolean> is_blacklist_entity;

    public MusicFeature()
    {
        this.intent_score = Optional.b;
        this.whole_sim = Optional.b;
        this.rank = Optional.b;
        this.is_meaningful_entity = Optional.b;
        this.is_blacklist_entity = Optional.b;
    }

    public Optional<Double> getIntentScore()
    {
        return this.intent_score;
    }

    public Optional<Double> getRank()
    {
        return this.rank;
    }

    public Optional<Double> getWholeSim()
    {
        return this.whole_sim;
    }

    public Optional<Boolean> isBlacklistEntity()
    {
        return this.is_blacklist_entity;
    }

    public Optional<Boolean> isMeaningfulEntity()
    {
        return this.is_meaningful_entity;
    }

    public MusicFeature setIntentScore(double intent_score)
    {
        // The primitive double is boxed before wrapping, so this setter and its siblings can never
        // store a null value.
        this.intent_score = Optional.c(intent_score);
        return this;
    }

    public MusicFeature setIsBlacklistEntity(boolean is_blacklist_entity)
    {
        this.is_blacklist_entity = Optional.c(is_blacklist_entity);
        return this;
    }

    public MusicFeature setIsMeaningfulEntity(boolean is_meaningful_entity)
    {
        this.is_meaningful_entity = Optional.c(is_meaningful_entity);
        return this;
    }

    public MusicFeature setRank(double rank)
    {
        this.rank = Optional.c(rank);
        return this;
    }

    public MusicFeature setWholeSim(double whole_sim)
    {
        this.whole_sim = Optional.c(whole_sim);
        return this;
    }
}
