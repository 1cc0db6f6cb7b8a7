/*
 * Models media-player intents as a MediaPlayer wrapper that holds one nested entity type, and
 * converts them to and from JSON nodes. The static read builds an empty wrapper and sets its
 * entity from IntentUtils.readEntityType. The static write returns what
 * IntentUtils.writeEntityType makes of that entity, and the wrapper adds no keys of its own. Each
 * nested type has its own static read and write. Slotless types ignore the input and write an
 * empty object, while seek, rewind, fastForward and resolution copy only the keys that are present
 * into Optional fields and write back only the present ones. PlayerResolution maps the external
 * resolution strings to constants.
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

/**
 * T is the nested entity type chosen for this intent, and entity() returns the stored instance. It
 * is therefore null until read, setEntityType or the one-argument constructor has set it.
 */
public class MediaPlayer<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Required field holding the nested entity; it is the only state the wrapper carries, so read
     * and write work through it alone.
     */
    @Required
    private T entity_type;

    @Override
    public T entity() {
        return this.entity_type;
    }


    /**
     * Builds the wrapper with the no-argument constructor, then fills entity_type from
     * IntentUtils.readEntityType, passing the node, the literal "MediaPlayer" and the caller's
     * domain name. No other key of the node is read at this level. The return type is the raw
     * MediaPlayer, so the nested type is known statically only as EntityType.
     */
    public static MediaPlayer read(JsonNode object, Optional<String> domainName)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException,
            JsonProcessingException {
        MediaPlayer entity = new MediaPlayer();
        entity.setEntityType(IntentUtils.readEntityType(object, "MediaPlayer", domainName));
        return entity;
    }

    /**
     * Serializes only the nested entity. The node from IntentUtils.writeEntityType is cast to
     * JsonObjectNode and returned unchanged, so a node of any other kind fails with
     * ClassCastException.
     */
    public static JsonNode write(MediaPlayer entity)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode object = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        return object;
    }

    /**
     * skipStart and skipEnd, like the other nested types without fields, carry meaning only
     * through their class. Their read ignores every key of the node and their write returns a new
     * empty object, so a round trip keeps the type and nothing else.
     */
    public static class skipStart implements EntityType {
        public skipStart() {
        }

        public static skipStart read(JsonNode object)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            return new skipStart();
        }

        public static JsonObjectNode write(skipStart entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            return object;
        }
    }

    public static class skipEnd implements EntityType {
        public skipEnd() {
        }

        public static skipEnd read(JsonNode object)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            return new skipEnd();
        }

        public static JsonObjectNode write(skipEnd entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            return object;
        }
    }

    /**
     * @Description 播放指定时间部分（按时间快进，快退）
     */
    public static class seek implements EntityType {
        /**
         * Starts as Optional.EMPTY, so a seek read from a node without "duration" writes back
         * without that key; only setDuration replaces it.
         */
        private Optional<Slot<Miai.Duration>> duration = Optional.EMPTY;

        public seek() {
        }

        public static seek read(JsonNode object)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            seek entity = new seek();
            // The key check keeps an absent duration as EMPTY instead of handing readSlot the null
            // that JsonNode.get gives for a missing field. For example, {"duration": ...} yields a
            // present slot and {} yields EMPTY.
            if (object.has("duration")) {
                entity.setDuration(IntentUtils
                        .readSlot(object.get("duration"), Miai.Duration.class));
            }
            return entity;
        }

        public static JsonObjectNode write(seek entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            // Only a present duration is written, so an empty seek writes {}.
            if (entity.duration.isPresent()) {
                object.put(IntentUtils.writeSlot(entity.duration.get()), "duration");
            }
            return object;
        }

        public Optional<Slot<Miai.Duration>> getDuration() {
            return this.duration;
        }

        public seek setDuration(Slot<Miai.Duration> duration) {
            this.duration = Optional.of(duration);
            return this;
        }
    }

    /**
     * @Description 倒带播放（按倍数倒序播放）
     */
    public static class rewind implements EntityType {
        /**
         * Three independent optional slots that read and write handle one by one. Any mix is
         * allowed, from none to all three, and nothing checks them against each other.
         */
        private Optional<Slot<Miai.Number>> speed = Optional.EMPTY;
        private Optional<Slot<Miai.Duration>> duration = Optional.EMPTY;
        private Optional<Slot<Miai.Fraction>> scale = Optional.EMPTY;

        public rewind() {
        }

        public static rewind read(JsonNode object)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            rewind entity = new rewind();
            // Each key is tested on its own: for {"speed": ..., "scale": ...}, speed and scale
            // become present while duration stays EMPTY.
            if (object.has("speed")) {
                entity.setSpeed(IntentUtils.readSlot(object.get("speed"), Miai.Number.class));
            }
            if (object.has("duration")) {
                entity
                        .setDuration(IntentUtils.readSlot(object.get("duration"), Miai.Duration.class));
            }
            if (object.has("scale")) {
                entity.setScale(IntentUtils.readSlot(object.get("scale"), Miai.Fraction.class));
            }
            return entity;
        }

        public static JsonObjectNode write(rewind entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            // Keys go out in the fixed order speed, duration, scale, and only for present slots,
            // so an absent slot leaves no key in the output.
            if (entity.speed.isPresent()) {
                object.put(IntentUtils.writeSlot(entity.speed.get()), "speed");
            }
            if (entity.duration.isPresent()) {
                object.put(IntentUtils.writeSlot(entity.duration.get()), "duration");
            }
            if (entity.scale.isPresent()) {
                object.put(IntentUtils.writeSlot(entity.scale.get()), "scale");
            }
            return object;
        }

        public Optional<Slot<Miai.Duration>> getDuration() {
            return this.duration;
        }

        public Optional<Slot<Miai.Fraction>> getScale() {
            return this.scale;
        }

        public Optional<Slot<Miai.Number>> getSpeed() {
            return this.speed;
        }

        /**
         * Each setter wraps its argument with Optional.of and returns this, so calls chain, as in
         * new rewind().setSpeed(s).setScale(f). No method puts a slot back to EMPTY.
         */
        public rewind setDuration(Slot<Miai.Duration> duration) {
            this.duration = Optional.of(duration);
            return this;
        }

        public rewind setScale(Slot<Miai.Fraction> scale) {
            this.scale = Optional.of(scale);
            return this;
        }

        public rewind setSpeed(Slot<Miai.Number> speed) {
            this.speed = Optional.of(speed);
            return this;
        }
    }

    /**
     * @Description 视频清晰度
     */
    public static class resolution implements EntityType {
        /**
         * The name slot is typed by the PlayerResolution enum below, so readSlot is given that
         * class instead of String.
         */
        private Optional<Slot<PlayerResolution>> name = Optional.EMPTY;

        public resolution() {
        }

        public static resolution read(JsonNode object)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            resolution entity = new resolution();
            if (object.has("name")) {
                // Skipped when "name" is absent, leaving the field EMPTY so write emits {}.
                entity.setName(IntentUtils.readSlot(object.get("name"), PlayerResolution.class));
            }
            return entity;
        }

        public static JsonObjectNode write(resolution entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                object.put(IntentUtils.writeSlot(entity.name.get()), "name");
            }
            return object;
        }

        public Optional<Slot<PlayerResolution>> getName() {
            return this.name;
        }

        public resolution setName(Slot<PlayerResolution> name) {
            this.name = Optional.of(name);
            return this;
        }
    }

    /**
     * @Description 开启/关闭 单曲（视频）循环
     */
    public static class repeat implements EntityType {
        public repeat() {
        }

        public static repeat read(JsonNode object)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            return new repeat();
        }

        public static JsonObjectNode write(repeat entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            return object;
        }
    }

    /**
     * @Description 全屏/小窗口播放(全屏播放/退出全屏播放)
     */
    public static class fullScreen implements EntityType {
        public fullScreen() {
        }

        public static fullScreen read(JsonNode object)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            return new fullScreen();
        }

        public static JsonObjectNode write(fullScreen entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            return object;
        }
    }

    /**
     * @Description 快进播放（按倍数快进播放）
     */
    public static class fastForward implements EntityType {
        /**
         * Holds the same three optional slots as rewind, with the same read and write handling;
         * only the class tells the two intents apart.
         */
        private Optional<Slot<Miai.Number>> speed = Optional.EMPTY;
        private Optional<Slot<Miai.Duration>> duration = Optional.EMPTY;
        private Optional<Slot<Miai.Fraction>> scale = Optional.EMPTY;

        public fastForward() {
        }

        public static fastForward read(JsonNode object)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            // Reads speed, duration and scale separately, each only when its key exists; a node
            // with just "duration" gives one present slot and two EMPTY ones.
            fastForward entity = new fastForward();
            if (object.has("speed")) {
                entity.setSpeed(IntentUtils.readSlot(object.get("speed"), Miai.Number.class));
            }
            if (object.has("duration")) {
                entity
                        .setDuration(IntentUtils.readSlot(object.get("duration"), Miai.Duration.class));
            }
            if (object.has("scale")) {
                entity.setScale(IntentUtils.readSlot(object.get("scale"), Miai.Fraction.class));
            }
            return entity;
        }

        public static JsonObjectNode write(fastForward entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Builds a fresh node and adds the present slots in the order speed, duration, scale.
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            if (entity.speed.isPresent()) {
                object.put(IntentUtils.writeSlot(entity.speed.get()), "speed");
            }
            if (entity.duration.isPresent()) {
                object.put(IntentUtils.writeSlot(entity.duration.get()), "duration");
            }
            if (entity.scale.isPresent()) {
                object.put(IntentUtils.writeSlot(entity.scale.get()), "scale");
            }
            return object;
        }

        public Optional<Slot<Miai.Duration>> getDuration() {
            return this.duration;
        }

        public Optional<Slot<Miai.Fraction>> getScale() {
            return this.scale;
        }

        public Optional<Slot<Miai.Number>> getSpeed() {
            return this.speed;
        }

        public fastForward setDuration(Slot<Miai.Duration> duration) {
            this.duration = Optional.of(duration);
            return this;
        }

        public fastForward setScale(Slot<Miai.Fraction> scale) {
            this.scale = Optional.of(scale);
            return this;
        }

        public fastForward setSpeed(Slot<Miai.Number> speed) {
            this.speed = Optional.of(speed);
            return this;
        }
    }


    /**
     * @Description 清空播放历史内容
     */
    public static class clearHistory implements EntityType {
        /**
         * Slotless type, as is ads below: read discards the node and write returns a new empty
         * object.
         */
        public clearHistory() {
        }

        public static clearHistory read(JsonNode object)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            return new clearHistory();
        }

        public static JsonObjectNode write(clearHistory entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            return object;
        }
    }

    /**
     * @Description 视频或音乐广告
     */
    public static class ads implements EntityType {
        public ads() {
        }

        public static ads read(JsonNode object)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            return new ads();
        }

        public static JsonObjectNode write(ads entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
            return object;
        }
    }

    /**
     * Leaves entity_type null; read relies on this constructor and fills the field right after.
     */
    public MediaPlayer() {
    }

    /**
     * 视频清晰度
     */
    public enum PlayerResolution {
        /**
         * 默认
         */
        @JsonEnumDefaultValue
        Default(0, "Default"),
        /**
         * 标清
         */
        StandardDefinition(1, "StandardDefinition"),
        /**
         * 高清
         */
        HighDefinition(2, "HighDefinition"),
        /**
         * 超高清
         */
        UltraHighDefinition(3, "UltraHighDefinition"),
        /**
         * 蓝光
         */
        BlueRay(4, "BlueRay"),
        /**
         * 720P
         */
        _720P(5, "720P"),
        /**
         * 1080P
         */
        _1080P(6, "1080P"),
        /**
         * 4K
         */
        _4K(7, "4K");

        /**
         * id numbers the constants 0 through 7 in declaration order. name is the external string,
         * which differs from the constant name for _720P, _1080P and _4K (for example "720P").
         */
        private int id;
        private String name;

        PlayerResolution(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Scans the constants in order, comparing the stored name rather than the Java constant
         * name: find("720P") returns _720P, while find("_720P") returns null. Any string without a
         * match, null included, gives null, since equals(null) is false for every constant.
         */
        public static PlayerResolution find(String name) {
            for (PlayerResolution type : PlayerResolution.values()) {
                if (type.name.equals(name)) {
                    return type;
                }
            }
            return null;
        }

        /**
         * read is just find, so an unknown name comes back as null rather than Default. The
         * JsonEnumDefaultValue mark on Default matters only where Jackson's own enum
         * deserialization, with its unknown-as-default feature enabled, is used.
         */
        public static PlayerResolution read(String name) {
            return find(name);
        }

        /**
         * Returns the external name, for example "1080P" for _1080P. Because names are unique,
         * read(write(x)) gives back x.
         */
        public static String write(PlayerResolution type) {
            return type.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * @Description 获取 MediaPlayer.?实体。
     * @Return T MediaPlayer.?
     */
    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * @Description 设置 MediaPlayer.?实体。
     * @Return MediaPlayer <T>
     */
    @Required
    public MediaPlayer setEntityType(T entity_type) {
        // Stores the nested entity and returns this as a raw MediaPlayer so calls can chain.
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Builds the wrapper with its entity already set, so no setEntityType call is needed.
     */
    public MediaPlayer(T entity_type) {
        this.entity_type = entity_type;
    }
}
