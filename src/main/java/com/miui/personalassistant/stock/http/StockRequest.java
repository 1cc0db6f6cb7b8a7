/*
 * Builds a stock API request on the shared HttpBizRequest base. The type tag picks the endpoint.
 * The constructor adds the ids as parameters, plus device identifiers for the user-id type, and
 * turns on decryption of the response data.
 */
package com.miui.personalassistant.stock.http;

import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.request.core.HttpBizRequest;
import com.miui.personalassistant.util.IdentifierManager;

public class StockRequest extends HttpBizRequest {
    private static final String TAG = "StockRequest";
    /**
     * One of the HttpConstants URL_*_TYPE tags, read by getUrl.
     */
    private String type;

    public StockRequest(Context context, String type, String paramsKey, String... ids) {
        super(context);
        this.type = type;
        // type must be assigned before this call, since getUrl reads it.
        setUrl(getUrl());
        setDecryptData(true);
        // Several ids are joined into one comma-separated parameter only for the batch type, so a,
        // b and c become a,b,c. Several ids with any other type add no id parameter, and an empty
        // ids array adds none.
        if (ids.length > 1 && TextUtils.equals(type, HttpConstants.URL_BATCH_TYPE)) {
            addParam(paramsKey, getIdsParams(ids));
        }
        if (ids.length == 1) {
            addParam(paramsKey, ids[0]);
        }
        // This literal equals HttpConstants.URL_IMEI_TYPE.
        if (TextUtils.equals(type, "url_imei_type")) {
            addParam("oaid", IdentifierManager.getOAID(context));
            addParam("vaid", IdentifierManager.getVAID(context));
        }
    }

    /**
     * Returns null when the type matches none of the three tags.
     */
    @Override
    public String getUrl() {
        if (TextUtils.equals(this.type, HttpConstants.URL_BATCH_TYPE)) {
            return getBatchUrl();
        }
        if (TextUtils.equals(this.type, HttpConstants.URL_SEARCH_TYPE)) {
            return getSearchUrl();
        }
        if (TextUtils.equals(this.type, "url_imei_type")) {
            return getUserIDUrl();
        }
        return null;
    }

    private String getBatchUrl() {
        return HttpConstants.URL_GETBATCH_V2;
    }

    private String getSearchUrl() {
        return HttpConstants.URL_SEARCH_V2;
    }

    private String getUserIDUrl() {
        return HttpConstants.URL_GET_USER_ID_URL_V2;
    }

    /**
     * Joins the ids with commas and no trailing comma; a null entry is appended as the text null.
     */
    private String getIdsParams(String[] ids) {
        StringBuilder params = new StringBuilder();
        try {
            int i = 0;
            while (i < ids.length) {
                if (i == ids.length - 1) {
                    params.append(ids[i]);
                } else {
                    params.append(ids[i]);
                    params.append(",");
                }
                i++;
            }
        } catch (Exception e) {
            PALog.d("stock request:", "get params:", e);
        }
        return params.toString();
    }
}
