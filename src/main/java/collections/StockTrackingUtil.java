/*
 * Builds the parameter maps that the stock widget analytics tasks send. createBaseMap starts each
 * event with either the common widget parameters or a fixed label for the Integer.MIN_VALUE id.
 * The put helpers add stock, list and page-opening details. getPageCode and the open-way helpers
 * choose codes and labels from the widget's placement status, split into 0, 2 and any other value.
 * The nested holders carry event inputs from callers to the tasks.
 */
package collections;

import android.content.Context;

import app.track2.TrackHelper;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.database.entity.stock.DeepLink;
import com.miui.personalassistant.database.entity.stock.Stock;
import com.miui.personalassistant.database.entity.stock.StockWidget;
import com.miui.personalassistant.database.repository.StockWidgetRepository;
import com.miui.personalassistant.utils.PackageUtils2;
import com.miui.personalassistant.utils.ShoppingPageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public final class StockTrackingUtil {
    /**
     * Holds the inputs for one drag event; fromIndex and toIndex are 0-based list indexes.
     */
    public static final class DragInfo {
        public int appWidgetId;
        public int fromIndex;
        public boolean isFloating;
        public int itemCount;
        public Stock stock;
        public int toIndex;
    }

    public static final class PageEventInfo {
        public int appWidgetId;
        public String elementName;
        public boolean isFloating;
        public int itemCount;
        public String pageName;
    }

    public static final class StockTrackInfo {
        public int appWidgetId;
        public String elementType;
        public boolean isFloating;
        public int itemCount;
        public String pageSource;
        public int position;
        public Stock stock;

        /**
         * A mutable builder. build copies each field into a fresh StockTrackInfo, so later changes
         * to the builder do not touch instances already built.
         */
        public static final class StockTrackInfoBuilder {
            public int appWidgetId;
            public String elementType;
            public boolean isFloating;
            public int itemCount;
            public String pageSource;
            public int position;
            public Stock stock;

            public final StockTrackInfo build() {
                StockTrackInfo stockTrackInfo = new StockTrackInfo();
                stockTrackInfo.pageSource = this.pageSource;
                stockTrackInfo.appWidgetId = this.appWidgetId;
                stockTrackInfo.stock = this.stock;
                stockTrackInfo.position = this.position;
                stockTrackInfo.itemCount = this.itemCount;
                stockTrackInfo.elementType = this.elementType;
                stockTrackInfo.isFloating = this.isFloating;
                return stockTrackInfo;
            }
        }

        /**
         * Starts a builder with no stock, item count 0 and position -1, which putStockBasicInfo
         * treats as no location.
         */
        public static StockTrackInfoBuilder newBuilder() {
            StockTrackInfoBuilder stockTrackInfoBuilder = new StockTrackInfoBuilder();
            stockTrackInfoBuilder.stock = null;
            stockTrackInfoBuilder.position = -1;
            stockTrackInfoBuilder.itemCount = 0;
            return stockTrackInfoBuilder;
        }
    }

    public static final class SessionInfo {
        public int position = -1;
        /**
         * Each instance draws a new random UUID when it is constructed.
         */
        public final String sessionId = UUID.randomUUID().toString();
        public String stockCode;
        public String pageName;
        public int widgetId;
    }

    /**
     * Returns the stock's name, symbol and market, its 1-based location when position is 0 or
     * more, and the linked app details. Without a deep link, the URL, link and package fields stay
     * empty and the install status keeps the not-installed label. The app name stays empty when
     * there is no download info.
     */
    public static HashMap buildStockItemMap(Context context, Stock stock, int position) {
        HashMap hashMap = new HashMap();
        putStockBasicInfo(hashMap, stock, position);
        String appName = "";
        DeepLink uri = stock.getUri();
        String installStatus = "未安装";
        String packageName = "";
        String url = packageName;
        String link = url;
        if (uri != null) {
            packageName = uri.getPackageName();
            if (PackageUtils2.isInstalled(context, packageName)) {
                installStatus = "已安装";
            }
            url = uri.getUrl();
            link = uri.getLink();
        }
        if (stock.getDlInfo() != null) {
            appName = stock.getDlInfo().getAppName();
        }
        hashMap.put("click_h5_url", url);
        hashMap.put("click_deeplink", link);
        hashMap.put("app_display_name", appName);
        hashMap.put("app_package_name", packageName);
        hashMap.put("app_package_install_status", installStatus);
        return hashMap;
    }

    /**
     * Looks up the widget record through the application instance. It returns null when the record
     * is missing or when its common parameters cannot be built. The stock's index in the display
     * list becomes its location, so index 2 gives location 3, and a stock that is absent gets
     * indexOf -1 and no location.
     */
    public static HashMap buildWidgetStockItemMap(int appWidgetId, Stock stock, int entryType) {
        PAApplication application = PAApplication.instance;
        StockWidget widgetByAppWidgetId = StockWidgetRepository.getInstance(application).getWidgetByAppWidgetId(application, appWidgetId);
        if (widgetByAppWidgetId == null) {
            return null;
        }
        List<Stock> display = widgetByAppWidgetId.getDisplay();
        int indexOf = display.indexOf(stock);
        int size = display.size();
        HashMap createBaseMap = createBaseMap(application, appWidgetId, size);
        if (createBaseMap == null) {
            return null;
        }
        // An entryType of 1 drops the location. Any other value puts the list size, the same value
        // that createBaseMap already added.
        if (entryType != 1) {
            createBaseMap.put("self_component_item_quantity", Integer.valueOf(size));
        } else {
            indexOf = -1;
        }
        createBaseMap.putAll(buildStockItemMap(PAApplication.instance, stock, indexOf));
        return createBaseMap;
    }

    /**
     * Returns null only when the common parameters are unavailable for a real widget id. An
     * itemCount of -1 or lower leaves the quantity out, while 0 records a zero.
     */
    public static HashMap createBaseMap(Context context, int appWidgetId, int itemCount) {
        HashMap hashMap;
        Context applicationContext = context.getApplicationContext();
        // Integer.MIN_VALUE marks the rear-screen stock card, which has no real widget id
        if (appWidgetId == Integer.MIN_VALUE) {
            hashMap = new HashMap();
            hashMap.put("rear_screen_stock_name", "背屏股票卡");
        } else {
            hashMap = TrackHelper.buildWidgetCommonParams(appWidgetId, applicationContext);
            if (hashMap == null) {
                return null;
            }
        }
        if (itemCount > -1) {
            hashMap.put("self_component_item_quantity", Integer.valueOf(itemCount));
        }
        return hashMap;
    }

    /**
     * Status 0 and status 2 each have their own code, and every other status shares the third
     * code.
     */
    public static String getPageCode(int appWidgetId) {
        int pageType = ShoppingPageUtils.getWidgetStatus(appWidgetId);
        if (pageType != 0) {
            return pageType != 2 ? "603.1.6.1.17550" : "603.2.4.1.17552";
        }
        return "603.1.2.1.17551";
    }

    /**
     * Uses the same three-way status split as getPageCode. Within each branch, entryType 0 picks
     * the plain label and any other value picks the edit-search label.
     */
    public static void putDetailOpenWay(int appWidgetId, HashMap hashMap, int entryType) {
        String openWay;
        int pageType = ShoppingPageUtils.getWidgetStatus(appWidgetId);
        if (pageType != 0) {
            if (pageType != 2) {
                openWay = entryType == 0 ? "负一屏首页_组件区_股票" : "负一屏首页_组件区_编辑_搜索";
            } else {
                openWay = entryType == 0 ? "桌面_股票" : "桌面_编辑_搜索";
            }
        } else {
            openWay = entryType == 0 ? "负一屏首页_实时动态_股票" : "负一屏首页_实时动态_编辑_搜索";
        }
        hashMap.put("stock_detailpage_open_way", openWay);
    }

    /**
     * fromBlank selects, within each placement branch, the label variant for opening from the
     * blank area.
     */
    public static void putEditPageOpenWay(HashMap hashMap, int appWidgetId, boolean fromBlank) {
        String openWay;
        // The Integer.MIN_VALUE id gets a fixed label and skips the status lookup.
        if (appWidgetId == Integer.MIN_VALUE) {
            hashMap.put("stock_editpage_open_way", "背屏服务助手");
            return;
        }
        int pageType = ShoppingPageUtils.getWidgetStatus(appWidgetId);
        if (pageType != 0) {
            if (pageType != 2) {
                openWay = fromBlank ? "负一屏首页_组件区_空白" : "负一屏首页_组件区";
            } else {
                openWay = fromBlank ? "桌面_空白" : "桌面";
            }
        } else {
            openWay = fromBlank ? "负一屏首页_实时动态_空白" : "负一屏首页_实时动态";
        }
        hashMap.put("stock_editpage_open_way", openWay);
    }

    /**
     * The location is written 1-based and only for a position of 0 or above, so -1 omits it. The
     * stock must not be null.
     */
    public static void putStockBasicInfo(HashMap hashMap, Stock stock, int position) {
        if (position > -1) {
            hashMap.put("self_component_item_location", Integer.valueOf(position + 1));
        }
        hashMap.put("stock_name", stock.getName());
        hashMap.put("stock_id", stock.getSymbol());
        hashMap.put("stock_market", stock.getMarket());
    }

    /**
     * Stores under key a list with one map per stock, and each map holds that stock's basic info
     * and its place, so the first entry gets location 1.
     */
    public static void putStockList(HashMap hashMap, String key, List list) {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            HashMap itemMap = new HashMap();
            putStockBasicInfo(itemMap, (Stock) list.get(i), i);
            arrayList.add(itemMap);
        }
        hashMap.put(key, arrayList);
    }
}
