/*
 * Holds two optional boolean flags for a domain feature, blacklist entity and meaningful entity,
 * each empty until its setter runs. The setters take primitive booleans and return this for
 * chaining, so a flag, once set, can change value but never return to empty.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainFeatureType;
import com.xiaomi.common.Optional;

public class StationFeature implements DomainFeatureType {
    private Optional<Boolean> is_blacklist_entity = (Optional<Boolean>) Optional.EMPTY;
    private Optional<Boolean> is_meaningful_entity = (Optional<Boolean>) Optional.EMPTY;

    public Optional<Boolean> isBlacklistEntity() {
        return this.is_blacklist_entity;
    }

    public Optional<Boolean> isMeaningfulEntity() {
        return this.is_meaningful_entity;
    }

    public StationFeature setIsBlacklistEntity(boolean z) {
        this.is_blacklist_entity = Optional.of(Boolean.valueOf(z));
        return this;
    }

    public StationFeature setIsMeaningfulEntity(boolean z) {
        this.is_meaningful_entity = Optional.of(Boolean.valueOf(z));
        return this;
    }
}
