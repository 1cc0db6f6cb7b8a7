/*
 * Holds two optional boolean flags of a video domain feature, each empty until its setter runs.
 * The setters take primitive booleans and return this, so calls chain and a flag that has been set
 * always holds true or false.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainFeatureType;
import com.xiaomi.common.Optional;

public class VideoFeature implements DomainFeatureType {
    private Optional<Boolean> is_meaningful_entity = (Optional<Boolean>) Optional.EMPTY;

    private Optional<Boolean> is_blacklist_entity = (Optional<Boolean>) Optional.EMPTY;

    public Optional<Boolean> isBlacklistEntity() {
        return this.is_blacklist_entity;
    }

    public Optional<Boolean> isMeaningfulEntity() {
        return this.is_meaningful_entity;
    }

    public VideoFeature setIsBlacklistEntity(boolean is_blacklist_entity) {
        this.is_blacklist_entity = Optional.of(is_blacklist_entity);
        return this;
    }

    public VideoFeature setIsMeaningfulEntity(boolean is_meaningful_entity) {
        this.is_meaningful_entity = Optional.of(is_meaningful_entity);
        return this;
    }

}
