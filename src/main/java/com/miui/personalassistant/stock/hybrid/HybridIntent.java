/*
 * Opens a web page for one stock symbol by firing an implicit intent that carries the page address
 * as its "url" extra. Which address variant is used depends on the user's stored color scheme
 * preference.
 */
package com.miui.personalassistant.stock.hybrid;

import android.content.Context;
import android.content.Intent;

import com.miui.personalassistant.stock.utils.StockPrefs;

public class HybridIntent {
    private static final String EXTRA_URL = "https://www.laohu8.com/xm/s/%s";
    private static final String EXTRA_REVERSE_COLOR_URL = "https://www.laohu8.com/xm/s/%s?reverse_color=1";
    private static final String EXTRA_URL_KEY = "url";
    private static final String ACTION_VIEW_HYBRID = "com.miui.personalassistant.WEB";

    public static void startHybridActivity(Context context, String symbol) {
        Intent intent = new Intent(ACTION_VIEW_HYBRID);
        // When the red-grow scheme is set, the plain address is used; otherwise the one with the
        // reverse_color query flag is used. The symbol fills the %s placeholder, so "ABC" gives
        // ".../xm/s/ABC".
        intent.putExtra(EXTRA_URL_KEY, String.format(StockPrefs.isColorSchemaRedGrow(context) ? EXTRA_URL : EXTRA_REVERSE_COLOR_URL, symbol));
        context.startActivity(intent);
    }
}
