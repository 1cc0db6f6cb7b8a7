package com.miui.personalassistant.stock.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * One followed or searched stock. toString gives the JSON object text that StockUtils saves and
 * parses back (same keys); two stocks are the same stock when their symbols match.
 */
public class Stock {
    private String id;
    private String name;
    private String symbol;
    private String pinyin;
    private String market;
    private int halted;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSymbol() { return symbol; }
    public void setSymbol(String symbol) { this.symbol = symbol; }
    public String getPinyin() { return pinyin; }
    public void setPinyin(String pinyin) { this.pinyin = pinyin; }
    public String getMarket() { return market; }
    public void setMarket(String market) { this.market = market; }
    public int getHalted() { return halted; }
    public void setHalted(int halted) { this.halted = halted; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Stock && Objects.equals(symbol, ((Stock) o).symbol);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(symbol);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id).put("name", name).put("symbol", symbol).put("pinyin", pinyin)
                    .put("market", market).put("halted", halted);
        } catch (JSONException e) {
            // put only fails on non-finite numbers; none here
        }
        return json.toString();
    }
}
