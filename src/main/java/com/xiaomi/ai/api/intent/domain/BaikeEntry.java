/*
 * Models the BaikeEntry intent: an entity type T with nested types dinosaur (one required name
 * slot), history and more (no data), plus intent-level slots. Of these slots, name, more, fuzzy
 * and identify are required, while type, individual and lexicon are optional. read obtains the
 * entity type from IntentUtils.readEntityType, then fills the required slots unconditionally and
 * each optional one only when its key exists. write starts from IntentUtils.writeEntityType's node
 * and adds fields in the same order. IdentifyMode is the value type of the identify slot and maps
 * between its constants and their names.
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

public class BaikeEntry<T extends EntityType> extends IntentionEntity<T, general> {

    public static class dinosaur implements EntityType {

        /**
         * Required: read fetches it without a has check and write emits it unconditionally.
         */
        @Required
        private Slot<String> name;

        @Required
        public Slot<String> getName() {
            return this.name;
        }

        @Required
        public dinosaur setName(Slot<String> value) {
            this.name = value;
            return this;
        }

        /**
         * Leaves name null; read calls setName right after.
         */
        public dinosaur() {
        }

        public static dinosaur read(JsonNode o) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            dinosaur d = new dinosaur();
            d.setName(IntentUtils.readSlot(o.get("name"), String.class));
            return d;
        }

        public static json.JsonObjectNode write(dinosaur d) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            json.JsonObjectNode o = IntentUtils.objectMapper.createObjectNode();
            o.setField(IntentUtils.writeSlot(d.name), "name");
            return o;
        }

        public dinosaur(Slot<String> name) {
            this.name = name;
        }

    }

    /**
     * history and more carry no data, so their read ignores o and their write emits an empty
     * object.
     */
    public static class history implements EntityType {

        public static history read(JsonNode o) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new history();
        }

        public static JsonObjectNode write(history d) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class more implements EntityType {

        public static more read(JsonNode o) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new more();
        }

        public static json.JsonObjectNode write(more d) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Each constant pairs an id with a name string; find, read and write use only the name, so id
     * plays no part in the JSON form.
     */
    public enum IdentifyMode {
        /**
         * The Jackson annotation marks NotBaike as the fallback for unknown values only in
         * Jackson's own enum handling when that feature is enabled; find does not consult it and
         * returns null instead.
         */
        @JsonEnumDefaultValue NotBaike(0, "NotBaike"),
        IntentWeak(1, "IntentWeak"),
        IntentStrong(2, "IntentStrong");

        private int id;
        private String name;

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        private IdentifyMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Linear, case-sensitive scan over all three constants: find("IntentWeak") returns
         * IntentWeak (id 1), while find("intentweak") or a null name matches nothing and returns
         * null.
         */
        public static IdentifyMode find(String name) {
            for (IdentifyMode et : IdentifyMode.values()) {
                if (et.name.equals(name)) {
                    return et;
                }
            }
            return null;
        }

        public static IdentifyMode read(String code) {
            return find(code);
        }

        /**
         * read and write are inverses over the three names: write(read("IntentStrong")) gives
         * "IntentStrong" back.
         */
        public static String write(IdentifyMode et) {
            return et.getName();
        }
    }

    @Required
    private T entity_type;

    @Override
    public T entity() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public BaikeEntry setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    @Required
    private Slot<String> name;

    @Required
    public Slot<String> getName() {
        return this.name;
    }

    @Required
    public BaikeEntry setName(Slot<String> value) {
        this.name = value;
        return this;
    }

    /**
     * This Integer slot is distinct from the nested more entity type despite the shared name.
     */
    @Required
    private Slot<Integer> more;

    @Required
    public Slot<Integer> getMore() {
        return this.more;
    }

    @Required
    public BaikeEntry setMore(Slot<Integer> value) {
        this.more = value;
        return this;
    }

    @Required
    private Slot<Boolean> fuzzy;

    @Required
    public Slot<Boolean> getFuzzy() {
        return this.fuzzy;
    }

    @Required
    public BaikeEntry setFuzzy(Slot<Boolean> value) {
        this.fuzzy = value;
        return this;
    }

    /**
     * Optional fields start as the shared empty value; their setters wrap the slot, so getType
     * reports present only after setType or a read that found the key.
     */
    private Optional<Slot<String>> type = (Optional<Slot<String>>) Optional.EMPTY;

    public Optional<Slot<String>> getType() {
        return this.type;
    }

    public BaikeEntry setType(Slot<String> value) {
        this.type = Optional.of(value);
        return this;
    }

    /**
     * Decoded with Knowledge.Individual.class as the slot's value type; like type and lexicon, it
     * is omitted from the output when empty.
     */
    private Optional<Slot<Knowledge.Individual>> individual = (Optional<Slot<Knowledge.Individual>>) Optional.EMPTY;

    public Optional<Slot<Knowledge.Individual>> getIndividual() {
        return this.individual;
    }

    public BaikeEntry setIndividual(Slot<Knowledge.Individual> value) {
        this.individual = Optional.of(value);
        return this;
    }

    @Required
    private Slot<IdentifyMode> identify;

    @Required
    public Slot<IdentifyMode> getIdentify() {
        return this.identify;
    }

    @Required
    public BaikeEntry setIdentify(Slot<IdentifyMode> value) {
        this.identify = value;
        return this;
    }

    private Optional<Slot<Knowledge.Lexicon>> lexicon = (Optional<Slot<Knowledge.Lexicon>>) Optional.EMPTY;

    public Optional<Slot<Knowledge.Lexicon>> getLexicon() {
        return this.lexicon;
    }

    public BaikeEntry setLexicon(Slot<Knowledge.Lexicon> value) {
        this.lexicon = Optional.of(value);
        return this;
    }

    public BaikeEntry() {
    }

    public static BaikeEntry read(
            JsonNode o, Optional<String> referrer)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // Required slots go through o.get without a has check, so an absent key passes null to
        // readSlot; optional ones are guarded by has and stay empty when missing.
        BaikeEntry d = new BaikeEntry<>(IntentUtils.readEntityType(o, "BaikeEntry", referrer));
        d.setName(IntentUtils.readSlot(o.get("name"), String.class));
        d.setMore(IntentUtils.readSlot(o.get("more"), Integer.class));
        d.setFuzzy(IntentUtils.readSlot(o.get("fuzzy"), Boolean.class));
        if (o.has("type")) {
            d.setType(IntentUtils.readSlot(o.get("type"), String.class));
        }
        if (o.has("individual")) {
            d.setIndividual(IntentUtils.readSlot(o.get("individual"), Knowledge.Individual.class));
        }
        // identify is decoded with IdentifyMode.class as the slot's value type.
        d.setIdentify(IntentUtils.readSlot(o.get("identify"), IdentifyMode.class));
        if (o.has("lexicon")) {
            d.setLexicon(IntentUtils.readSlot(o.get("lexicon"), Knowledge.Lexicon.class));
        }
        return d;
    }

    public static JsonNode write(BaikeEntry d)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Write order mirrors read order: name, more, fuzzy, type, individual, identify, lexicon.
        // Optional slots are emitted only when present, so a read-then-write keeps absent keys
        // absent.
        JsonObjectNode o = (JsonObjectNode) IntentUtils.writeEntityType(d.entity_type);
        o.setField(IntentUtils.writeSlot(d.name), "name");
        o.setField(IntentUtils.writeSlot(d.more), "more");
        o.setField(IntentUtils.writeSlot(d.fuzzy), "fuzzy");
        if (d.type.isPresent()) {
            o.setField(IntentUtils.writeSlot((Slot) d.type.get()), "type");
        }
        if (d.individual.isPresent()) {
            o.setField(IntentUtils.writeSlot((Slot) d.individual.get()), "individual");
        }
        o.setField(IntentUtils.writeSlot(d.identify), "identify");
        if (d.lexicon.isPresent()) {
            o.setField(IntentUtils.writeSlot((Slot) d.lexicon.get()), "lexicon");
        }
        return o;
    }

    /**
     * Leaves every required slot null; the setters must be used before write, which passes those
     * fields to writeSlot as they are.
     */
    public BaikeEntry(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Sets the entity type and all four required slots; the three optional slots stay empty.
     */
    public BaikeEntry(
            T entity_type, Slot<String> name,
            Slot<Integer> more, Slot<Boolean> fuzzy,
            Slot<IdentifyMode> identify) {
        this.entity_type = entity_type;
        this.name = name;
        this.more = more;
        this.fuzzy = fuzzy;
        this.identify = identify;
    }

}
