package com.miui.home.launcher.assistant.transition.service.redenvelope.data.model;

/**
 * 活动数据实体
 */
public class ActivityDesBean {
    /**
     * 集卡名称
     */
    public String title;
}
