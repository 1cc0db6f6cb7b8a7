package com.miui.personalassistant.request.core;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The old request core's base: the connection, headers, login cookies, signing and the shared
 * encryption come from the favorite copy of the same base (favorite.request.Request); this adds
 * object parameters and the JSON body that POST requests send.
 */
public abstract class BaseJSONRequest extends com.miui.personalassistant.favorite.request.Request {
    /** When set, a reply without a "code" field counts as a server error rather than as data. */
    protected boolean mSignUrlAndParams = true;
    private final Map<String, Object> mObjectParams = new LinkedHashMap<>();

    public BaseJSONRequest(Context context, String url) {
        super(context, url);
    }

    public void setSignUrlAndParams(boolean signUrlAndParams) {
        mSignUrlAndParams = signUrlAndParams;
    }

    @Override
    public void addParam(String name, String value) {
        super.addParam(name, value);
        if (!mObjectParams.containsKey(name)) {
            mObjectParams.put(name, value);
        }
    }

    /** Values go into the JSON body as they are (beans and lists are serialised). */
    public BaseJSONRequest addObjectParam(String name, Object value) {
        mObjectParams.put(name, value);
        return this;
    }

    /** POST sends the parameters as one JSON object (encrypted when encryption is on). */
    @Override
    protected String getParams() {
        if (TextUtils.equals(mRequestMethod, HttpConstants.METHOD_POST)) {
            return getParams(isEncrypt());
        }
        return super.getParams();
    }

    public String getParams(boolean isEncrypt) {
        String body = JSON.toJSONString(new JSONObject(mObjectParams));
        return isEncrypt ? encryptData(body) : body;
    }
}
