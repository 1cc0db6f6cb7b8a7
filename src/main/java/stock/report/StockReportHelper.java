/*
 * Builds the parameter maps that the report tasks send. createBaseParams is the common start: for
 * the Integer.MIN_VALUE widget id it begins a fresh map with one fixed label, and otherwise it
 * asks TrackHelper for the widget's common parameters and returns null if there are none. The put
 * methods then add stock fields, lists of stocks, and open-way labels chosen by widget type.
 * buildWidgetStockParams loads the stored widget to find the stock's position and the item count.
 * The nested classes carry the values a task reads when it runs.
 */
package stock.report;

import android.content.Context;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.database.entity.stock.DeepLink;
import com.miui.personalassistant.database.entity.stock.Stock;
import com.miui.personalassistant.database.entity.stock.StockWidget;
import com.miui.personalassistant.database.repository.StockWidgetRepository;
import com.miui.personalassistant.utils.AppPackageUtils;
import com.miui.personalassistant.utils.WidgetTypeUtils;

import app.track2.TrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public final class StockReportHelper {

    /**
     * Values for a click or exposure report, normally created through builder() so that position
     * and item count start from known defaults.
     */
    public static final class ClickInfo {
        public int widgetId;
        public Stock stock;
        public int position;
        public int itemCount;
        public String elementType;
        public String elementArea;
        public boolean fromEditPage;

        /**
         * Starts with no stock, position -1 so that no item location is reported, and item count
         * 0; the widget id, labels and fromEditPage keep their field defaults until they are set.
         */
        public static ClickInfoBuilder builder() {
            ClickInfoBuilder clickInfoBuilder = new ClickInfoBuilder();
            clickInfoBuilder.stock = null;
            clickInfoBuilder.position = -1;
            clickInfoBuilder.itemCount = 0;
            return clickInfoBuilder;
        }

        /**
         * Fields are assigned directly before build() is called.
         */
        public static final class ClickInfoBuilder {
            public int widgetId;
            public Stock stock;
            public int position;
            public int itemCount;
            public String elementType;
            public String elementArea;
            public boolean fromEditPage;

            /**
             * Copies all seven builder fields into a new ClickInfo, so later assignments to the
             * builder do not change the built object.
             */
            public final ClickInfo build() {
                ClickInfo clickInfo = new ClickInfo();
                clickInfo.elementType = this.elementType;
                clickInfo.widgetId = this.widgetId;
                clickInfo.stock = this.stock;
                clickInfo.position = this.position;
                clickInfo.itemCount = this.itemCount;
                clickInfo.elementArea = this.elementArea;
                clickInfo.fromEditPage = this.fromEditPage;
                return clickInfo;
            }
        }
    }

    public static final class ReportInfo {
        public int widgetId;
        public int itemCount;
        public String elementType;
        public String elementArea;
        public boolean fromEditPage;
    }

    /**
     * Values for a drag report. fromLocation and toLocation are 0-based and are reported plus one,
     * and fromOneScreen is passed to putEditOpenWay as its blank-area flag.
     */
    public static final class DragInfo {
        public int widgetId;
        public Stock stock;
        public int itemCount;
        public int fromLocation;
        public int toLocation;
        public boolean fromOneScreen;
    }

    /**
     * Each instance gets a random UUID search id when it is constructed, so every SearchInfo
     * reports its own id; resultCode stays -1 until it is set.
     */
    public static final class SearchInfo {
        public final String searchId = UUID.randomUUID().toString();
        public String keyword;
        public String resultStatus;
        public int widgetId;
        public int resultCode = -1;
    }

    /**
     * Maps the widget type to a page id: types 0 and 2 each have their own id, and every other
     * type, including unknown ones, shares the default.
     */
    public static String getPageId(int appWidgetId) {
        switch (WidgetTypeUtils.getWidgetType(appWidgetId)) {
            case 0:
                return "603.1.2.1.17551";
            case 2:
                return "603.2.4.1.17552";
            default:
                return "603.1.6.1.17550";
        }
    }

    /**
     * Adds the edit-page open way under stock_editpage_open_way. The Integer.MIN_VALUE widget id
     * gets its own label without a widget-type lookup. Otherwise types 0 and 2 and all other types
     * each have a pair of labels, and blankArea picks the variant with the blank suffix; for
     * example, a type 2 widget with blankArea true gets the second label of its pair.
     */
    public static void putEditOpenWay(HashMap map, int appWidgetId, boolean blankArea) {
        String openWay;
        if (appWidgetId != Integer.MIN_VALUE) {
            switch (WidgetTypeUtils.getWidgetType(appWidgetId)) {
                case 0:
                    if (!blankArea) {
                        openWay = "负一屏首页_实时动态";
                        break;
                    }
                    openWay = "负一屏首页_实时动态_空白";
                    break;
                case 2:
                    if (!blankArea) {
                        openWay = "桌面";
                        break;
                    }
                    openWay = "桌面_空白";
                    break;
                default:
                    if (!blankArea) {
                        openWay = "负一屏首页_组件区";
                        break;
                    }
                    openWay = "负一屏首页_组件区_空白";
                    break;
            }
        } else {
            openWay = "背屏服务助手";
        }
        map.put("stock_editpage_open_way", openWay);
    }

    /**
     * Writes name, symbol and market. The location is 1-based and is added only for position 0 or
     * more, so -1 leaves it out and position 2 reports 3. A null stock throws
     * NullPointerException.
     */
    public static void putStockInfo(HashMap map, Stock stock, int position) {
        if (position > -1) {
            map.put("self_component_item_location", Integer.valueOf(position + 1));
        }
        map.put("stock_name", stock.getName());
        map.put("stock_id", stock.getSymbol());
        map.put("stock_market", stock.getMarket());
    }

    /**
     * Stores under key a new list with one map per stock, each built by putStockInfo with its
     * index, so locations run 1, 2, 3 in list order. An empty list stores an empty list, and every
     * element must be a Stock.
     */
    public static void putStockList(HashMap map, String key, List list) {
        List arrayList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            HashMap hashMap = new HashMap();
            putStockInfo(hashMap, (Stock) list.get(i), i);
            arrayList.add(hashMap);
        }
        map.put(key, arrayList);
    }

    /**
     * Adds the detail-page open way. The widget type picks one of three label pairs, and source 0
     * gives the stock label while any other source gives the edit-search label. Unlike
     * putEditOpenWay, this method does not special-case the Integer.MIN_VALUE id and sends it
     * through the widget-type lookup.
     */
    public static void putDetailOpenWay(int appWidgetId, HashMap map, int source) {
        String openWay;
        switch (WidgetTypeUtils.getWidgetType(appWidgetId)) {
            case 0:
                if (source != 0) {
                    openWay = "负一屏首页_实时动态_编辑_搜索";
                    break;
                }
                openWay = "负一屏首页_实时动态_股票";
                break;
            case 2:
                if (source != 0) {
                    openWay = "桌面_编辑_搜索";
                    break;
                }
                openWay = "桌面_股票";
                break;
            default:
                if (source != 0) {
                    openWay = "负一屏首页_组件区_编辑_搜索";
                    break;
                }
                openWay = "负一屏首页_组件区_股票";
                break;
        }
        map.put("stock_detailpage_open_way", openWay);
    }

    public static HashMap createBaseParams(Context context, int appWidgetId, int itemCount) {
        // The application context is what TrackHelper receives for the widget lookup.
        Context applicationContext = context.getApplicationContext();
        HashMap widgetCommonParams;
        if (appWidgetId == Integer.MIN_VALUE) {
            widgetCommonParams = new HashMap();
            widgetCommonParams.put("rear_screen_stock_name", "背屏股票卡");
        } else {
            widgetCommonParams = TrackHelper.buildWidgetCommonParams(appWidgetId, applicationContext);
            // Null from TrackHelper is passed back to the caller, and every caller treats it as
            // nothing to report.
            if (widgetCommonParams == null) {
                return null;
            }
        }
        // Any negative count, such as the -1 some tasks pass, leaves out the quantity; 0 and above
        // are stored.
        if (itemCount > -1) {
            widgetCommonParams.put("self_component_item_quantity", Integer.valueOf(itemCount));
        }
        return widgetCommonParams;
    }

    /**
     * Builds a stock's own parameters: the putStockInfo fields, then link, app name, package name
     * and install status. Without a link entry every link field stays empty and the status keeps
     * the not-installed label. The installed label is used only when the link's package is
     * installed, and the app name comes from the download info when that is present.
     */
    public static HashMap buildStockParams(Context context, Stock stock, int position) {
        HashMap hashMap = new HashMap();
        putStockInfo(hashMap, stock, position);
        DeepLink uri = stock.getUri();
        String toUrl = "";
        String deepLink = "";
        String packageName = "";
        String installStatus = "未安装";
        if (uri != null) {
            packageName = uri.getPackageName();
            if (AppPackageUtils.isAppInstalled(context, packageName)) {
                installStatus = "已安装";
            }
            toUrl = uri.getUrl();
            deepLink = uri.getLink();
        }
        String appName = "";
        if (stock.getDlInfo() != null) {
            appName = stock.getDlInfo().getAppName();
        }
        hashMap.put("click_h5_url", toUrl);
        hashMap.put("click_deeplink", deepLink);
        hashMap.put("app_display_name", appName);
        hashMap.put("app_package_name", packageName);
        hashMap.put("app_package_install_status", installStatus);
        return hashMap;
    }

    /**
     * Loads the stored widget for this id through the application instance and returns null when
     * there is none. The stock's index in the display list becomes its location, and the list size
     * becomes the quantity. For example, a stock at index 1 of 3 with source 0 reports location 2
     * and quantity 3.
     */
    public static HashMap buildWidgetStockParams(int appWidgetId, Stock stock, int source) {
        Context context = PAApplication.instance;
        StockWidget widgetByAppWidgetId = StockWidgetRepository.getInstance(context).getWidgetByAppWidgetId(context, appWidgetId);
        if (widgetByAppWidgetId == null) {
            return null;
        }
        List display = widgetByAppWidgetId.getDisplay();
        // indexOf relies on Stock equality; a stock that is not in the list gives -1, which leaves
        // out the location.
        int indexOf = display.indexOf(stock);
        int size = display.size();
        HashMap createBaseParams = createBaseParams(context, appWidgetId, size);
        if (createBaseParams == null) {
            return null;
        }
        // Source 1 forces the index to -1, so no item location is reported for it.
        if (source != 1) {
            createBaseParams.put("self_component_item_quantity", Integer.valueOf(size));
        } else {
            indexOf = -1;
        }
        createBaseParams.putAll(buildStockParams(PAApplication.instance, stock, indexOf));
        return createBaseParams;
    }
}
