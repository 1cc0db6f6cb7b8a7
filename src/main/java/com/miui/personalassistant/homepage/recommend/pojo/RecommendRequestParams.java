/*
 * Holds the request body for fetching recommendations: API version, widget id, whether an intent
 * service is supported, and inner info carrying the compressed app list, its compression flag and
 * the personalized-ad setting. Most setters chain by returning this, but setSupportIntentService
 * returns void and must be called as a separate statement.
 */
package com.miui.personalassistant.homepage.recommend.pojo;

public class RecommendRequestParams {

    /**
     * apiversion and widgetId stay 0, and info stays null, until their setters are called.
     */
    private int apiversion;

    /***
     * inner params
     */
    private RecommendInnerParams info;

    /**
     * The inner fields are public with no defaults beyond Java's own, so isCompressed and
     * isPersonalizedAdEnabled are false until set.
     */
    public static class RecommendInnerParams {
        /***
         * app信息，已压缩
         */
        public String appInfosCompressedStr;
        /***
         * 是否已压缩
         */
        public boolean isCompressed;
        /***
         * ad status
         */
        public boolean isPersonalizedAdEnabled;
    }

    /***
     * support intent service
     */
    private boolean supportIntentService = false;

    /***
     * widgetId
     */
    private int widgetId;

    public int getApiversion() {
        return apiversion;
    }

    public RecommendInnerParams getInfo() {
        return info;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public boolean isSupportIntentService() {
        return supportIntentService;
    }

    public RecommendRequestParams setApiversion(int apiversion) {
        this.apiversion = apiversion;
        return this;
    }

    public RecommendRequestParams setInfo(RecommendInnerParams info) {
        this.info = info;
        return this;
    }

    public void setSupportIntentService(boolean supportIntentService) {
        this.supportIntentService = supportIntentService;
    }

    public RecommendRequestParams setWidgetId(int widgetId) {
        this.widgetId = widgetId;
        return this;
    }
}
