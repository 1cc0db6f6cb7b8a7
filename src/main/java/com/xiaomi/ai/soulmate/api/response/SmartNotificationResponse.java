/*
 * Notification reply with module and type tags, a nullable gzip flag, a listener object and a
 * separate zipData string.
 */
package com.xiaomi.ai.soulmate.api.response;

import bubble.BubbleClickListener;
import lombok.Data;

@Data
public class SmartNotificationResponse implements DorvovexResponse {
    private String module;
    private String type;
    private Boolean gzip;
    private BubbleClickListener data;
    private String zipData;
}
