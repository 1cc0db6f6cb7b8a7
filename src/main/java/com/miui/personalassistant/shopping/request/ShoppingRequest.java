/*
 * Builds and sends the shopping API calls: a price lookup, a first parse of one collected item, a
 * batch parse of a goods list, and a second parse that converts one item's link. Each method first
 * checks network connectivity and returns a result only when the request status is 0. The three
 * parse calls also attach the app version and device identifiers. On failure they return null,
 * except batchParse, which falls back to an empty list.
 */
package com.miui.personalassistant.shopping.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miui.personalassistant.request.core.JSONRequest;
import com.miui.personalassistant.Application;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager;
import com.miui.personalassistant.request.reconstruct.NewPostJsonRequest;
import com.miui.personalassistant.shopping.bean.ShoppingRecord;
import com.miui.personalassistant.util.IdentifierManager;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.Util;

import java.util.Collections;
import java.util.List;

public class ShoppingRequest {
    private static final String TAG = "ShoppingRequest";

    private static final String PARAM_GOODS_LIST = "goodsList";
    private static final String PARAM_GOODS = "goodsRequest";
    private static final String PARAM_SOURCE = "source";
    private static final String PARAM_FROM = "from";
    /**
     * The endpoint URLs are built once at class initialisation from the API host current at that
     * time, and nothing in this class rebuilds them afterwards.
     */
    private static String URL_PARSER_SHOPPING = HostManager.getApiHost(Application.getAppContext()) + "/goods/first/add";
    private static String URL_BATCH_PARSE = HostManager.getApiHost(Application.getAppContext()) + "/goods/info/list";
    private static String URL_SECOND_PARSE = HostManager.getApiHost(Application.getAppContext()) + "/goods/convert/url";

    /**
     * Source tags sent with batchParse: the home value when the caller says the request comes from
     * the home page, the card value otherwise.
     */
    public static final String SOURCE_HOME = "my_shopping";
    public static final String SOURCE_CARD = "shopping";
    public static final int MY_SHOPPING = 1;

    private Context mContext;

    public ShoppingRequest(Context context) {
        this.mContext = context;
    }

    /**
     * Returns the raw response text for the given product ids. It returns null when offline, when
     * ids is null or empty, or when the request status is not 0. Upload encryption and download
     * decryption are both turned off for this endpoint.
     */
    public String reqMiShopProductPrice(String ids) {
        if (NetworkUtils.isNetWorkConnected(mContext) && !TextUtils.isEmpty(ids)) {
            JSONRequest miShopPriceRequest =
                    new JSONRequest(mContext, "http://shop.example/v1/hd/messageAid");
            miShopPriceRequest.addParam("client_id", "YOUR_CLIENT_ID");
            miShopPriceRequest.addParam("action", "productPrice");
            miShopPriceRequest.addParam("ids", ids);
            miShopPriceRequest.setEncrypt(false);
            miShopPriceRequest.setDecryptDownloadData(false);
            if (miShopPriceRequest.getStatus() == 0) {
                return miShopPriceRequest.requestData();
            }
        }
        return null;
    }

    /**
     * Sends one collected item for its first parse and returns the raw response string. It returns
     * null when offline or when the status is not 0.
     */
    public String reqShoppingParseServer(String url, String componentId, String title, long collectTime) {
        if (NetworkUtils.isNetWorkConnected(mContext)) {
            NewPostJsonRequest request = new NewPostJsonRequest(mContext,
                    URL_PARSER_SHOPPING);
            request.setTrackEventOpen(true);
            // An empty url, component id or title is left unset on the GoodsInfo rather than being
            // sent as an empty string.
            GoodsInfo info = new GoodsInfo();
            if (!TextUtils.isEmpty(url)) {
                info.url = url;
            }
            if (!TextUtils.isEmpty(componentId)) {
                info.componentName = componentId;
            }
            if (!TextUtils.isEmpty(title)) {
                info.title = title;
            }
            // collectTime is sent as a decimal string, so 1700 becomes "1700".
            info.collectTime = collectTime + "";
            request.addObjectParam(PARAM_GOODS, info);
            request.addObjectParam("imei", Util.getSHAImei(mContext));
            request.addObjectParam("imeiHash16", Util.getSHAImei16(mContext));
            request.addObjectParam("imeiMd5", Util.getMD5Imei(mContext));
            request.addObjectParam("appVersion", Util.getVersionCode(mContext) + "");
            request.addObjectParam("vaid", IdentifierManager.getVAID(mContext));
            request.addObjectParam("oaid", IdentifierManager.getOAID(mContext));
            if (request.getStatus() == 0) {
                return request.getData();
            }
        }
        return null;
    }

    /**
     * 批量获取列表
     *
     * @return List<ShoppingRecord>
     */
    public List<ShoppingRecord> batchParse(List<GoodsInfo> goodsInfoList, boolean fromHomePage) {
        if (NetworkUtils.isNetWorkConnected(mContext)) {
            NewPostJsonRequest request = new NewPostJsonRequest(mContext,
                    URL_BATCH_PARSE);
            request.setTrackEventOpen(true);
            request.addObjectParam(PARAM_GOODS_LIST, goodsInfoList);
            request.addObjectParam("appVersion", Util.getVersionCode(mContext) + "");
            request.addObjectParam("imei", Util.getSHAImei(mContext));
            request.addObjectParam("imeiHash16", Util.getSHAImei16(mContext));
            request.addObjectParam("imeiMd5", Util.getMD5Imei(mContext));
            request.addObjectParam("vaid", IdentifierManager.getVAID(mContext));
            request.addObjectParam("oaid", IdentifierManager.getOAID(mContext));
            request.addObjectParam(PARAM_SOURCE, fromHomePage ? SOURCE_HOME : SOURCE_CARD);
            if (request.getStatus() == 0) {
                String response = request.getData();
                // A malformed response body is logged and then handled the same way as a failed
                // request.
                try {
                    return JSON.parseArray(response, ShoppingRecord.class);
                } catch (Exception e) {
                    PALog.e(TAG, "batchParse: " + e.getMessage());
                }
            }
        }

        return Collections.emptyList();
    }

    /**
     * 二次解析
     */
    public SecParseResponse secondParse(GoodsInfo info, int fromType) {
        if (NetworkUtils.isNetWorkConnected(mContext)) {
            NewPostJsonRequest request = new NewPostJsonRequest(mContext,
                    URL_SECOND_PARSE);
            request.setTrackEventOpen(true);
            request.addObjectParam(PARAM_GOODS, info);
            request.addObjectParam("appVersion", Util.getVersionCode(mContext) + "");
            request.addObjectParam("imei", Util.getSHAImei(mContext));
            request.addObjectParam("imeiHash16", Util.getSHAImei16(mContext));
            request.addObjectParam("imeiMd5", Util.getMD5Imei(mContext));
            request.addObjectParam("vaid", IdentifierManager.getVAID(mContext));
            request.addObjectParam("oaid", IdentifierManager.getOAID(mContext));
            request.addObjectParam(PARAM_FROM, fromType);
            if (request.getStatus() == 0) {
                String response = request.getData();
                try {
                    return JSON.parseObject(response, SecParseResponse.class);
                } catch (Exception e) {
                    PALog.e(TAG, "secondParse: " + e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Bean for the second-parse response. Its public fields and getter/setter pairs let fastjson
     * fill it by property name.
     */
    public static class SecParseResponse {
        public String oriUrl;
        public String convertUrl;
        public String couponUrl;

        public String getOriUrl() {
            return oriUrl;
        }

        public void setOriUrl(String oriUrl) {
            this.oriUrl = oriUrl;
        }

        public String getConvertUrl() {
            return convertUrl;
        }

        public void setConvertUrl(String convertUrl) {
            this.convertUrl = convertUrl;
        }

        public String getCouponUrl() {
            return couponUrl;
        }

        public void setCouponUrl(String couponUrl) {
            this.couponUrl = couponUrl;
        }

        @Override
        public String toString() {
            // Used only for logging, so all three URLs appear in quotes, including null ones,
            // which print as 'null'.
            return "SecParseResponse{" +
                    "oriUrl='" + oriUrl + '\'' +
                    ", convertUrl='" + convertUrl + '\'' +
                    ", couponUrl='" + couponUrl + '\'' +
                    '}';
        }
    }


    /**
     * Generic envelope that pairs a status code and message with a typed payload.
     */
    public static class Response<T> {
        public int code;
        public String message;
        public T data;
    }
}
