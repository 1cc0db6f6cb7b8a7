/*
 * Wraps a CommonPostJsonRequest that is created from the URL at construction. Callers can attach
 * custom params, a login requirement and a coordinate, then run it, and get the response body back
 * only when the status is 0. The typed variants parse that body with fastjson into one object or a
 * list. The last status stays readable through getStatusCode.
 */
package com.miui.personalassistant.request.core;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.miui.personalassistant.config.PALog;

import java.util.List;

public class HttpPostRequest extends BaseRequest<String> {
    private static final String TAG = "HttpPostRequest";
    private CommonPostJsonRequest mRequest;
    private Object mParams;
    private String mUrl;
    private int mStatusCode;

    public HttpPostRequest(Context context, String url) {
        // This form gives BaseRequest a handler id of -1.
        super(context, -1);
        mUrl = url;
        mRequest = new CommonPostJsonRequest(mContext, url);
    }

    public HttpPostRequest(Context context, int handlerId, String url) {
        super(context, handlerId);
        mUrl = url;
        mRequest = new CommonPostJsonRequest(mContext, url);
    }

    /**
     * Params are only stored here and are handed to the inner request when requestServer runs, so
     * they can be set in any order before that.
     */
    public HttpPostRequest setCustomParams(Object params) {
        mParams = params;
        return this;
    }

    public void setRequiredLogin(boolean isRequired) {
        mRequest.setRequireLogin(isRequired);
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public HttpPostRequest setLocation(double latitude, double longitude) {
        // A zero latitude or longitude counts as no location, so (39.9, 0) sets nothing; otherwise
        // the text is "lat,lng", like "39.9,116.4".
        if (!(latitude == 0 || longitude == 0)) {
            String location = latitude + "," + longitude;
            // Only set the coordinate when mRequest has been created.
            if (mRequest != null) {
                mRequest.setCoordinate(location);
            }
        }
        return this;
    }

    private String requestServer() {
        mRequest.setCustomParams(mParams);
        mRequest.setTrackEventOpen(true);
        int status = mRequest.getStatus();
        mStatusCode = status;
        PALog.i(TAG, "requestServer status = " + status);
        // A nonzero status yields null rather than an exception, so callers must check
        // getStatusCode to tell a failure from an empty body.
        if (status == 0) {
            return mRequest.getData();
        } else {
            return null;
        }
    }

    public <T> T request(Class<T> clazz) {
        String response = requestServer();
        PALog.i(TAG, "request response: " + response);
        // A null or empty response returns null instead of being parsed.
        return TextUtils.isEmpty(response) ? null : JSONObject.parseObject(response, clazz);
    }

    public <T> List<T> requestArray(Class<T> clazz) {
        String response = requestServer();
        PALog.i(TAG, "requestArray response: " + response);
        return TextUtils.isEmpty(response) ? null : JSONObject.parseArray(response, clazz);
    }

    @Override
    public String request() {
        return requestServer();
    }
}
