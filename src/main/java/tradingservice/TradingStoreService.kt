package tradingservice

/**
 * Retrofit service of the store host family: PAApplication registers its hosts in
 * NetworkConfigRegistry. No file of the app calls it yet, so it declares no calls.
 */
interface TradingStoreService
