/*
 * Models an NFC intent with one required card-type slot, read from and written to the JSON key
 * "card_type" through IntentUtils. CardType maps between the enum constants and their string names
 * through find, read and write.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

/**
 * entity() does not use T: it builds a fresh general each time, and write emits no entity-type
 * keys.
 */
public class NFC<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private Slot<CardType> card_type;

    public enum CardType {
        /**
         * Jackson uses this constant for unrecognised names only when its default-enum-value
         * deserialization feature is on; find below returns null instead.
         */
        @JsonEnumDefaultValue
        TrafficCard(1, "TrafficCard"),
        AccessCard(2, "AccessCard"),
        BankCard(3, "BankCard"),
        NfcCard(4, "NfcCard");

        private int id;
        private String name;

        private CardType(int i, String str) {
            this.id = i;
            this.name = str;
        }

        /**
         * Linear, case-sensitive match on name: "BankCard" gives BankCard, while "bankcard" or an
         * unknown key gives null.
         */
        public static CardType find(String key) {
            for (CardType element : values()) {
                if (element.name.equals(key)) {
                    return element;
                }
            }
            return null;
        }

        public static CardType read(String value) {
            return find(value);
        }

        /**
         * Calls getName on the argument directly, so a null entity throws a NullPointerException.
         */
        public static String write(CardType entity) {
            return entity.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    public NFC() {
    }

    public NFC(Slot<CardType> card_type2) {
        this.card_type = card_type2;
    }

    @Required
    public Slot<CardType> getCardType() {
        return this.card_type;
    }

    @Required
    public NFC setCardType(Slot<CardType> card_type2) {
        this.card_type = card_type2;
        return this;
    }

    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entity() {
        // A new general is created on every call and cast unchecked to T.
        return (T) new general();
    }

    /**
     * The data argument is ignored, and "card_type" is read without a has() check, so an absent
     * key passes null to readSlot.
     */
    public static NFC read(JsonNode obj, Optional<String> data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        NFC entity = new NFC();
        entity.setCardType(IntentUtils.readSlot(obj.get("card_type"), CardType.class));
        return entity;
    }

    /**
     * Writes only "card_type", even when the slot was never set.
     */
    public static JsonNode write(NFC entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode obj = IntentUtils.objectMapper.createObjectNode();
        obj.set(IntentUtils.writeSlot(entity.card_type), "card_type");
        return obj;
    }
}
