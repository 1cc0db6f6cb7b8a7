/*
 * Wraps the stock service's HTTP endpoints. Each request method builds a JSON object of
 * parameters, wraps it in a StockRequest with a fixed card id and service key, and posts it
 * through HttpPostRequest. The shared request method parses a StockResponse and returns the "info"
 * array from its content, which callers convert to typed lists. Input checks return null before
 * any network call, and a failed call also yields null. Price responses are additionally handed to
 * AssistHolderController.
 */
package com.miui.personalassistant.stock.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.service.stock.model.StockNews;
import com.miui.home.launcher.assistant.transition.service.stock.model.StockPrice;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager2;
import com.miui.personalassistant.request.core.HttpPostRequest;
import com.miui.personalassistant.stock.model.Stock;

import java.util.List;

public class StockRequestHelper {

    private static final String TAG = "StockRequestHelper";

    public static final String SERVICE_KEY = "stock";
    // API path
    private static final String SERVICE_URL_STOCK = HostManager2.getSubApiHost(AssistantContext.getLauncherContext()) + "/signal/content/stock";
    private static final String SERVICE_URL_STOCK_GET_INFO = SERVICE_URL_STOCK + "/getInfo";
    private static final String SERVICE_URL_STOCK_GET_PRICE = SERVICE_URL_STOCK + "/getPrice";
    private static final String SERVICE_URL_STOCK_GET_NEWS = SERVICE_URL_STOCK + "/getNews";
    private static final String SERVICE_URL_STOCK_GET_USER_NAME = SERVICE_URL_STOCK + "/getUserName";
    private static final String SERVICE_URL_STOCK_SEARCH = SERVICE_URL_STOCK + "/search";

    // request action type.
    private static final int TYPE_REPORT_USER_SELECTED = 0;
    /**
     * Sent as the "type" field of getInfo requests: 0 reports the user's selection and 1 asks for
     * stock info.
     */
    private static final int TYPE_GET_INFO = 1;

    /**
     * Every request uses card id 103, the "stock" service key and an empty version string.
     */
    private static StockRequest createParams(JSONObject content) {
        return new StockRequest(Integer.parseInt("103"), SERVICE_KEY, "", content);
    }

    /**
     * 请求股票搜索接口
     *
     * @param searchText 搜索内容
     * @param size 搜索个数
     * @return 股票搜索信息列表
     */
    public static List<Stock> requestSearch(Context context, String searchText, int size) {
        // Empty text or a size below 1 returns null without sending a request.
        if (TextUtils.isEmpty(searchText) || size < 1) {
            PALog.w(TAG, "requestSearch: text or size is invalid");
            return null;
        }
        JSONObject content = new JSONObject();
        content.put("key", searchText);
        content.put("size", size);
        StockRequest params = createParams(content);
        JSONArray response = request(context, SERVICE_URL_STOCK_SEARCH, params);
        // A null info array maps to null rather than to an empty list.
        return response != null ? response.toJavaList(Stock.class) : null;
    }

    /**
     * 请求获取用户昵称
     *
     * @return 用户昵称
     */
    public static String requestUserName(Context context) {
        // Unlike the other calls, this one reads the "username" string from the content object
        // directly instead of going through its info array.
        StockRequest params = createParams(new JSONObject());
        StockResponse response = new HttpPostRequest(context, SERVICE_URL_STOCK_GET_USER_NAME)
                                    .setCustomParams(params)
                                    .request(StockResponse.class);
        if (response == null || response.content == null) {
            PALog.w(TAG, "request failed.");
            return null;
        }
        return response.content.getString("username");
    }

    /**
     * 请求获取用户取得的股票对应的股票信息
     *
     * @param symbols 股票Id
     * @return 对应的股票信息列表
     */
    public static String requestInfo(Context context, List<String> symbols) {
        JSONArray response = requestInfo(context, symbols, TYPE_GET_INFO);
        // Returns the raw JSON text of the info array, or an empty string on any failure.
        return response != null ? response.toString() : "";
    }

    /**
     * 通知网络侧用户取得了那些股票
     *
     * @param symbols 用户添加的股票Id
     * @return 上报是否成功
     */
    public static boolean reportUserSelected(Context context, List<String> symbols) {
        // True only when the service returned an info array. The symbols list may be empty here,
        // because only getInfo-type requests reject an empty list.
        return requestInfo(context, symbols, TYPE_REPORT_USER_SELECTED) != null;
    }

    private static JSONArray requestInfo(Context context, List<String> symbols, int type) {
        // A null list is always rejected, but an empty list is rejected only for TYPE_GET_INFO, so
        // an empty selection can still be reported.
        if (symbols == null || (type == TYPE_GET_INFO && symbols.size() < 1)) {
            PALog.w(TAG, "requestInfo: symbols is empty.");
            return null;
        }
        JSONObject content = new JSONObject();
        // The list is sent as a JSON array of its elements.
        content.put("symbols", symbols.toArray());
        content.put("type", type);
        StockRequest params = createParams(content);
        return request(context, SERVICE_URL_STOCK_GET_INFO, params);
    }

    /**
     * 请求对应股票的价格
     *
     * @param symbols 股票Id
     * @return 对应的股票价格列表
     */
    public static List<StockPrice> requestPrices(Context context, List<String> symbols) {
        // A null or empty list returns null without sending a request.
        if (symbols == null || symbols.size() < 1) {
            PALog.w(TAG, "requestPrices: symbols is empty.");
            return null;
        }
        JSONObject content = new JSONObject();
        content.put("symbols", symbols.toArray());
        StockRequest params = createParams(content);
        JSONArray response = request(context, SERVICE_URL_STOCK_GET_PRICE, params);
        if (response == null) {
            PALog.w(TAG, "requestPrices response is null.");
        }
        return response != null ? response.toJavaList(StockPrice.class) : null;
    }

    /**
     * 请求对应股票的消息
     *
     * @param symbols 股票Id
     * @return 对应的股票消息列表
     */
    public static List<StockNews> requestNews(Context context, List<String> symbols) {
        // A null or empty list returns null without sending a request.
        if (symbols == null || symbols.size() < 1) {
            PALog.w(TAG, "requestNews: symbols is empty.");
            return null;
        }
        JSONObject content = new JSONObject();
        content.put("symbols", symbols.toArray());
        StockRequest params = createParams(content);
        JSONArray response = request(context, SERVICE_URL_STOCK_GET_NEWS, params);
        if (response == null) {
            PALog.w(TAG, "requestNews response is null.");
        }
        return response != null ? response.toJavaList(StockNews.class) : null;
    }

    /**
     * Returns null when params is null, when the post fails, or when the response has no content.
     * A missing info field also returns null, after a warning.
     */
    private static JSONArray request(Context context, String url, StockRequest params) {
        if (params == null) {
            PALog.w(TAG, "request is null");
            return null;
        }
        StockResponse response = new HttpPostRequest(context, url)
                .setCustomParams(params)
                .request(StockResponse.class);
        if (response == null || response.content == null) {
            PALog.w(TAG, "request failed.");
            return null;
        }
        // The cast throws ClassCastException if "info" is present but is not an array.
        JSONArray content = (JSONArray) response.content.get("info");
        if (content == null) {
            PALog.w(TAG, "request response invalid.");
        }
        // Only the getPrice endpoint, matched by URL string, passes its whole response on to the
        // display linkage.
        if (SERVICE_URL_STOCK_GET_PRICE.equals(url)) {
            AssistHolderController.getInstance().updateDisplayLinkage(response);
        }
        return content;
    }
}
