/*
 * Data holder for one resolved slot value: a raw string plus an optional skill-specific value and
 * an optional JSON extension, with getters, setters and constructors that fill the first one, two
 * or all three fields.
 */
package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.common.Optional;

public class Resolution {

    private String raw_value;

    private Optional<String> skill_value;

    private Optional<JsonNode> ext;

    /**
     * Fields not set by a constructor stay null rather than holding an empty Optional, so callers
     * must check for null before calling isPresent on them.
     */
    public Resolution() {
    }

    public Optional<JsonNode> getExt() {
        return ext;
    }

    public String getRaw_value() {
        return raw_value;
    }

    public Optional<String> getSkill_value() {
        return skill_value;
    }

    public void setExt(Optional<JsonNode> ext) {
        this.ext = ext;
    }

    public void setRaw_value(String raw_value) {
        this.raw_value = raw_value;
    }

    public void setSkill_value(Optional<String> skill_value) {
        this.skill_value = skill_value;
    }

    public Resolution(String raw_value) {
        this.raw_value = raw_value;
    }

    public Resolution(String raw_value, Optional<String> skill_value) {
        this.raw_value = raw_value;
        this.skill_value = skill_value;
    }

    public Resolution(String raw_value, Optional<String> skill_value, Optional<JsonNode> ext) {
        this.raw_value = raw_value;
        this.skill_value = skill_value;
        this.ext = ext;
    }

}
