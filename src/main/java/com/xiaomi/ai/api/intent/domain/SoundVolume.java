/*
 * Models a sound-volume intent: a required entity type plus optional slots for an absolute number,
 * a percentage, a multiple, a target type and a deprecated value. read first resolves the entity
 * type through IntentUtils.readEntityType with the "SoundVolume" label, then copies each slot
 * whose key is present. write starts from the object node produced for the entity type and appends
 * each present slot under the same key. Two nested entity types are defined here: mute, which
 * carries an optional delay duration, and autoAdjustment, which carries nothing.
 */
package com.xiaomi.ai.api.intent.domain;

public class SoundVolume<T extends com.xiaomi.ai.api.intent.EntityType> extends com.xiaomi.ai.api.intent.IntentionEntity<T, com.xiaomi.ai.api.intent.general> {
    public enum SoundVolumeType {

        /**
         * Wire names are identical to the constant names, including their leading capital letter.
         */
        @com.fasterxml.jackson.annotation.JsonEnumDefaultValue
        Assistant(1, "Assistant"),

        Alarm(2, "Alarm"),

        Ring(3, "Ring"),

        MediaPlayer(4, "MediaPlayer"),

        Microphone(5, "Microphone"),

        Navigation(6, "Navigation"),

        Call(7, "Call");


        private int id;

        private String name;

        SoundVolumeType(int id, String name) {
        this.id = id;
        this.name = name;
        }

        /**
         * Exact, case-sensitive match on the wire name: find("Ring") gives Ring (id 3), but
         * find("ring") gives null, and any unknown name yields null rather than the Assistant
         * default flagged for Jackson.
         */
        public static SoundVolumeType find(String name) {
        for(SoundVolumeType iter : values()) {
            if (iter.name.equals(name)) {
                return iter;
            }
        }
        return null;
        }

        public static SoundVolumeType read(String name) {
        return find(name);
        }

        /**
         * Passing null throws NullPointerException, because getName is called on the argument.
         */
        public static String write(SoundVolumeType name) {
        return name.getName();
        }

        public int getId() {
        return id;
        }

        public String getName() {
        return name;
        }
    }

    /**
     * Entity type whose only data is an optional delay slot, serialized only when it has been set.
     */
    public static class mute implements com.xiaomi.ai.api.intent.EntityType {

        private com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Duration>> delay = com.xiaomi.common.Optional.EMPTY;

        public static mute read(final com.fasterxml.jackson.databind.JsonNode node) throws com.fasterxml.jackson.core.JsonProcessingException, java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mute res = new mute();
            // A missing "delay" key leaves delay EMPTY, so a later write of the same instance
            // produces an empty object.
            if (node.has("delay")) {
                res.setDelay(com.xiaomi.ai.api.intent.IntentUtils.readSlot(node.get("delay"), com.xiaomi.ai.api.intent.slots.Miai.Duration.class));
            }
            return res;
        }

        public static json.JsonObjectNode write(mute src) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final json.JsonObjectNode node = com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();
            if (src.delay.isPresent()) {
                node.putChild(com.xiaomi.ai.api.intent.IntentUtils.writeSlot(src.delay.get()), "delay");
            }
            return node;
        }

        public com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Duration>> getDelay() {
            return delay;
        }

        public mute setDelay(final com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Duration> _delay_) {
            delay = com.xiaomi.common.Optional.of(_delay_);
            return this;
        }
    }

    /**
     * Entity type with no slots: read ignores the node entirely and write always returns an empty
     * object.
     */
    public static class autoAdjustment implements com.xiaomi.ai.api.intent.EntityType {


        public static autoAdjustment read(final com.fasterxml.jackson.databind.JsonNode node) throws com.fasterxml.jackson.core.JsonProcessingException, java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            autoAdjustment res = new autoAdjustment();
            return res;
        }

        public static json.JsonObjectNode write(autoAdjustment src) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final json.JsonObjectNode node = com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * Read from and written under the "value" key independently of numeric, even though both hold
     * a Number slot; setting or reading one never fills the other.
     */
    @Deprecated
    private com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Number>> value = com.xiaomi.common.Optional.EMPTY;

    private com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Number>> numeric = com.xiaomi.common.Optional.EMPTY;

    private com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Fraction>> percent = com.xiaomi.common.Optional.EMPTY;

    private com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Multiple>> multiple = com.xiaomi.common.Optional.EMPTY;

    /**
     * Decoded by readSlot as a SoundVolumeType, so the JSON content must correspond to one of that
     * enum's names.
     */
    private com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<SoundVolumeType>> target = com.xiaomi.common.Optional.EMPTY;

    /**
     * Null after the no-argument constructor until setEntityType is called; read instead supplies
     * it from readEntityType through the other constructor.
     */
    @com.xiaomi.ai.api.common.Required
    private T entity_type;

    public SoundVolume() {
    }

    public SoundVolume(T entity_type) {
        this.entity_type = entity_type;
    }

    public static SoundVolume read(final com.fasterxml.jackson.databind.JsonNode node, com.xiaomi.common.Optional<String> name) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException, com.fasterxml.jackson.core.JsonProcessingException {
        // The entity type is resolved before any slot so it can be fixed in the constructor; the
        // name argument is only passed through to readEntityType.
        SoundVolume res = new SoundVolume(com.xiaomi.ai.api.intent.IntentUtils.readEntityType(node, "SoundVolume", name));
        // Each key is tested with has first, so absent keys never reach readSlot and leave their
        // field EMPTY; a key whose value is JSON null still counts as present.
        if (node.has("value")) {
            res.setValue(com.xiaomi.ai.api.intent.IntentUtils.readSlot(node.get("value"), com.xiaomi.ai.api.intent.slots.Miai.Number.class));
        }
        if (node.has("numeric")) {
            res.setNumeric(com.xiaomi.ai.api.intent.IntentUtils.readSlot(node.get("numeric"), com.xiaomi.ai.api.intent.slots.Miai.Number.class));
        }
        if (node.has("percent")) {
            res.setPercent(com.xiaomi.ai.api.intent.IntentUtils.readSlot(node.get("percent"), com.xiaomi.ai.api.intent.slots.Miai.Fraction.class));
        }
        if (node.has("multiple")) {
            res.setMultiple(com.xiaomi.ai.api.intent.IntentUtils.readSlot(node.get("multiple"), com.xiaomi.ai.api.intent.slots.Miai.Multiple.class));
        }
        if (node.has("target")) {
            res.setTarget(com.xiaomi.ai.api.intent.IntentUtils.readSlot(node.get("target"), SoundVolumeType.class));
        }
        return res;
    }

    public static com.fasterxml.jackson.databind.JsonNode write(SoundVolume src) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast requires writeEntityType to return an object node, otherwise a
        // ClassCastException is thrown before any slot is added. Slots then follow in the order
        // value, numeric, percent, multiple, target.
        final json.JsonObjectNode node = (json.JsonObjectNode) com.xiaomi.ai.api.intent.IntentUtils.writeEntityType(src.entity_type);
        if (src.value.isPresent()) {
            node.putChild(com.xiaomi.ai.api.intent.IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot) src.value.get()), "value");
        }
        if (src.numeric.isPresent()) {
            node.putChild(com.xiaomi.ai.api.intent.IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot) src.numeric.get()), "numeric");
        }
        if (src.percent.isPresent()) {
            node.putChild(com.xiaomi.ai.api.intent.IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot) src.percent.get()), "percent");
        }
        if (src.multiple.isPresent()) {
            node.putChild(com.xiaomi.ai.api.intent.IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot) src.multiple.get()), "multiple");
        }
        if (src.target.isPresent()) {
            node.putChild(com.xiaomi.ai.api.intent.IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot) src.target.get()), "target");
        }
        return node;
    }

    @Override
    public T entity() {
        // Returns the stored entity_type, unlike the slot-free classes here whose entity() builds
        // a fresh general instance.
        return entity_type;
    }

    @com.xiaomi.ai.api.common.Required
    public T getEntityType() {
        return entity_type;
    }

    public com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Multiple>> getMultiple() {
        return multiple;
    }

    public com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Number>> getNumeric() {
        return numeric;
    }

    public com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Fraction>> getPercent() {
        return percent;
    }

    public com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<SoundVolumeType>> getTarget() {
        return target;
    }

    @Deprecated
    public com.xiaomi.common.Optional<com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Number>> getValue() {
        return value;
    }

    @com.xiaomi.ai.api.common.Required
    public SoundVolume setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Like every setter in this class, it wraps the argument with Optional.of and returns this for
     * chaining; no method here returns a field to EMPTY.
     */
    public SoundVolume setMultiple(final com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Multiple> _multiple_) {
        multiple = com.xiaomi.common.Optional.of(_multiple_);
        return this;
    }

    public SoundVolume setNumeric(final com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Number> _numeric_) {
        numeric = com.xiaomi.common.Optional.of(_numeric_);
        return this;
    }

    public SoundVolume setPercent(final com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Fraction> _percent_) {
        percent = com.xiaomi.common.Optional.of(_percent_);
        return this;
    }

    public SoundVolume setTarget(final com.xiaomi.ai.api.intent.Slot<SoundVolumeType> _target_) {
        target = com.xiaomi.common.Optional.of(_target_);
        return this;
    }

    @Deprecated
    public SoundVolume setValue(final com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Number> _value_) {
        value = com.xiaomi.common.Optional.of(_value_);
        return this;
    }
}
