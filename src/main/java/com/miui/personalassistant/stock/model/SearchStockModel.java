/*
 * Pairs a stock returned by a search with a flag telling whether the user has already added it.
 * Both fields are plain mutable state that callers set.
 */
package com.miui.personalassistant.stock.model;

public class SearchStockModel {
    private boolean mAdded;
    private Stock mStock;

    public boolean isAdded() {
        return mAdded;
    }

    public void setAdded(boolean added) {
        mAdded = added;
    }

    public void setStock(Stock stock) {
        mStock = stock;
    }

    public Stock getStock() {
        return mStock;
    }
}
