/*
 * Three optional boolean features, each starting as Optional.EMPTY and made present through a
 * chained setter. The is-prefixed getters return the Optional itself, not a boolean, so callers
 * must handle the absent case.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainFeatureType;
import com.xiaomi.common.Optional;

public class MapFeature implements DomainFeatureType {
    private Optional<Boolean> is_meaningful_entity = Optional.EMPTY;
    private Optional<Boolean> is_blacklist_entity = Optional.EMPTY;
    private Optional<Boolean> is_keyword_match = Optional.EMPTY;

    /**
     * Absent and false differ: EMPTY means the flag was never set, while a present false was set
     * explicitly.
     */
    public Optional<Boolean> isBlacklistEntity() {
        return this.is_blacklist_entity;
    }

    /**
     * The parameter is a primitive boolean, autoboxed to Boolean for Optional.of, so a null cannot
     * be passed through this setter.
     */
    public MapFeature setIsBlacklistEntity(boolean value) {
        this.is_blacklist_entity = Optional.of(value);
        return this;
    }

    public Optional<Boolean> isKeywordMatch() {
        return this.is_keyword_match;
    }

    public MapFeature setIsKeywordMatch(boolean value) {
        this.is_keyword_match = Optional.of(value);
        return this;
    }

    public Optional<Boolean> isMeaningfulEntity() {
        return this.is_meaningful_entity;
    }

    public MapFeature setIsMeaningfulEntity(boolean value) {
        this.is_meaningful_entity = Optional.of(value);
        return this;
    }
}
