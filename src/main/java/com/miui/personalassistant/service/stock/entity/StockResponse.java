/*
 * Gson data holder for a stock list response: the JSON "info" array becomes the stocks list, which
 * is read and replaced through plain accessors.
 */
package com.miui.personalassistant.service.stock.entity;

import com.miui.personalassistant.service.entity.EventPriority;

import com.google.gson.annotations.SerializedName;
import com.miui.personalassistant.database.entity.stock.Stock;

import java.util.List;

public class StockResponse {

    /**
     * Gson maps the JSON key "info" to this field, so the name stocks never appears in the
     * payload; a missing key leaves it null.
     */
    @SerializedName(value = "info")
    public List<Stock> stocks;
    public EventPriority eventPriority;

    public List<Stock> getStocks() {
        return stocks;
    }

    public void setStocks(List<Stock> stocks) {
        this.stocks = stocks;
    }

    // Not backed by the field: always reports no priority.
    public EventPriority getEventPriority() {
        return null;
    }

    // Intentionally ignores the given value.
    public void setEventPriority(EventPriority eventPriority) {
    }

    @Override
    public String toString() {
        // Reads the priority through the getter, so the printed value is always null whatever the
        // field holds.
        return "StockResponse{" +
                "stocks=" + stocks +
                ", eventPriority=" + getEventPriority() +
                '}';
    }
}
