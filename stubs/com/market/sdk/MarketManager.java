// Stand-in for the app-market SDK's MarketManager (com.market.sdk): the entry point to the market's features.
package com.market.sdk;

public class MarketManager {
    private static final MarketManager INSTANCE = new MarketManager();
    private final FloatCardManager floatCardManager = new FloatCardManager();

    public static MarketManager getManager() {
        return INSTANCE;
    }

    public FloatCardManager getFloatCardManager() {
        return floatCardManager;
    }
}
