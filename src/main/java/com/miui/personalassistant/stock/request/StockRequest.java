/*
 * Request body sent to the stock service. fastjson serializes its four public fields, which carry
 * the card id, the service key, the version and a free-form JSON object of request parameters.
 */
package com.miui.personalassistant.stock.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class StockRequest {

    @JSONField
    public int cardId;

    @JSONField
    public String serviceKey;

    @JSONField
    public String version;

    @JSONField
    public JSONObject info;

    /**
     * The content argument is stored as the info field, so its keys appear under "info" in the
     * serialized body.
     */
    public StockRequest(int cardId, String serviceKey, String version, JSONObject content) {
        this.cardId = cardId;
        this.serviceKey = serviceKey;
        this.version = version;
        this.info = content;
    }
}
