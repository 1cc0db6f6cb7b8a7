/*
 * Models an AliPay intent entity that has no slots of its own, so all of its content lives in its
 * entity type. read only resolves the entity type through IntentUtils.readEntityType with the name
 * "AliPay" and the auth value. write returns the entity type's JSON cast to JsonObjectNode and
 * adds nothing. The nested page, transfer, antForest, antFarm and search classes are entity types.
 * Each holds one optional slot that read fills only when its field exists and write emits only
 * when it is present, so each of them can be built from an empty JSON object and written back as
 * an empty one.
 */
package com.xiaomi.ai.api.intent.domain;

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

public class AliPay<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    @Override
    public T entity() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public AliPay setEntityType(T entity_type) {
        this.entity_type = entity_type;
        // Returns this as the raw AliPay type, so chained calls lose the T parameter.
        return this;
    }

    public AliPay() { }
    public AliPay(T entity_type) { this.entity_type = entity_type; }

    public static AliPay read(JsonNode entity_node, Optional<String> auth) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The name literal tells readEntityType which entity it is resolving; no other fields of
        // the node are read here.
        AliPay result = new AliPay(IntentUtils.readEntityType(entity_node, "AliPay", auth));
        return result;
    }

    public static JsonNode write(AliPay value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast throws ClassCastException if writeEntityType returns a node of another class;
        // the node is returned without further changes.
        JsonObjectNode result = (JsonObjectNode)IntentUtils.writeEntityType(value.entity_type);
        return result;
    }

    /**
     * Entity type with a single optional name slot and no required fields, so a default instance
     * is valid to write.
     */
    public static class page implements EntityType {
        /**
         * Starts as the shared EMPTY instance cast to this slot type, so getName never returns
         * null.
         */
        private Optional<Slot<String>> name= (Optional<Slot<String>>) Optional.EMPTY;
        public Optional<Slot<String>> getName() {
            return name;
        }

        public page setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }

        public static page read(JsonNode entity_node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Example: an empty object {} yields a page whose getName() is empty; {"name": ...}
            // makes it present after readSlot.
            page result = new page();
            if (entity_node.has("name"))
            result.setName(IntentUtils.readSlot(entity_node.get("name"), String.class));
            return result;
        }

        public static JsonObjectNode write(page value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // A fresh node is used, so an empty name produces an empty JSON object.
            JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
            if (value.name.isPresent())
            result.put(IntentUtils.writeSlot(value.name.get()), "name");
            return result;
        }

    }

    public static class transfer implements EntityType {
        /**
         * The amount is carried as a Double slot; readSlot is given Double.class to convert the
         * field.
         */
        private Optional<Slot<Double>> amount= (Optional<Slot<Double>>) Optional.EMPTY;
        public Optional<Slot<Double>> getAmount() {
            return amount;
        }

        public transfer setAmount(Slot<Double> amount) {
            this.amount = Optional.of(amount);
            return this;
        }

        public static transfer read(JsonNode entity_node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            transfer result = new transfer();
            // Only a present "amount" field is read; has() is also true for explicit null, which
            // still reaches readSlot.
            if (entity_node.has("amount"))
            result.setAmount(IntentUtils.readSlot(entity_node.get("amount"), Double.class));
            return result;
        }

        public static JsonObjectNode write(transfer value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
            // Omits "amount" entirely when the slot was never set, instead of writing a null.
            if (value.amount.isPresent())
            result.put(IntentUtils.writeSlot(value.amount.get()), "amount");
            return result;
        }

    }

    public static class antForest implements EntityType {
        /**
         * Same single-optional-slot pattern as page, holding a Boolean.
         */
        private Optional<Slot<Boolean>> collect_energy= (Optional<Slot<Boolean>>) Optional.EMPTY;
        public Optional<Slot<Boolean>> getCollectEnergy() {
            return collect_energy;
        }

        public antForest setCollectEnergy(Slot<Boolean> collect_energy) {
            this.collect_energy = Optional.of(collect_energy);
            return this;
        }

        public static antForest read(JsonNode entity_node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            antForest result = new antForest();
            // A missing "collect_energy" leaves the Optional empty rather than defaulting to
            // false.
            if (entity_node.has("collect_energy"))
            result.setCollectEnergy(IntentUtils.readSlot(entity_node.get("collect_energy"), Boolean.class));
            return result;
        }

        public static JsonObjectNode write(antForest value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
            // Writes the key only when present, so an unset flag and a false flag are written
            // differently.
            if (value.collect_energy.isPresent())
            result.put(IntentUtils.writeSlot(value.collect_energy.get()), "collect_energy");
            return result;
        }

    }

    public static class antFarm implements EntityType {
        /**
         * Same single-optional-slot pattern as antForest, under its own key.
         */
        private Optional<Slot<Boolean>> feed_chicken= (Optional<Slot<Boolean>>) Optional.EMPTY;
        public Optional<Slot<Boolean>> getFeedChicken() {
            return feed_chicken;
        }

        public antFarm setFeedChicken(Slot<Boolean> feed_chicken) {
            this.feed_chicken = Optional.of(feed_chicken);
            return this;
        }

        public static antFarm read(JsonNode entity_node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            antFarm result = new antFarm();
            // A missing "feed_chicken" leaves the Optional empty; nothing is defaulted.
            if (entity_node.has("feed_chicken"))
            result.setFeedChicken(IntentUtils.readSlot(entity_node.get("feed_chicken"), Boolean.class));
            return result;
        }

        public static JsonObjectNode write(antFarm value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
            // The key is written only when the slot is present, matching read.
            if (value.feed_chicken.isPresent())
            result.put(IntentUtils.writeSlot(value.feed_chicken.get()), "feed_chicken");
            return result;
        }

    }

    public static class search implements EntityType {
        /**
         * Same single-optional-slot pattern as page, holding the keyword as a String slot.
         */
        private Optional<Slot<String>> keyword= (Optional<Slot<String>>) Optional.EMPTY;
        public Optional<Slot<String>> getKeyword() {
            return keyword;
        }

        public search setKeyword(Slot<String> keyword) {
            this.keyword = Optional.of(keyword);
            return this;
        }

        public static search read(JsonNode entity_node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            search result = new search();
            // An absent "keyword" leaves the Optional empty, so getKeyword must be checked with
            // isPresent before get.
            if (entity_node.has("keyword"))
            result.setKeyword(IntentUtils.readSlot(entity_node.get("keyword"), String.class));
            return result;
        }

        public static JsonObjectNode write(search value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
            // Emits "keyword" only when set, so a search read from {} writes back as {}.
            if (value.keyword.isPresent())
            result.put(IntentUtils.writeSlot(value.keyword.get()), "keyword");
            return result;
        }

    }

}
