/*
 * Request body posted to the sports endpoints, carrying a card id, a service key and an info
 * payload that callers may fill in after construction.
 */
package com.miui.personalassistant.sports.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class SportsRequest {
    /**
     * Stays null unless a caller assigns it after construction.
     */
    @JSONField
    public Object info;

    @JSONField
    public int cardId;

    @JSONField
    public String serviceKey;

    public SportsRequest(int cardId, String serviceKey) {
        this.cardId = cardId;
        this.serviceKey = serviceKey;
    }

    @Override
    public String toString() {
        return "SportsRequest{"
                + "cardId=" + cardId
                + ", serviceKey='" + serviceKey + '\''
                + ", info=" + info
                + '}';
    }
}
