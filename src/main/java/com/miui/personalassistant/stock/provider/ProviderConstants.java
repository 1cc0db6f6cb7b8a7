/*
 * Shared names for the stock content provider: its authority, the URIs built from it, the column
 * set of the returned cursor, and the packages allowed to query it.
 */
package com.miui.personalassistant.stock.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

public class ProviderConstants {

	public static final String AUTHORITH = "com.miui.stock";

	public static final String URI_STOCK_PATH = "uri_stock_path";

	/**
	 * This is the only URI registered with StockProvider's matcher. The two URIs below are not
	 * accepted by its query method.
	 */
	public static final Uri URI_STOCK = Uri.parse("content://" + AUTHORITH + "/" + URI_STOCK_PATH);

	public static final Uri URI_STOCK_UPDATE = Uri.parse("content://" + AUTHORITH + "/uri_stock_update");

	public static final Uri URI_STOCK_COLOR_SCHEMA_UPDATE = Uri.parse("content://" + AUTHORITH + "/uri_stock_color_schema_update");

	public interface StockColumns extends BaseColumns {

		public static String ID = "id";

		public static String NAMECN = "nameCN";

		public static String MARKET = "market";

		public static String SYMBOL = "symbol";

		public static String LATESTPRICE = "latestPrice";

		public static String CURRENCY = "currency";

		public static String CHANGE = "change";

		public static String CHANGERATE = "changeRate";

		/**
		 * Column order of the returned cursor. StockProvider adds each row's values in this same
		 * order, so the two must change together.
		 */
		static public String[] sStockColumns = new String[] { ID, NAMECN, MARKET, SYMBOL, LATESTPRICE, CURRENCY,
				CHANGE, CHANGERATE, };
	}

	/**
	 * Package names that may query the provider. StockProvider grants access when any package
	 * sharing the caller's uid appears in this set.
	 */
	public static Set<String> sAccessWhiteList;

	static {
		sAccessWhiteList = new HashSet<>();
		sAccessWhiteList.add("com.miui.personalassistant");
		sAccessWhiteList.add("com.miui.home");
	}

}
