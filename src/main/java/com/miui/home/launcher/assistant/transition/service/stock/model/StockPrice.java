/*
 * Holds one stock's quote: symbol, exchange, name, current price, change rate, the list of price
 * points and a halted flag, mapped to JSON keys by fastjson. StockViewModel builds instances from
 * stored stock info or from three fixed defaults, and also receives them from price requests and
 * local storage.
 */
package com.miui.home.launcher.assistant.transition.service.stock.model;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

import java.util.List;

/**
 * 股价 POJO
 */
@JSONType
public class StockPrice {
    //股票代码，key是"symbol"
    @JSONField
    public String symbol;
    //市场简称，比如HK、SH、US，key是"exchange"
    @JSONField
    public String exchange;
    //股票名称，"name"
    @JSONField
    public String name;
    //total是总分时图个数
    @JSONField
    public int total;
    //preClose是昨日收盘
    @JSONField
    public float preClose;
    //nowPrice是当前价格
    @JSONField
    public String nowPrice;
    //changeRate涨跌幅,前面默认是+的,跌幅的话是-的
    @JSONField
    public String changeRate;
    //价格数组
    @JSONField
    public List<Float> price;
    //是否停牌
    @JSONField
    public int halted;

    /**
     * StockViewModel uses this constructor when no stored price exists for a symbol, and fills the
     * fields one by one afterwards.
     */
    public StockPrice() {

    }

    /**
     * Only the identity fields are set, so total, preClose and halted stay 0 and nowPrice,
     * changeRate and price stay null until a price request fills them.
     */
    public StockPrice(String symbol, String name, String exchange) {
        this.symbol = symbol;
        this.name = name;
        this.exchange = exchange;
    }

    /**
     * The text is shaped like JSON but quotes every value, numbers and nulls included: halted 0
     * appears as "halted":"0" and a null nowPrice as "nowPrice":"null".
     */
    @NonNull
    @Override
    public String toString() {
        return "{" +
                "\"symbol\":\"" + symbol + "\", " +
                "\"exchange\":\"" + exchange + "\", " +
                "\"name\":\"" + name + "\", " +
                "\"total\":\"" + total + "\", " +
                "\"preClose\":\"" + preClose + "\", " +
                "\"nowPrice\":\"" + nowPrice + "\", " +
                "\"changeRate\":\"" + changeRate + "\", " +
                "\"price\":\"" + price + "\", " +
                "\"halted\":\"" + halted +
                "\"}";
    }
}
