/*
 * Describes one slot's definition (name, whether it is required, type and an optional value list)
 * as a mutable bean whose setters return this so that calls chain.
 */
package com.xiaomi.ai.api.intent;

import com.xiaomi.common.Optional;

import java.util.List;

public class SlotInfo {

    private String name;

    private boolean required;

    private String type;

    /**
     * Defaults to EMPTY so getValues is non-null after the no-arg or three-argument constructor;
     * name and type have no default and stay null.
     */
    private Optional<List<String>> values = (Optional<List<String>>) Optional.EMPTY;

    public SlotInfo() {
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Optional<List<String>> getValues() {
        return values;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Chained use: new SlotInfo().setName(n).setRequired(true) returns the same instance.
     */
    public SlotInfo setName(String name) {
        this.name = name;
        return this;
    }

    public SlotInfo setRequired(boolean required) {
        this.required = required;
        return this;
    }

    public SlotInfo setType(String type) {
        this.type = type;
        return this;
    }

    public SlotInfo setValues(Optional<List<String>> values) {
        this.values = values;
        return this;
    }

    public SlotInfo(String name, boolean required, String type) {
        this.name = name;
        this.required = required;
        this.type = type;
    }

    public SlotInfo(String name, boolean required, String type, Optional<List<String>> values) {
        this.name = name;
        this.required = required;
        this.type = type;
        this.values = values;
    }

}
