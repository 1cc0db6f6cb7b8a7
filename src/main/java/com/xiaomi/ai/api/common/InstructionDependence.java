/*
 * Plain holder for an instruction dependence: the id of the instruction depended on, plus an
 * optional predicate string.
 */
package com.xiaomi.ai.api.common;

import com.xiaomi.common.Optional;

public class InstructionDependence {

    private String id;

    private Optional<String> predicate;

    public InstructionDependence() {
    }

    public String getId() {
        return id;
    }

    public Optional<String> getPredicate() {
        // A new Optional is built from the stored value on each call, so a field left null by the
        // no-arg constructor still yields an Optional, never null.
        return Optional.ofNullable(predicate != null && predicate.isPresent() ? predicate.get() : null);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPredicate(String predicate) {
        this.predicate = Optional.ofNullable(predicate);
    }

    public InstructionDependence(String id, Optional<String> predicate) {
        this.id = id;
        this.predicate = predicate;
    }
}
