/*
 * Holds one content entry of the red envelope card as parsed from the server's fillConfigs,
 * including where a tap should go and the button's text and icon.
 */
package com.miui.home.launcher.assistant.transition.service.redenvelope.data.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ActivityContentBean {
    public String id;
    public String title;
    public String icon;
    public int status;
    /**
     * Read from the JSON key action; the presenter opens it only when status is not
     * STATUS_NO_JUMP.
     */
    @JSONField(name = "action")
    public ActivityAction activityAction;
    @JSONField(name = "button")
    public ActivityButton activityButton;

    /**
     * 开始时间
     */
    public String startTime;

    /**
     * 结束时间
     */
    public String endTime;

    /**
     * 标识无需跳转
     */
    public static final int STATUS_NO_JUMP = 0;

    /**
     * 可跳转
     */
    public static final int STATUS_JUMP = 1;


    public static class ActivityAction {
        public String packageName;
        public String url;
        public String fallbackUrl;
    }

    public class ActivityButton {
        public String title;
        public String icon;
    }
}
