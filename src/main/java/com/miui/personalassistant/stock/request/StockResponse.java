/*
 * Response shape that fastjson parses from the stock service. It adds card metadata and a content
 * object to the fields inherited from DisplayServiceResponse. StockRequestHelper reads either the
 * "info" array or "username" from content.
 */
package com.miui.personalassistant.stock.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.miui.home.launcher.assistant.transition.service.display.data.DisplayServiceResponse;

@JSONType
public class StockResponse extends DisplayServiceResponse {

    @JSONField
    public int cardId;

    @JSONField
    public String stats;

    @JSONField
    public String cardTitle;

    @JSONField
    public String cardVersion;

    /**
     * Null when the body had no content. StockRequestHelper checks for this and treats it as a
     * failed request before reading any field.
     */
    @JSONField
    public JSONObject content;
}
