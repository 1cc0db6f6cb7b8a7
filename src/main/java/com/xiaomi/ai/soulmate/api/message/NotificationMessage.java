package com.xiaomi.ai.soulmate.api.message;

import lombok.Data;

/**
 * 个性化通知消息类型
 */
@Data
public class NotificationMessage {

    /**
     * 通知滚动条标题
     */
    private String ticker;
    /**
     * 滚动条图标
     */
    private String pic_ticker;

    /**
     * 息屏标题
     */
    private String aod_title;

    /**
     * 息屏图片
     */
    private String pic_aod;

    /**
     * 大图标题
     */
    private String title;

    /**
     * 大图标图片
     */
    private String pic_title;

    /**
     * 副标题
     */
    private String sub_title;

    /**
     * 内容
     */
    private String content;

    /**
     * 界面图
     */
    private String pic_content;

    /**
     * 左侧按钮
     */
    private String btn_l;

    /**
     * 左侧按钮的intent
     */
    private String btn_l_intent;

    /**
     * 左侧按钮图
     */
    private String pic_btn_l;

    /**
     * 右侧按钮
     */
    private String btn_r;

    /**
     * 右侧按钮的intent
     */
    private String btn_r_intent;

    /**
     * 右侧按钮图
     */
    private String pic_btn_r;

    /**
     * 背景图
     */
    private String pic_bg;

}
