/*
 * Contract for quick-app message handlers: typed dispatch into a result, plus reference counting.
 */
package com.miui.personalassistant.quickapp.handler;

import com.alibaba.fastjson.JSONObject;

public interface IMsgHandler {
    void handleMsg(String type, String param, JSONObject result);
    void incRefCount();
    void decRefCount();
    int getRefCount();
}
