package com.xiaomi.ai.soulmate.api.message;

import lombok.Data;

/**
 * 通知基本消息类型
 */
@Data
public class NormalNotificationMessage {
    /**
     * 标题
     */
    private String title;

    /**
     * 内容
     */
    private String content;

    /**
     * 是否自动消失
     */
    private boolean autoCancel = true;

    /**
     * 点击通知后的intent
     */
    private String intent;
}
