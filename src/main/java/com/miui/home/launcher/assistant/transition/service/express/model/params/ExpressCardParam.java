/*
 * Generic envelope for express request bodies: a card id, a service key and one typed info object,
 * printed through the info's own toString.
 */
package com.miui.home.launcher.assistant.transition.service.express.model.params;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class ExpressCardParam<T> {
    public int cardId;
    public T info;
    public String serviceKey;

    @Override
    public String toString() {
        return "ExpressCardParam{" +
                "cardId=" + cardId +
                ", serviceKey='" + serviceKey + '\'' +
                ", info=" + (info == null ? "null" : info.toString()) +
                '}';
    }
}
