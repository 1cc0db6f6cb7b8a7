/*
 * Holds one stock's quote data as plain fields and turns the numeric ones into display strings.
 * The string constants repeat the field names, so code that reads or writes these records by key
 * can share them. Price and change amounts go through NumberFormatUtils. The change rate is kept
 * as text and only parsed when it is formatted for display. toString renders every field as a
 * JSON-shaped object string.
 */
package com.miui.personalassistant.stock.model;

import android.content.Context;

import com.miui.personalassistant.R;
import com.miui.personalassistant.stock.utils.NumberFormatUtils;

public class StockInfo {
    /**
     * Key names that match the field names below, one constant per field.
     */
    public static final String ID = "id";
    public static final String NAMECN = "nameCN";
    public static final String SYMBOL = "symbol";
    public static final String CREATETIME = "createTime";
    public static final String TIMESTAMP = "timestamp";
    public static final String LATESTPRICE = "latestPrice";
    public static final String CHANGE = "change";
    public static final String CHANGERATE = "changeRate";
    public static final String MARKET = "market";
    public static final String EXCHANGE = "exchange";
    public static final String CURRENCY = "currency";
    public static final String UPDATETIME = "updateTime";
    public static final String HALTED = "halted";

    /**
     * Absolute change in price, stored as a number and formatted on demand by getFormatChange.
     */
    private double change;
    /**
     * Fractional change rate kept as text. getFormatChangeRate parses it on each call, so it must
     * hold a decimal number before that method is used.
     */
    private String changeRate;
    private long createTime;
    private String currency;
    private String exchange;
    private long id;
    private double latestPrice;
    private String market;
    private String nameCN;
    private String symbol;
    private long timestamp;
    private long updateTime;
    /**
     * Stored as an int rather than a boolean; this class never interprets its values.
     */
    private int halted;

    public double getChange() {
        return change;
    }

    public String getFormatChange() {
        return NumberFormatUtils.getFormattedAmount(change);
    }

    public void setChange(double change) {
        this.change = change;
    }

    public String getChangeRate() {
        return changeRate;
    }

    /**
     * Scales the fraction to a percentage before handing it to the string resource, so "0.0123"
     * becomes 1.23. A null rate throws NullPointerException and a non-numeric one throws
     * NumberFormatException, so callers such as StockProvider need this field filled first.
     */
    public String getFormatChangeRate(Context context) {
        double rate = Double.parseDouble(changeRate) * 100;
        return context.getResources().getString(R.string.stock_change_rate_format, rate);
    }

    public void setChangeRate(String changeRate) {
        this.changeRate = changeRate;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Takes an int although the field is a long; the value is widened on assignment.
     */
    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getLatestPrice() {
        return latestPrice;
    }

    public String getFormatLatestPrice() {
        return NumberFormatUtils.getFormattedAmount(latestPrice);
    }

    public void setLatestPrice(double latestPrice) {
        this.latestPrice = latestPrice;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getNameCN() {
        return nameCN;
    }

    public void setNameCN(String nameCN) {
        this.nameCN = nameCN;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getHalted() {
        return halted;
    }

    public void setHalted(int halted) {
        this.halted = halted;
    }

    /**
     * Every value, numbers included, is written as a quoted string, so anything parsing this
     * output receives strings for all fields.
     */
    public String toString() {
        return "{\"change\":\"" + change + "\", \"changeRate\":\"" + changeRate + "\", \"createTime\":\"" + createTime
                + "\", \"currency\":\"" + currency + "\", \"exchange\":\"" + exchange + "\", \"id\":\"" + id
                + "\", \"latestPrice\":\"" + latestPrice + "\", \"market\":\"" + market + "\", \"nameCN\":\"" + nameCN
                + "\", \"symbol\":\"" + symbol + "\", \"timestamp\":\"" + timestamp + "\", \"updateTime\":\""
                + updateTime + "\", \"halted\":\"" + halted + "\"}";
    }
}
