/*
 * Models the subtitle personalisation intent: a Font holds one required entity type, and the
 * static read and write methods convert it to and from JSON through IntentUtils. The nested
 * setting type is one such entity type. It carries an optional opt slot whose values come from the
 * SetingOpt enum, which is matched by its lowercase wire names.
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
 * 字幕个性化设置
 */
public class Font<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    @Override
    public T entity() {
        return entity_type;
    }

    public Font() {
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Font setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Font(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * 字幕设置 - 子类型
     */
    public enum SetingOpt {
        /**
         * 字幕-更改字体大小
         */
        @JsonEnumDefaultValue Size(1, "size"),

        /**
         * 字幕-更改字幕样式
         */
        Style(2, "style");

        /**
         * id is stored and exposed by getId but plays no part in find, read or write, which go
         * only by name.
         */
        private int id;
        private String name;

        SetingOpt(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Linear scan with case-sensitive String.equals. find("style") returns Style, while
         * find("Style") and find(null) return null. The JsonEnumDefaultValue mark on Size is not
         * consulted here.
         */
        static public SetingOpt find(String name){
            for(SetingOpt enumValue : SetingOpt.values()) {
                if (enumValue.name.equals(name)) {
                    return enumValue;
                }
            }
            return null;
        }

        static public SetingOpt read(String value) {
            return find(value);
        }
        /**
         * Emits the wire name, so write(Style) gives "style". A null argument throws
         * NullPointerException from the getName call.
         */
        static public String write(SetingOpt t) {
            return t.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class setting implements EntityType {
        private Optional<Slot<Font.SetingOpt>> opt;

        /**
         * A node without an "opt" key yields a setting whose opt stays EMPTY from the instance
         * initializer. Other keys are not looked at.
         */
        public static setting read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Font.setting slotType = new Font.setting();
            if (node.has("opt")) {
                slotType.setOpt(IntentUtils.readSlot(node.get("opt"), Font.SetingOpt.class));
            }
            return slotType;
        }

        public static JsonObjectNode write(Font.setting value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // Only a present opt is written, so an empty setting writes {}. JsonObjectNode.set
            // takes the value first and the key second.
            if (value.opt.isPresent()) {
                node.set(IntentUtils.writeSlot(value.opt.get()), "opt");
            }
            return node;
        }

        public Optional<Slot<Font.SetingOpt>> getOpt() {
            return opt;
        }

        public Font.setting setOpt(Slot<Font.SetingOpt> value) {
            this.opt = Optional.of(value);
            return this;
        }

        { this.opt = Optional.EMPTY; }
    }

    public static Font read(JsonNode node, Optional<String> path) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The whole node, the type name "Font" and the path go to IntentUtils.readEntityType,
        // whose result becomes entity_type. No other key is read here. T is a local variable, not
        // the type parameter.
        Font T = new Font(IntentUtils.readEntityType(node, "Font", path));
        return T;
    }

    public static JsonNode write(Font value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The output comes only from entity_type. The cast throws ClassCastException if
        // writeEntityType returns another JsonNode kind.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(value.entity_type);
        return node;
    }
}
