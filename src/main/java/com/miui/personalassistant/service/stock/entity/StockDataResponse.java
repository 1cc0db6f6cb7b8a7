/*
 * Gson model for a stock data response: the stock codes string, the list of price entries, a code
 * version number and an event priority.
 */
package com.miui.personalassistant.service.stock.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.personalassistant.database.entity.stock.Stock;
import com.miui.personalassistant.service.entity.EventPriority;

import java.util.List;

public class StockDataResponse {

    /**
     * Gson reads either "cpCode" or "mixtureCodes" into this field, but always writes it back out
     * as "cpCode".
     */
    @SerializedName(alternate = {"mixtureCodes"}, value = "cpCode")
    public String mixtureCodes;
    public List<Stock> stockPriceList;

    public int codeVersion;
    public EventPriority eventPriority;
}
