/*
 * Reply from the sports endpoints; the payload is kept as an untyped JSON object.
 */
package com.miui.personalassistant.sports.request;

import com.alibaba.fastjson.JSONObject;

public class SportsResponse {
    public int cardId;

    public JSONObject content;

    public String serviceKey;
}
