/*
 * Models an "App" intent entity whose variant is chosen by the type parameter T, together with the
 * nested EntityType variants and the AppInfo record that fill it, and converts each of them to and
 * from Jackson JSON nodes. The static read builds an App from a JSON object.
 * IntentUtils.readEntityType decodes the variant first, then "matched" is always read, and each of
 * seven optional slots is set only when its key exists. The static write works in reverse: it
 * starts from the node IntentUtils.writeEntityType produces and adds "matched" and every present
 * optional slot. Each nested variant has its own static read/write pair over a fresh object node,
 * and every optional slot starts as Optional.EMPTY.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.DomainType;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import json.JsonObjectNode;

/**
 * The second type argument of IntentionEntity is fixed to general, while T selects the variant.
 * entity() hands back the stored entity_type, so an App built with the no-arg constructor returns
 * null until setEntityType or another constructor supplies one.
 */
public class App<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * The seven optional slots start EMPTY, and only their setters change them. No method in this
     * class resets a slot to EMPTY, so once set, a slot stays present for the life of the object.
     */
    private Optional<Slot<String>> name = Optional.EMPTY;
    private Optional<Slot<String>> type = Optional.EMPTY;
    private Optional<Slot<String>> keyword = Optional.EMPTY;
    private Optional<Slot<String>> category = Optional.EMPTY;
    /**
     * age uses the Miai.Age slot type rather than a string, and force uses Boolean. read passes
     * these classes to readSlot so each value is decoded as that type.
     */
    private Optional<Slot<Miai.Age>> age = Optional.EMPTY;
    private Optional<Slot<Boolean>> force = Optional.EMPTY;
    private Optional<Slot<String>> version = Optional.EMPTY;
    /**
     * entity_type holds the variant instance, for example a page or money object, and both
     * entity() and write use it. It is not wrapped in Optional, so an App built with the no-arg
     * constructor holds null here.
     */
    @Required
    private T entity_type;
    /**
     * matched is the one mandatory slot besides the entity type. read fills it without checking
     * for the key and write emits it unconditionally, so it is the first key added after the
     * entity-type content.
     */
    @Required
    private Slot<List<AppInfo>> matched;

    /**
     * Returns the same reference as getEntityType.
     */
    @Override
    public T entity() {
        return entity_type;
    }

    public Optional<Slot<Miai.Age>> getAge() {
        return age;
    }

    public Optional<Slot<String>> getCategory() {
        return category;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<Boolean>> getForce() {
        return force;
    }

    public Optional<Slot<String>> getKeyword() {
        return keyword;
    }

    /**
     * Returns the slot itself with no Optional wrapper. It is null if neither setMatched nor the
     * two-argument constructor has run.
     */
    @Required
    public Slot<List<AppInfo>> getMatched() {
        return matched;
    }

    public Optional<Slot<String>> getName() {
        return name;
    }

    public Optional<Slot<String>> getType() {
        return type;
    }

    public Optional<Slot<String>> getVersion() {
        return version;
    }

    /**
     * Each optional setter wraps the slot in Optional.of and returns this as a raw App, so calls
     * chain, e.g. new App<>(t).setName(s).setAge(a).
     */
    public App setAge(Slot<Miai.Age> slot) {
        age = Optional.of(slot);
        return this;
    }

    public App setCategory(Slot<String> slot) {
        category = Optional.of(slot);
        return this;
    }

    @Required
    public App setEntityType(T entityType) {
        entity_type = entityType;
        return this;
    }

    public App setForce(Slot<Boolean> slot) {
        force = Optional.of(slot);
        return this;
    }

    public App setKeyword(Slot<String> slot) {
        keyword = Optional.of(slot);
        return this;
    }

    /**
     * Unlike the optional setters, this stores the slot directly, matching the plain field type.
     */
    @Required
    public App setMatched(Slot<List<AppInfo>> slot) {
        matched = slot;
        return this;
    }

    public App setName(Slot<String> slot) {
        name = Optional.of(slot);
        return this;
    }

    public App setType(Slot<String> slot) {
        type = Optional.of(slot);
        return this;
    }

    public App setVersion(Slot<String> slot) {
        version = Optional.of(slot);
        return this;
    }

    /**
     * Leaves matched null and all optional slots EMPTY. read uses this constructor and then calls
     * setMatched.
     */
    public App(T entityType) {
        entity_type = entityType;
    }

    /**
     * Leaves both entity_type and matched null.
     */
    public App() {}

    /**
     * Sets both mandatory fields and leaves every optional slot EMPTY.
     */
    public App(T entityType, Slot<List<AppInfo>> slot) {
        entity_type = entityType;
        matched = slot;
    }

    /**
     * The optional argument is passed unchanged to readEntityType along with the name "App" and is
     * not used anywhere else in this method.
     */
    public static App read(JsonNode objectNode, Optional<String> optional) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The entity type is decoded first so the App exists with its variant before any slot is
        // attached.
        App app = new App<>(IntentUtils.readEntityType(objectNode, "App", optional));
        // There is no has() check, so when "matched" is absent, JsonNode.get returns null and
        // readSlot receives that null. readSlot gets List.class only; the AppInfo element type is
        // not passed in this call.
        app.setMatched(IntentUtils.readSlot(objectNode.get("matched"), List.class));
        // Each optional key is read only when present. For input {"matched": ..., "age": ...},
        // only age becomes present, and name, type, keyword, category, force and version stay
        // EMPTY.
        if (objectNode.has("name")) {
            app.setName(IntentUtils.readSlot(objectNode.get("name"), String.class));
        }
        if (objectNode.has("type")) {
            app.setType(IntentUtils.readSlot(objectNode.get("type"), String.class));
        }
        if (objectNode.has("keyword")) {
            app.setKeyword(IntentUtils.readSlot(objectNode.get("keyword"), String.class));
        }
        if (objectNode.has("category")) {
            app.setCategory(IntentUtils.readSlot(objectNode.get("category"), String.class));
        }
        if (objectNode.has("age")) {
            app.setAge(IntentUtils.readSlot(objectNode.get("age"), Miai.Age.class));
        }
        if (objectNode.has("force")) {
            app.setForce(IntentUtils.readSlot(objectNode.get("force"), Boolean.class));
        }
        if (objectNode.has("version")) {
            app.setVersion(IntentUtils.readSlot(objectNode.get("version"), String.class));
        }
        return app;
    }

    /**
     * Declares the reflective exceptions of writeEntityType and writeSlot but, unlike read, not
     * JsonProcessingException.
     */
    public static JsonNode write(App app) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The entity-type node is cast to JsonObjectNode and extended in place. The slot keys
        // therefore share one object with whatever fields writeEntityType produced.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(app.entity_type);
        // In these JsonObjectNode calls, set takes the value first and the key second.
        node.set(IntentUtils.writeSlot(app.matched), "matched");
        // An absent optional adds no key at all, so a read followed by a write keeps the same set
        // of optional keys. The read example above writes back "matched" and "age" only.
        if (app.name.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) app.name.get()), "name");
        }
        if (app.type.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) app.type.get()), "type");
        }
        if (app.keyword.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) app.keyword.get()), "keyword");
        }
        if (app.category.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) app.category.get()), "category");
        }
        if (app.age.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) app.age.get()), "age");
        }
        if (app.force.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) app.force.get()), "force");
        }
        if (app.version.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) app.version.get()), "version");
        }
        return node;
    }

    /**
     * Variant with two mandatory string slots, app_name and page_name.
     */
    public static class page implements EntityType {
        @Required
        private Slot<String> app_name;
        @Required
        private Slot<String> page_name;

        /**
         * Both keys are read without has() checks, so a missing key gives readSlot a null from
         * JsonNode.get.
         */
        public static page read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            page page = new page();
            page.setAppName(IntentUtils.readSlot(objectNode.get("app_name"), String.class));
            page.setPageName(IntentUtils.readSlot(objectNode.get("page_name"), String.class));
            return page;
        }

        /**
         * Builds a fresh object node, writing app_name before page_name.
         */
        public static JsonObjectNode write(page page) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(page.app_name), "app_name");
            node.set(IntentUtils.writeSlot(page.page_name), "page_name");
            return node;
        }

        @Required
        public Slot<String> getAppName() {
            return app_name;
        }

        @Required
        public Slot<String> getPageName() {
            return page_name;
        }

        @Required
        public page setAppName(Slot<String> slot) {
            app_name = slot;
            return this;
        }

        @Required
        public page setPageName(Slot<String> slot) {
            page_name = slot;
            return this;
        }

        /**
         * Sets both slots at once. The no-arg constructor below leaves both null.
         */
        public page(Slot<String> appName, Slot<String> pageName) {
            app_name = appName;
            page_name = pageName;
        }

        public page() {}
    }

    /**
     * Variant with one mandatory name slot. valuables, miniProgram, creativeType, attribute, code
     * and content below share this shape, each reading and writing only the "name" key.
     */
    public static class functions implements EntityType {
        @Required
        private Slot<String> name;

        /**
         * Reads "name" without a has() check, so an object lacking it passes null to readSlot.
         */
        public static functions read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            functions functions = new functions();
            functions.setName(IntentUtils.readSlot(objectNode.get("name"), String.class));
            return functions;
        }

        /**
         * Produces a one-key object holding the written slot under "name".
         */
        public static JsonObjectNode write(functions functions) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(functions.name), "name");
            return node;
        }

        @Required
        public Slot<String> getName() {
            return name;
        }

        @Required
        public functions setName(Slot<String> slot) {
            name = slot;
            return this;
        }

        public functions(Slot<String> slot) {
            name = slot;
        }

        public functions() {}
    }

    /**
     * Variant whose only slot is an optional Double, so an empty JSON object reads as a money with
     * number EMPTY.
     */
    public static class money implements EntityType {
        private Optional<Slot<Double>> number = Optional.EMPTY;

        /**
         * Unlike the name-only variants, this checks has("number") first. {} therefore reads
         * without any readSlot call and writes back as {}.
         */
        public static money read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            money money = new money();
            if (objectNode.has("number")) {
                money.setNumber(IntentUtils.readSlot(objectNode.get("number"), Double.class));
            }
            return money;
        }

        /**
         * Emits "number" only when present, mirroring read.
         */
        public static JsonObjectNode write(money money) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (money.number.isPresent()) {
                node.set(IntentUtils.writeSlot(money.number.get()), "number");
            }
            return node;
        }

        /**
         * Returns the Optional itself, so a caller checks isPresent before calling get.
         */
        public Optional<Slot<Double>> getNumber() {
            return number;
        }

        /**
         * money declares no constructor, so the implicit no-arg constructor plus this setter is
         * the only way to fill number.
         */
        public money setNumber(Slot<Double> slot) {
            number = Optional.of(slot);
            return this;
        }
    }

    /**
     * Same single-name shape as functions. A missing "name" key likewise reaches readSlot as null.
     */
    public static class valuables implements EntityType {
        @Required
        private Slot<String> name;

        public static valuables read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            valuables valuables = new valuables();
            valuables.setName(IntentUtils.readSlot(objectNode.get("name"), String.class));
            return valuables;
        }

        public static JsonObjectNode write(valuables valuables) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(valuables.name), "name");
            return node;
        }

        @Required
        public Slot<String> getName() {
            return name;
        }

        @Required
        public valuables setName(Slot<String> slot) {
            name = slot;
            return this;
        }

        public valuables(Slot<String> slot) {
            name = slot;
        }

        public valuables() {}
    }

    /**
     * Same single-name shape as functions, with the read and write pair over the "name" key only.
     */
    public static class miniProgram implements EntityType {
        @Required
        private Slot<String> name;

        public static miniProgram read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            miniProgram miniprogram = new miniProgram();
            miniprogram.setName(IntentUtils.readSlot(objectNode.get("name"), String.class));
            return miniprogram;
        }

        public static JsonObjectNode write(miniProgram miniprogram) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(miniprogram.name), "name");
            return node;
        }

        @Required
        public Slot<String> getName() {
            return name;
        }

        @Required
        public miniProgram setName(Slot<String> slot) {
            name = slot;
            return this;
        }

        public miniProgram(Slot<String> slot) {
            name = slot;
        }

        public miniProgram() {}
    }

    /**
     * Plain data record for one entry of the matched list. It implements DomainType rather than
     * EntityType and has no read or write of its own.
     */
    public static class AppInfo implements DomainType {
        /**
         * The no-arg constructor leaves the three strings null, the three booleans false and score
         * 0.0 until setters run.
         */
        @Required
        private String name;
        @Required
        private String packageName;
        @Required
        private String iconUrl;
        @Required
        private boolean isNative;
        @Required
        private boolean isOnline;
        @Required
        private boolean isTop;
        /**
         * No setter or constructor in this class checks the range of score.
         */
        @Required
        private double score;

        @Required
        public String getIconUrl() {
            return iconUrl;
        }

        @Required
        public String getName() {
            return name;
        }

        @Required
        public String getPackageName() {
            return packageName;
        }

        @Required
        public double getScore() {
            return score;
        }

        /**
         * The boolean getters are named isIsNative, isIsOnline and isIsTop: the "is" prefix
         * followed by the field name.
         */
        @Required
        public boolean isIsNative() {
            return isNative;
        }

        @Required
        public boolean isIsOnline() {
            return isOnline;
        }

        @Required
        public boolean isIsTop() {
            return isTop;
        }

        /**
         * Every setter returns this, so an entry can be built fluently, e.g. new
         * AppInfo().setName(n).setPackageName(p).setScore(0.9).
         */
        @Required
        public AppInfo setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        @Required
        public AppInfo setIsNative(boolean isNative) {
            this.isNative = isNative;
            return this;
        }

        @Required
        public AppInfo setIsOnline(boolean isOnline) {
            this.isOnline = isOnline;
            return this;
        }

        @Required
        public AppInfo setIsTop(boolean isTop) {
            this.isTop = isTop;
            return this;
        }

        @Required
        public AppInfo setName(String name) {
            this.name = name;
            return this;
        }

        @Required
        public AppInfo setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        @Required
        public AppInfo setScore(double score) {
            this.score = score;
            return this;
        }

        /**
         * Arguments map to fields in declaration order: name, packageName, iconUrl, isNative,
         * isOnline, isTop, score.
         */
        public AppInfo(String name, String packageName, String iconUrl, boolean isNative, boolean isOnline, boolean isTop, double score) {
            this.name = name;
            this.packageName = packageName;
            this.iconUrl = iconUrl;
            this.isNative = isNative;
            this.isOnline = isOnline;
            this.isTop = isTop;
            this.score = score;
        }

        public AppInfo() {}
    }

    /**
     * Single mandatory name slot, with the same read and write shape as functions.
     */
    public static class creativeType implements EntityType {
        @Required
        private Slot<String> name;

        public static creativeType read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            creativeType creativetype = new creativeType();
            creativetype.setName(IntentUtils.readSlot(objectNode.get("name"), String.class));
            return creativetype;
        }

        public static JsonObjectNode write(creativeType creativetype) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(creativetype.name), "name");
            return node;
        }

        @Required
        public Slot<String> getName() {
            return name;
        }

        @Required
        public creativeType setName(Slot<String> slot) {
            name = slot;
            return this;
        }

        public creativeType(Slot<String> slot) {
            name = slot;
        }

        public creativeType() {}
    }

    /**
     * Single mandatory name slot, with the same read and write shape as functions.
     */
    public static class attribute implements EntityType {
        @Required
        private Slot<String> name;

        public static attribute read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            attribute attribute = new attribute();
            attribute.setName(IntentUtils.readSlot(objectNode.get("name"), String.class));
            return attribute;
        }

        public static JsonObjectNode write(attribute attribute) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(attribute.name), "name");
            return node;
        }

        @Required
        public Slot<String> getName() {
            return name;
        }

        @Required
        public attribute setName(Slot<String> slot) {
            name = slot;
            return this;
        }

        public attribute(Slot<String> slot) {
            name = slot;
        }

        public attribute() {}
    }

    /**
     * Variant whose optional mode slot holds a PlaybackMode.PlayMode value, decoded by passing
     * that class to readSlot.
     */
    public static class playMode implements EntityType {
        private Optional<Slot<PlaybackMode.PlayMode>> mode = Optional.EMPTY;

        /**
         * With no "mode" key, the result has mode EMPTY, and write then returns {}.
         */
        public static playMode read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            playMode playmode = new playMode();
            if (objectNode.has("mode")) {
                playmode.setMode(IntentUtils.readSlot(objectNode.get("mode"), PlaybackMode.PlayMode.class));
            }
            return playmode;
        }

        public static JsonObjectNode write(playMode playmode) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (playmode.mode.isPresent()) {
                node.set(IntentUtils.writeSlot(playmode.mode.get()), "mode");
            }
            return node;
        }

        public Optional<Slot<PlaybackMode.PlayMode>> getMode() {
            return mode;
        }

        /**
         * Once set, mode cannot be returned to EMPTY through any method here.
         */
        public playMode setMode(Slot<PlaybackMode.PlayMode> slot) {
            mode = Optional.of(slot);
            return this;
        }
    }

    /**
     * Single mandatory name slot, with the same read and write shape as functions.
     */
    public static class code implements EntityType {
        @Required
        private Slot<String> name;

        public static code read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            code code = new code();
            code.setName(IntentUtils.readSlot(objectNode.get("name"), String.class));
            return code;
        }

        public static JsonObjectNode write(code code) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(code.name), "name");
            return node;
        }

        @Required
        public Slot<String> getName() {
            return name;
        }

        @Required
        public code setName(Slot<String> slot) {
            name = slot;
            return this;
        }

        public code(Slot<String> slot) {
            name = slot;
        }

        public code() {}
    }

    /**
     * Variant with no slots. read ignores its input and returns a new instance, and write always
     * returns a new empty object node.
     */
    public static class guide implements EntityType {
        public static guide read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new guide();
        }

        public static JsonObjectNode write(guide guide) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Single mandatory name slot, with the same read and write shape as functions.
     */
    public static class content implements EntityType {
        @Required
        private Slot<String> name;

        public static content read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            content content = new content();
            content.setName(IntentUtils.readSlot(objectNode.get("name"), String.class));
            return content;
        }

        public static JsonObjectNode write(content content) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(content.name), "name");
            return node;
        }

        @Required
        public Slot<String> getName() {
            return name;
        }

        @Required
        public content setName(Slot<String> slot) {
            name = slot;
            return this;
        }

        public content(Slot<String> slot) {
            name = slot;
        }

        public content() {}
    }
}
