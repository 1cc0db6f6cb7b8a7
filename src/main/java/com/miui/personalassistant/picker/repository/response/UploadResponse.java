/*
 * Server reply to an upload, holding an event type and a quantity.
 */
package com.miui.personalassistant.picker.repository.response;

public class UploadResponse {
    //上报的事件类型
    public int eventType;
    public int quantity;
}
