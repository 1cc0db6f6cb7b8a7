/*
 * Callback for asynchronous map requests: a JSONObject result on success, or a failure signal.
 */
package com.miui.personalassistant.commute.sdk;

import com.alibaba.fastjson.JSONObject;

public interface OnResultListener {
    void onSuccess(JSONObject result);

    void onFailed();
}
