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
 * Stock quote intent entity. The entity type and all six slots are required: read copies each slot
 * without checking that its key exists, and write emits each one unconditionally.
 */
public class Stock<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private Slot<String> code;
    @Required
    private Slot<Miai.Datetime> datetime;
    @Required
    private T entity_type;
    @Required
    private Slot<IndexType> index;
    @Required
    private Slot<MarketCode> market_code;
    @Required
    private Slot<String> name;
    @Required
    private Slot<SecurityType> type;

    public static class info implements EntityType {
        public static info read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new info();
        }

        public static JsonObjectNode write(info tree) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class subscribed implements EntityType {
        public static subscribed read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new subscribed();
        }

        public static JsonObjectNode write(subscribed tree) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * The names are lowercase while the constant names are capitalised. So find("stock") returns
     * Stock, but find("Stock") returns null.
     */
    public enum SecurityType {
        @JsonEnumDefaultValue
        Stock(1, "stock"),
        Future(2, "future");
        
        private int id;
        private String name;

        SecurityType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public static SecurityType find(String name) {
            for (SecurityType v : values()) {
                if (v.name.equals(name)) {
                    return v;
                }
            }
            return null;
        }

        public static SecurityType read(String name) {
            return find(name);
        }

        public static String write(SecurityType v) {
            return v.getName();
        }
    }

    /**
     * Unknown (id 0) is the annotated default, but find still returns null for any unmatched name.
     * Ids run from 0 to 9 in declaration order.
     */
    public enum MarketCode {
        @JsonEnumDefaultValue
        Unknown(0, "Unknown"),
        SHExchange(1, "SHExchange"),
        SZExchange(2, "SZExchange"),
        AmericanMarket(3, "AmericanMarket"),
        HKMarket(4, "HKMarket"),
        SHIndex(5, "SHIndex"),
        SZIndex(6, "SZIndex"),
        AmericanIndex(7, "AmericanIndex"),
        HKIndex(8, "HKIndex"),
        ChinaMarket(9, "ChinaMarket");
        
        private int id;
        private String name;

        MarketCode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public static MarketCode find(String name) {
            for (MarketCode v : values()) {
                if (v.name.equals(name)) {
                    return v;
                }
            }
            return null;
        }

        public static MarketCode read(String name) {
            return find(name);
        }

        public static String write(MarketCode v) {
            return v.getName();
        }
    }

    /**
     * Ids run from 0 to 10. find matches the name string exactly and returns null otherwise; read
     * does not fall back to the annotated first constant.
     */
    public enum IndexType {
        @JsonEnumDefaultValue
        当前股价(0, "当前股价"),
        开盘价(1, "开盘价"),
        收盘价(2, "收盘价"),
        最高价(3, "最高价"),
        最低价(4, "最低价"),
        成交量(5, "成交量"),
        成交额(6, "成交额"),
        市值(7, "市值"),
        市盈率(8, "市盈率"),
        涨跌额(9, "涨跌额"),
        涨跌幅(10, "涨跌幅");
        
        private int id;
        private String name;

        IndexType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public static IndexType find(String name) {
            for (IndexType v : values()) {
                if (v.name.equals(name)) {
                    return v;
                }
            }
            return null;
        }

        public static IndexType read(String name) {
            return find(name);
        }

        public static String write(IndexType v) {
            return v.getName();
        }
    }

    public static Stock read(JsonNode node, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // A missing key goes straight to readSlot. There is no presence check per slot here,
        // unlike the optional slots in Stb.
        Stock tree = new Stock(IntentUtils.readEntityType(node, "Stock", name));
        tree.setName(IntentUtils.readSlot(node.o("name"), String.class));
        tree.setCode(IntentUtils.readSlot(node.o("code"), String.class));
        tree.setType(IntentUtils.readSlot(node.o("type"), SecurityType.class));
        tree.setDatetime(IntentUtils.readSlot(node.o("datetime"), Miai.Datetime.class));
        tree.setMarketCode(IntentUtils.readSlot(node.o("market_code"), MarketCode.class));
        tree.setIndex(IntentUtils.readSlot(node.o("index"), IndexType.class));
        return tree;
    }

    public static JsonNode write(Stock tree) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Slot keys are added to the node built for the entity type, so the result is one flat
        // object matching what read consumes.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(tree.entity_type);
        node.put(IntentUtils.writeSlot(tree.name), "name");
        node.put(IntentUtils.writeSlot(tree.code), "code");
        node.put(IntentUtils.writeSlot(tree.type), "type");
        node.put(IntentUtils.writeSlot(tree.datetime), "datetime");
        node.put(IntentUtils.writeSlot(tree.market_code), "market_code");
        node.put(IntentUtils.writeSlot(tree.index), "index");
        return node;
    }

    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entity() {
        return this.entity_type;
    }

    @Required
    public Slot<String> getCode() {
        return this.code;
    }

    @Required
    public Slot<Miai.Datetime> getDatetime() {
        return this.datetime;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Slot<IndexType> getIndex() {
        return this.index;
    }

    @Required
    public Slot<MarketCode> getMarketCode() {
        return this.market_code;
    }

    @Required
    public Slot<String> getName() {
        return this.name;
    }

    @Required
    public Slot<SecurityType> getType() {
        return this.type;
    }

    @Required
    public Stock setCode(Slot<String> code) {
        this.code = code;
        return this;
    }

    @Required
    public Stock setDatetime(Slot<Miai.Datetime> datetime) {
        this.datetime = datetime;
        return this;
    }

    @Required
    public Stock setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public Stock setIndex(Slot<IndexType> index) {
        this.index = index;
        return this;
    }

    @Required
    public Stock setMarketCode(Slot<MarketCode> market_code) {
        this.market_code = market_code;
        return this;
    }

    @Required
    public Stock setName(Slot<String> name) {
        this.name = name;
        return this;
    }

    @Required
    public Stock setType(Slot<SecurityType> type) {
        this.type = type;
        return this;
    }

    /**
     * The parameter order follows read (name, code, type, datetime, market_code, index), not the
     * field declaration order. Swapping the two String slots name and code would still compile.
     */
    public Stock(T entity_type, Slot<String> name, Slot<String> code, Slot<SecurityType> type, Slot<Miai.Datetime> datetime, Slot<MarketCode> market_code, Slot<IndexType> index) {
        this.entity_type = entity_type;
        this.name = name;
        this.code = code;
        this.type = type;
        this.datetime = datetime;
        this.market_code = market_code;
        this.index = index;
    }

    /**
     * Leaves every slot null. All six must be set before write, which passes each one to writeSlot
     * unchecked.
     */
    public Stock(T entity_type) {
        this.entity_type = entity_type;
    }

    public Stock() {
    }
}
