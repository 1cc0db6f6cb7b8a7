/*
 * Generic envelope pairing a service key and card id with a payload of any type T; all fields are
 * public and assigned directly.
 */
package com.miui.personalassistant.service.express.widget.model.params;

public class ExpressCardParam<T> {
    public String serviceKey;
    public int cardId;
    public T info;

    /**
     * The explicit null check avoids calling toString on a null payload.
     */
    @Override
    public String toString() {
        return "ExpressCardParam{" +
                "cardId=" + cardId +
                ", serviceKey='" + serviceKey + '\'' +
                ", info=" + (info == null ? "null" : info.toString()) +
                '}';
    }
}
