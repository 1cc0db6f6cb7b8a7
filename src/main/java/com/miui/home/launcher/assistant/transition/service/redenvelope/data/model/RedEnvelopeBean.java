/*
 * Holds the card's parsed data: one activity description, the ordered content entries, and its
 * validity window.
 */
package com.miui.home.launcher.assistant.transition.service.redenvelope.data.model;

import java.util.List;

/**
 * 红包卡片包含的数据
 */
public class RedEnvelopeBean {
    public ActivityDesBean activityDesBean;
    public List<ActivityContentBean> activityContentBeans;
    public String startTime;
    public String endTime;
}
