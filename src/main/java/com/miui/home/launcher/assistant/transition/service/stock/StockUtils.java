/*
 * Opens stock pages. A symbol is turned into a web URL, which goes to the installed app named by
 * PKG_TIGER_STOCK when that app can take the intent, and otherwise to an in-app web page action. A
 * separate helper opens the search screen.
 */
package com.miui.home.launcher.assistant.transition.service.stock;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.stock.search.SearchActivity;
import com.miui.personalassistant.stock.utils.StockPrefs;
import com.miui.personalassistant.util.IntentUtil;
import com.miui.personalassistant.util.Util;
import com.miui.personalassistant.util.Utils;

public class StockUtils {
    private static final String TAG = "StockUtils";
    private static final String ACTION_VIEW_HYBRID = "com.miui.personalassistant.WEB";
    private static final String EXTRA_URL = "https://www.laohu8.com/xm/s/%s";
    private static final String EXTRA_REVERSE_COLOR_URL = "https://www.laohu8.com/xm/s/%s?reverse_color=1";

    public static boolean startTigerStock(Context context, String symbol) {
        PALog.i(TAG, "startTigerStock: " + symbol);
        if (TextUtils.isEmpty(symbol)) {
            return  false;
        }

        // The red-grow color scheme uses the plain URL and the other scheme uses the reverse_color
        // variant. In either pattern the symbol, for example "AAPL", replaces %s.
        String extraUrl = StockPrefs.isColorSchemaRedGrow(context) ? EXTRA_URL : EXTRA_REVERSE_COLOR_URL;
        String url = String.format(extraUrl, symbol);
        return startTiger(context, url, null);
    }

    /**
     * Returns false only for an empty url; past that check it returns true whether the app or the
     * web fallback is launched. A non-empty deeplink is preferred over url only for the app
     * intent, and the fallback always gets url.
     */
    public static boolean startTiger(Context context, String url, String deeplink) {
        PALog.i(TAG, "startTiger: uri=" + url + ", deeplink=" + deeplink);
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (Utils.isInstalled(context, StockConstant.PKG_TIGER_STOCK)) {
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(TextUtils.isEmpty(deeplink) ? url : deeplink));
            appIntent.setPackage(StockConstant.PKG_TIGER_STOCK);
            appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            // If the package is installed but nothing in it handles the view intent, control falls
            // through to the web page instead of failing.
            if (IntentUtil.canResolveIntent(context, appIntent)) {
                context.startActivity(appIntent);
                return true;
            } else {
                PALog.w(TAG, "startTiger: intent can't resolve." + appIntent);
            }
        }

        Intent intent = new Intent(ACTION_VIEW_HYBRID);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        Util.startActivity(context, intent);
        return true;
    }

    // 打开搜索页
    public static void startSearchActivity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        Util.startActivity(context, intent);
    }

}
