/*
 * Maps the PrivacyProtection domain, whose only content is an optional page slot naming a
 * sub-page. read sets the slot only when the node has a "page" key, and IntentUtils.readSlot
 * parses it as a PrivacyProtectionSubPage. write emits "page" only when the slot is present, so an
 * entity without a page becomes an empty object. entity builds a new general instance on every
 * call.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class PrivacyProtection<T extends EntityType> extends IntentionEntity<T,
        general> {

    public enum PrivacyProtectionSubPage {
        /**
         * This Jackson annotation marks the default only for Jackson's own enum reading, and only
         * with its unknown-value default feature enabled; find below does not consult it.
         */
        @JsonEnumDefaultValue
        UsageReminder(1, "UsageReminder"),
        HighRisk(2, "HighRisk");

        private int id;
        private String name;

        private PrivacyProtectionSubPage(final int id, final String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Checks the stored names case-sensitively, in declaration order: find("HighRisk") gives
         * HighRisk, while find("highrisk") or a null name falls through and gives null.
         */
        public static PrivacyProtection.PrivacyProtectionSubPage find(final String name) {
            for (final PrivacyProtection.PrivacyProtectionSubPage value : PrivacyProtection.PrivacyProtectionSubPage.values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            return null;
        }

        public static PrivacyProtection.PrivacyProtectionSubPage read(final String str) {
            return PrivacyProtection.PrivacyProtectionSubPage.find(str);
        }

        public static String write(final PrivacyProtection.PrivacyProtectionSubPage value) {
            // Writes the name text, so write(UsageReminder) gives "UsageReminder", which read
            // turns back into UsageReminder.
            return value.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Starts empty, so write omits the "page" key unless read or setPage has filled it.
     */
    private Optional<Slot<PrivacyProtection.PrivacyProtectionSubPage>> page =
            (Optional<Slot<PrivacyProtection.PrivacyProtectionSubPage>>) Optional.EMPTY;

    public static PrivacyProtection read(final JsonNode o,
            final Optional<String> optDomainSuffix) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        final PrivacyProtection result = new PrivacyProtection();
        if (o.has("page")) {
            result.setPage(IntentUtils
                    .readSlot(o.get("page"), PrivacyProtection.PrivacyProtectionSubPage.class));
        }
        return result;
    }

    public static JsonNode write(
            final PrivacyProtection value) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
        final JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
        if (value.page.isPresent()) {
            // This JsonObjectNode.set takes the value first and the field name second.
            result.set(IntentUtils.writeSlot((Slot) value.page.get()), "page");
        }
        return result;
    }

    @Override
    public T entity() {
        return (T) new general();
    }

    public Optional<Slot<PrivacyProtection.PrivacyProtectionSubPage>> getPage() {
        return this.page;
    }

    public PrivacyProtection setPage(final Slot<PrivacyProtection.PrivacyProtectionSubPage> page) {
        // Wraps the slot as present and returns this for chaining; read calls it only when the key
        // exists.
        this.page = Optional.of(page);
        return this;
    }
}
