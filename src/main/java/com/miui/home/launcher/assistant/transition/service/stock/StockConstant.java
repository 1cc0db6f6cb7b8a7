/*
 * Shared constants for the stock card: exchange codes that choose the badge style, default index
 * symbols, halted-status codes, and the package name whose installation decides between opening in
 * the app or on a web page.
 */
package com.miui.home.launcher.assistant.transition.service.stock;

/**
 * StockConstant 股票常量
 */
public final class StockConstant {
    public static final String STOCK_EXCHANGE_US = "US";            // 美股代码
    public static final String STOCK_EXCHANGE_HK = "HK";            // 港股代码
    public static final String STOCK_EXCHANGE_SH = "SH";            // 上证
    public static final String STOCK_EXCHANGE_SZ = "SZ";            // 深证

    public static final String DEFAULT_STOCK_NSDQ_SYMBOL = ".IXIC";         // 纳斯达克综合指数
    public static final String DEFAULT_STOCK_HSZS_SYMBOL = "HSI";           // 恒生指数
    public static final String DEFAULT_STOCK_SZZS_SYMBOL = "000001.SH";     // 上证指数，A股

    /**
     * Matched against StockPrice.halted. Only STOCK_STATUS_DELISTED is checked in the item view,
     * where it hides the trend chart.
     */
    public static final int STOCK_STATUS_NORMAL = 0;                // 股票状态 - 正常
    public static final int STOCK_STATUS_SUSPENDED = 3;             // 股票状态 - 暂停
    public static final int STOCK_STATUS_DELISTED = 4;              // 股票状态 - 停止

    // 老虎证券包名
    public static final String PKG_TIGER_STOCK = "com.tigerbrokers.stock";
}
