/*
 * Maps a sound-and-vibration intent that has one optional page slot to and from JSON. read fills
 * the page from a "page" key when that key exists, and write emits the key only when the page is
 * set. SubPage converts between enum constants and their wire names, which start with a lowercase
 * letter.
 */
package com.xiaomi.ai.api.intent.domain;

public class SoundVibration<T extends com.xiaomi.ai.api.intent.EntityType> extends com.xiaomi.ai.api.intent.IntentionEntity<T, com.xiaomi.ai.api.intent.general> {


    /**
     * Starts EMPTY, so an instance read from JSON without a "page" key, or built directly, writes
     * back as an empty object.
     */
    private com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<SubPage>> page = com.xiaomi.common.Optional.EMPTY;

    /**
     * The name argument is not used, and the result carries no entity type read from the node;
     * entity() supplies one instead.
     */
    public static SoundVibration read(final com.fasterxml.jackson.databind.JsonNode node, com.xiaomi.common.Optional<String> name) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException, com.fasterxml.jackson.core.JsonProcessingException {
        SoundVibration res = new SoundVibration();
        if (node.has("page")) {
            res.setPage(com.xiaomi.ai.api.intent.IntentUtils.readSlot(node.get("page"), SubPage.class));
        }
        return res;
    }

    public static com.fasterxml.jackson.databind.JsonNode write(SoundVibration src) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        final json.JsonObjectNode node = com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();
        if (src.page.isPresent()) {
            node.putChild(com.xiaomi.ai.api.intent.IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot) src.page.get()), "page");
        }
        return node;
    }

    @Override
    public T entity() {
        // Builds a new general instance on every call and casts it unchecked to T, so two calls
        // never return the same object.
        return (T)new com.xiaomi.ai.api.intent.general();
    }

    public com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<SubPage>> getPage() {
        return page;
    }

    public SoundVibration setPage(final com.xiaomi.ai.api.intent.Slot<SubPage> _page_) {
        page = com.xiaomi.common.Optional.of(_page_);
        return this;
    }

    public enum SubPage {

        @com.fasterxml.jackson.annotation.JsonEnumDefaultValue
        Assistant(1, "assistant"),

        DontDisturb(2, "dontDisturb"),

        CallShow(3, "callShow"),

        More(4, "more"),

        Quality(5, "quality"),

        Dubi(6, "dubi"),

        Earphone(7, "earphone");


        private int id;

        private String name;

        SubPage(int id, String name) {
        this.id = id;
        this.name = name;
        }

        /**
         * Linear, case-sensitive scan on the wire name: find("dontDisturb") returns DontDisturb
         * (id 2), while find("DontDisturb") or find(null) returns null rather than the Assistant
         * constant marked as Jackson's default.
         */
        public static SubPage find(String name) {
        for(SubPage iter : values()) {
            if (iter.name.equals(name)) {
                return iter;
            }
        }
        return null;
        }

        public static SubPage read(String name) {
        return find(name);
        }

        public static String write(SubPage name) {
        // Passing null throws NullPointerException, because getName is called on the argument.
        return name.getName();
        }

        public int getId() {
        return id;
        }

        public String getName() {
        return name;
        }
    }
}
