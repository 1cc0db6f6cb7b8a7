/*
 * Holds one signal event as six public fields marked for fastjson. The constructor fills all of
 * them at once. TravelRequestHelper builds one and passes it as the custom parameters of an HTTP
 * POST request.
 */
package com.miui.home.launcher.assistant.transition.service.travel.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class EventSignals {
    @JSONField
    public int cardId;
    @JSONField
    public String serviceKey;
    @JSONField
    public String version;
    @JSONField
    public String crudType;
    @JSONField
    public String eventType;
    @JSONField
    public JSONObject info;

    /**
     * Stores each argument as given, with no checks. The info object is kept by reference, so
     * later changes to it show here.
     */
    public EventSignals(int cardId, String serviceKey, String version, String crudType, String eventType, JSONObject info) {
        this.cardId = cardId;
        this.serviceKey = serviceKey;
        this.version = version;
        this.crudType = crudType;
        this.eventType = eventType;
        this.info = info;
    }
}
