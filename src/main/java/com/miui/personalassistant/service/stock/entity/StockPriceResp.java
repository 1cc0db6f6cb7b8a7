/*
 * Plain response holder pairing a list of Stock prices with an EventPriority. Setters store the
 * given references and getters return them as they are, so callers share the same list.
 */
package com.miui.personalassistant.service.stock.entity;

import com.miui.personalassistant.database.entity.stock.Stock;
import com.miui.personalassistant.service.entity.EventPriority;

import java.util.List;

public class StockPriceResp {
    private EventPriority eventPriority;
    private List<Stock> stockPriceList;

    public EventPriority getEventPriority() {
        return this.eventPriority;
    }

    public List<Stock> getStockPriceList() {
        return this.stockPriceList;
    }

    public void setEventPriority(EventPriority eventPriority) {
        this.eventPriority = eventPriority;
    }

    public void setStockPriceList(List<Stock> list) {
        this.stockPriceList = list;
    }

    @Override
    public String toString() {
        // String concatenation prints a null list or priority as null rather than throwing.
        return "StockResponse{stockPriceList=" + this.stockPriceList + ", eventPriority=" + this.eventPriority + '}';
    }
}
