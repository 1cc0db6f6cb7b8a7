/*
 * Declares what a host supplies to a service delivery layout: grid position and span, fold and
 * layout-support flags, exposure and touch hooks, feedback menu control, and tracking callbacks
 * with their tip strings. getCardInfo builds its position text from the position methods, and
 * hostType defaults to the home type.
 */
package com.miui.miuiwidget.servicedelivery.view;

import java.util.Map;

/**
 * host 与 ServiceDeliveryLayout 之间的交互接口。
 */
public interface ServiceDeliveryLayoutHost {

    /**
     * Host kinds returned by hostType; any host that does not override it reports TYPE_HOME.
     */
    static final int TYPE_HOME = 0;
    static final int TYPE_PA = 1;

    /**
     * 当前屏幕 index
     * */
    int screenIndex();

    /**
     * 当前 widgetId/appWidgetId
     */
    int widgetId();

    /**
     * spanX and spanY
     */
    int spanX();

    int spanY();

    /**
     * 布局所在 cellx and celly
     */
    int cellX();

    int cellY();

    /**
     *
     * @return 是否为折叠屏设备
     */
    boolean isFoldDevice();

    /**
     * @return 是否支持新布局
     */
    boolean isSupportNewLayout();

    /**
     * @return 是否兼容新布局
     */
    boolean isCompatibleNewLayout();

    /**
     * @param exposureProportion 曝光比例
     */
    void onExposureProportionChanged(float exposureProportion);

    /**
     * 请求拦截当前触摸事件。
     */
    void requestInterceptTouchEvent();

    /**
     * 当前曝光占比
     */
    float exposureProportion();

    /**
     * 设置业务点击反馈菜单回调
     */
    void setFeedbackMenuClickListener(FeedbackMenuClickListener feedbackMenuClickListener);

    /**
     * 禁用反馈菜单
     */
    void disableFeedbackMenu();

    /**
     * 允许反馈菜单
     */
    void enableFeedbackMenu();

    boolean isFeedbackMenuEnabled();

    FeedbackMenuClickListener getFeedbackMenuClickListener();

    void setExposureTracker(Tracker tracker);

    Tracker getExposureTracker();

    void setOrClearBlur(boolean set);

    void setFeedbackMenuShowTracker(Tracker feedbackMenuShowTracker);

    Tracker getFeedbackMenuShowTracker();

    TrackTips getTrackTips();

    /**
     * 额外埋点参数
     */
    Map<String, Object> getExtraTrackParams();

    /**
     * @return 返回 host 组件的位置信息
     */
    default String getCardInfo(){
        // E.g. screen 1, widget 42, cell 0,2 gives " screenIndex:1 widget id:42 cell x:0 cell
        // y:2", with a leading space so it can be appended directly to log text.
        return " screenIndex:" + screenIndex() + " widget id:" + widgetId()
                + " cell x:" + cellX() + " cell y:" + cellY();
    }


    default int hostType() {
        return TYPE_HOME;
    }


    interface FeedbackMenuClickListener {
        void onFeedbackClicked();
    }

    /**
     * Receives tracking parameters as a map; the same type serves both exposure tracking and
     * feedback-menu-show tracking.
     */
    interface Tracker {
        public void track(Map<String, Object> params);
    }

    /**
     * Holds one tip string per tracked event, all set together through the constructor.
     */
    public static class TrackTips {
        public String exposureTip;
        public String widgetExposureTip;
        public String widgetClickTip;
        public String feedbackMenuShowTip;
        public String widgetSwitchTip;
        public String appItemClickTip;

        /**
         * Arguments are positional and all strings, so callers must keep this order: the fourth
         * argument goes to feedbackMenuShowTip.
         */
        public TrackTips(String exposureTip, String widgetExposureTip,
                String widgetClickTip, String feedbackMenuShowTips,
                String widgetSwitchTip, String appItemClickTip) {
            this.exposureTip = exposureTip;
            this.widgetExposureTip = widgetExposureTip;
            this.widgetClickTip = widgetClickTip;
            this.feedbackMenuShowTip = feedbackMenuShowTips;
            this.widgetSwitchTip = widgetSwitchTip;
            this.appItemClickTip = appItemClickTip;
        }
    }
}
