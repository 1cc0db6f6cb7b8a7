/*
 * Models a phone-call intent: a required entity type that picks the kind of request, plus fifteen
 * optional slots such as contact name, phone number fragments, city and company. The nested enums
 * give the closed value sets for the typed slots, and each maps a constant to an integer id and a
 * string name through find, read and write. The nested classes that implement EntityType carry no
 * fields, so only their class tells which entity type was chosen. read builds an instance from a
 * JSON node by filling each slot whose key is present, and write turns an instance back into a
 * node by adding each slot that is set, under the same keys.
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
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class PhoneCall<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Card constants with ids 0 to 2 in declaration order, so getId() equals ordinal() here, and
     * each string name equals its constant name.
     */
    public enum CardType {
        @JsonEnumDefaultValue
        Default(0, "Default"),
        CardOne(1, "CardOne"),
        CardTwo(2, "CardTwo");

        private int id;
        private String name;
        CardType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Linear scan over values() that compares the stored name exactly and case-sensitively.
         * For example "CardTwo" returns CardTwo, while "cardtwo", an unknown name or null returns
         * null, because equals on the constant's non-null name is false for null.
         */
        public static CardType find(final String name) {
            for (CardType entity : values()) {
                if (entity.name.equals(name)) {
                    return entity;
                }
            }
            return null;
        }
        /**
         * Delegates to find, so unmatched input also gives null here.
         */
        public static CardType read(String s) {
            return find(s);
        }

        /**
         * Returns the name field, which read maps back to the same constant for every value. A
         * null argument throws NullPointerException.
         */
        public static String write(CardType entity) {
            return entity.getName();
        }
    
        public int getId() { return id; }
    
        public String getName() { return name; }
    }

    /**
     * Device constants App id 0 and Watch id 1. This enum is separate from PhoneDevice.DeviceType,
     * where App and Watch carry ids 2 and 3, so ids from the two enums must not be mixed.
     */
    public enum DeviceType {
        @JsonEnumDefaultValue
        App(0, "App"),
        Watch(1, "Watch");

        private int id;
        private String name;
        DeviceType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Same exact-name lookup as CardType.find: "Watch" gives Watch, and any other string or
         * null gives null.
         */
        public static DeviceType find(final String name) {
            for (DeviceType entity : values()) {
                if (entity.name.equals(name)) {
                    return entity;
                }
            }
            return null;
        }
        public static DeviceType read(String s) {
            return find(s);
        }

        public static String write(DeviceType entity) {
            return entity.getName();
        }
    
        public int getId() { return id; }
    
        public String getName() { return name; }
    }

    /**
     * Call-medium constants, Voice id 0 and Video id 1, both looked up by exact name.
     */
    public enum PhoneCallType {
        @JsonEnumDefaultValue
        Voice(0, "Voice"),
        Video(1, "Video");

        private int id;
        private String name;
        PhoneCallType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * For example find("Video") returns Video with id 1, and find("video") returns null.
         */
        public static PhoneCallType find(final String name) {
            for (PhoneCallType entity : values()) {
                if (entity.name.equals(name)) {
                    return entity;
                }
            }
            return null;
        }
        public static PhoneCallType read(String s) {
            return find(s);
        }

        public static String write(PhoneCallType entity) {
            return entity.getName();
        }
    
        public int getId() { return id; }
    
        public String getName() { return name; }
    }

    /**
     * Six constants with ids 0 to 5 in declaration order. Default is the Jackson default, but find
     * still returns null for unmatched names.
     */
    public enum PhoneContactsType {
        @JsonEnumDefaultValue
        Default(0, "Default"),
        Organization(1, "Organization"),
        Appellation(2, "Appellation"),
        Celebrity(3, "Celebrity"),
        Number(4, "Number"),
        Normal(5, "Normal");

        private int id;
        private String name;
        PhoneContactsType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * For example find("Number") returns Number with id 4.
         */
        public static PhoneContactsType find(final String name) {
            for (PhoneContactsType entity : values()) {
                if (entity.name.equals(name)) {
                    return entity;
                }
            }
            return null;
        }
        public static PhoneContactsType read(String s) {
            return find(s);
        }

        public static String write(PhoneContactsType entity) {
            return entity.getName();
        }
    
        public int getId() { return id; }
    
        public String getName() { return name; }
    }

    /**
     * Record constants with ids 0 to 3 in declaration order, for example Missed has id 2.
     */
    public enum PhoneRecordType {
        @JsonEnumDefaultValue
        Default(0, "Default"),
        Callout(1, "Callout"),
        Missed(2, "Missed"),
        Call(3, "Call");

        private int id;
        private String name;
        PhoneRecordType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static PhoneRecordType find(final String name) {
            for (PhoneRecordType entity : values()) {
                if (entity.name.equals(name)) {
                    return entity;
                }
            }
            return null;
        }
        public static PhoneRecordType read(String s) {
            return find(s);
        }

        public static String write(PhoneRecordType entity) {
            return entity.getName();
        }
    
        public int getId() { return id; }
    
        public String getName() { return name; }
    }

    /**
     * One constant only, so find returns HandFree only for the exact string "HandFree" and null
     * for anything else.
     */
    public enum PlayType {
        @JsonEnumDefaultValue
        HandFree(0, "HandFree");

        private int id;
        private String name;
        PlayType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static PlayType find(final String name) {
            for (PlayType entity : values()) {
                if (entity.name.equals(name)) {
                    return entity;
                }
            }
            return null;
        }
        public static PlayType read(String s) {
            return find(s);
        }

        public static String write(PlayType entity) {
            return entity.getName();
        }
    
        public int getId() { return id; }
    
        public String getName() { return name; }
    }

    /**
     * Marker entity type with no state: read ignores the node it is given and returns a new
     * instance, and write returns a new empty object node each time.
     */
    public static class voice implements EntityType {
        /**
         * The declared checked exceptions are never thrown in this body; they repeat the signature
         * the other read methods in this file declare.
         */
        public static voice read(JsonNode parser) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new voice();
        }
        public static JsonObjectNode write(voice entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    /**
     * Stateless marker like voice, with the same read and write pattern.
     */
    public static class video implements EntityType {
        public static video read(JsonNode parser) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new video();
        }
        public static JsonObjectNode write(video entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    /**
     * Stateless marker. It is a different class from PhoneContacts.redial, so an instance of one
     * is not an instance of the other.
     */
    public static class redial implements EntityType {
        public static redial read(JsonNode parser) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new redial();
        }
        public static JsonObjectNode write(redial entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    /**
     * Stateless marker; read ignores its argument and write yields an empty object node.
     */
    public static class back implements EntityType {
        public static back read(JsonNode parser) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new back();
        }
        public static JsonObjectNode write(back entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    /**
     * Stateless marker with the same empty read and write.
     */
    public static class message implements EntityType {
        public static message read(JsonNode parser) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new message();
        }
        public static JsonObjectNode write(message entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    /**
     * Stateless marker; read and write follow the voice pattern.
     */
    public static class record_ implements EntityType {
        public static record_ read(JsonNode parser) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new record_();
        }
        public static JsonObjectNode write(record_ entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    /**
     * Stateless marker; its JSON form is always an empty object.
     */
    public static class contacts implements EntityType {
        public static contacts read(JsonNode parser) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new contacts();
        }
        public static JsonObjectNode write(contacts entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * entity type
     */
    @Required
    private T entity_type;
    /**
     * card_type
     */
    private Optional<Slot<CardType>> card_type = Optional.EMPTY;
    /**
     * play_type
     */
    private Optional<Slot<PlayType>> play_type = Optional.EMPTY;
    /**
     * call_type
     */
    private Optional<Slot<PhoneCallType>> call_type = Optional.EMPTY;
    /**
     * phone_contact_type
     */
    private Optional<Slot<PhoneContactsType>> phone_contact_type = Optional.EMPTY;
    /**
     * phone_record_type
     */
    private Optional<Slot<PhoneRecordType>> phone_record_type = Optional.EMPTY;
    /**
     * device_type
     */
    private Optional<Slot<DeviceType>> device_type = Optional.EMPTY;
    /**
     * text
     */
    private Optional<Slot<String>> text = Optional.EMPTY;
    /**
     * name
     */
    private Optional<Slot<String>> name = Optional.EMPTY;
    /**
     * tag
     */
    private Optional<Slot<String>> tag = Optional.EMPTY;
    /**
     * relative_name
     */
    private Optional<Slot<String>> relative_name = Optional.EMPTY;
    /**
     * tail_number
     */
    private Optional<Slot<String>> tail_number = Optional.EMPTY;
    /**
     * head_number
     */
    private Optional<Slot<String>> head_number = Optional.EMPTY;
    /**
     * phone_number
     */
    private Optional<Slot<String>> phone_number = Optional.EMPTY;
    /**
     * city
     */
    private Optional<Slot<Miai.City>> city = Optional.EMPTY;
    /**
     * company
     */
    private Optional<Slot<String>> company = Optional.EMPTY;

    public PhoneCall() {
    }

    /**
     * Stores the given entity type; every slot still starts empty until a setter fills it.
     */
    public PhoneCall(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Returns the stored entity type as is. It is null for an instance built with the no-arg
     * constructor until setEntityType is called.
     */
    @Override
    public T entity() {
        return entity_type;
    }

    /**
     * Builds the instance in two steps. First IntentUtils.readEntityType picks the entity type
     * from the node, the name "PhoneCall" and the alias; then each slot is read only if its key is
     * present, so an absent key leaves that slot Optional.EMPTY. For example, a node holding only
     * "name" and "city" besides the entity type yields an instance where getName() and getCity()
     * are present and the other thirteen slots are empty.
     */
    public static PhoneCall read(JsonNode parser, Optional<String> alias) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException  {
        PhoneCall value = new PhoneCall<>(IntentUtils.readEntityType(parser, "PhoneCall", alias));
        if (parser.has("card_type")) {
            // Each readSlot call passes the value class that matches the field's declared Slot
            // type: an enum class for the typed slots, String.class for the text slots and
            // Miai.City.class for city.
            value.setCardType(IntentUtils.readSlot(parser.get("card_type"), CardType.class));
        }
        if (parser.has("play_type")) {
            value.setPlayType(IntentUtils.readSlot(parser.get("play_type"), PlayType.class));
        }
        if (parser.has("call_type")) {
            value.setCallType(IntentUtils.readSlot(parser.get("call_type"), PhoneCallType.class));
        }
        if (parser.has("phone_contact_type")) {
            value.setPhoneContactType(IntentUtils.readSlot(parser.get("phone_contact_type"), PhoneContactsType.class));
        }
        if (parser.has("phone_record_type")) {
            value.setPhoneRecordType(IntentUtils.readSlot(parser.get("phone_record_type"), PhoneRecordType.class));
        }
        if (parser.has("device_type")) {
            value.setDeviceType(IntentUtils.readSlot(parser.get("device_type"), DeviceType.class));
        }
        if (parser.has("text")) {
            value.setText(IntentUtils.readSlot(parser.get("text"), String.class));
        }
        if (parser.has("name")) {
            value.setName(IntentUtils.readSlot(parser.get("name"), String.class));
        }
        if (parser.has("tag")) {
            value.setTag(IntentUtils.readSlot(parser.get("tag"), String.class));
        }
        if (parser.has("relative_name")) {
            value.setRelativeName(IntentUtils.readSlot(parser.get("relative_name"), String.class));
        }
        if (parser.has("tail_number")) {
            value.setTailNumber(IntentUtils.readSlot(parser.get("tail_number"), String.class));
        }
        if (parser.has("head_number")) {
            value.setHeadNumber(IntentUtils.readSlot(parser.get("head_number"), String.class));
        }
        if (parser.has("phone_number")) {
            value.setPhoneNumber(IntentUtils.readSlot(parser.get("phone_number"), String.class));
        }
        if (parser.has("city")) {
            // city is the only slot whose value class comes from Miai rather than from this file
            // or String.
            value.setCity(IntentUtils.readSlot(parser.get("city"), Miai.City.class));
        }
        if (parser.has("company")) {
            value.setCompany(IntentUtils.readSlot(parser.get("company"), String.class));
        }
        return value;
    }

    /**
     * Starts from the node IntentUtils.writeEntityType produces for entity_type and casts it to
     * JsonObjectNode; the cast throws ClassCastException if another node type comes back. It then
     * adds each present slot using the same key that read checks, and it skips empty slots
     * entirely instead of writing them out.
     */
    public static JsonNode write(PhoneCall value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = (JsonObjectNode)IntentUtils.writeEntityType(value.entity_type);
        if (value.card_type.isPresent()) {
            // The raw (Slot) cast is needed because value is a raw PhoneCall, so its fields'
            // generic types are erased and get() no longer yields a Slot type.
            node.set(IntentUtils.writeSlot((Slot) value.card_type.get()), "card_type");
        }
        if (value.play_type.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.play_type.get()), "play_type");
        }
        if (value.call_type.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.call_type.get()), "call_type");
        }
        if (value.phone_contact_type.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.phone_contact_type.get()), "phone_contact_type");
        }
        if (value.phone_record_type.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.phone_record_type.get()), "phone_record_type");
        }
        if (value.device_type.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.device_type.get()), "device_type");
        }
        if (value.text.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.text.get()), "text");
        }
        if (value.name.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.name.get()), "name");
        }
        if (value.tag.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.tag.get()), "tag");
        }
        if (value.relative_name.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.relative_name.get()), "relative_name");
        }
        if (value.tail_number.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.tail_number.get()), "tail_number");
        }
        if (value.head_number.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.head_number.get()), "head_number");
        }
        if (value.phone_number.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.phone_number.get()), "phone_number");
        }
        if (value.city.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.city.get()), "city");
        }
        if (value.company.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.company.get()), "company");
        }
        return node;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }
    /**
     * Returns the Optional holder itself, which stays Optional.EMPTY until setCardType runs.
     */
    public Optional<Slot<CardType>> getCardType() {
        return card_type;
    }
    public Optional<Slot<PlayType>> getPlayType() {
        return play_type;
    }
    public Optional<Slot<PhoneCallType>> getCallType() {
        return call_type;
    }
    public Optional<Slot<PhoneContactsType>> getPhoneContactType() {
        return phone_contact_type;
    }
    public Optional<Slot<PhoneRecordType>> getPhoneRecordType() {
        return phone_record_type;
    }
    public Optional<Slot<DeviceType>> getDeviceType() {
        return device_type;
    }
    public Optional<Slot<String>> getText() {
        return text;
    }
    public Optional<Slot<String>> getName() {
        return name;
    }
    public Optional<Slot<String>> getTag() {
        return tag;
    }
    public Optional<Slot<String>> getRelativeName() {
        return relative_name;
    }
    public Optional<Slot<String>> getTailNumber() {
        return tail_number;
    }
    public Optional<Slot<String>> getHeadNumber() {
        return head_number;
    }
    public Optional<Slot<String>> getPhoneNumber() {
        return phone_number;
    }
    public Optional<Slot<Miai.City>> getCity() {
        return city;
    }
    public Optional<Slot<String>> getCompany() {
        return company;
    }

    /**
     * Replaces the entity type and returns this, so setter calls can be chained.
     */
    @Required
    public PhoneCall setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }
    /**
     * Wraps the slot in Optional.of so write will include it. No setter in this class puts a slot
     * back to Optional.EMPTY, so an instance whose slots must be empty has to be built fresh.
     */
    public PhoneCall setCardType(Slot<CardType> card_type) {
        this.card_type = Optional.of(card_type);
        return this;
    }
    public PhoneCall setPlayType(Slot<PlayType> play_type) {
        this.play_type = Optional.of(play_type);
        return this;
    }
    public PhoneCall setCallType(Slot<PhoneCallType> call_type) {
        this.call_type = Optional.of(call_type);
        return this;
    }
    public PhoneCall setPhoneContactType(Slot<PhoneContactsType> phone_contact_type) {
        this.phone_contact_type = Optional.of(phone_contact_type);
        return this;
    }
    public PhoneCall setPhoneRecordType(Slot<PhoneRecordType> phone_record_type) {
        this.phone_record_type = Optional.of(phone_record_type);
        return this;
    }
    public PhoneCall setDeviceType(Slot<DeviceType> device_type) {
        this.device_type = Optional.of(device_type);
        return this;
    }
    public PhoneCall setText(Slot<String> text) {
        this.text = Optional.of(text);
        return this;
    }
    /**
     * Sets the name slot; write emits it under the key "name", the same key read checks.
     */
    public PhoneCall setName(Slot<String> name) {
        this.name = Optional.of(name);
        return this;
    }
    public PhoneCall setTag(Slot<String> tag) {
        this.tag = Optional.of(tag);
        return this;
    }
    public PhoneCall setRelativeName(Slot<String> relative_name) {
        this.relative_name = Optional.of(relative_name);
        return this;
    }
    public PhoneCall setTailNumber(Slot<String> tail_number) {
        this.tail_number = Optional.of(tail_number);
        return this;
    }
    public PhoneCall setHeadNumber(Slot<String> head_number) {
        this.head_number = Optional.of(head_number);
        return this;
    }
    public PhoneCall setPhoneNumber(Slot<String> phone_number) {
        this.phone_number = Optional.of(phone_number);
        return this;
    }
    /**
     * Takes a Miai.City slot, the same class read passes for the "city" key.
     */
    public PhoneCall setCity(Slot<Miai.City> city) {
        this.city = Optional.of(city);
        return this;
    }
    /**
     * Last fluent setter; like the others, it overwrites any slot value set earlier.
     */
    public PhoneCall setCompany(Slot<String> company) {
        this.company = Optional.of(company);
        return this;
    }


}
