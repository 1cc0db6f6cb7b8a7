/*
 * Holds the request body that reports which recommendation items were shown: an API version, a
 * widget id, and an inner info object whose content list describes each shown item by type, unique
 * code, name and product id. Each setter returns this, so a whole body can be built in one chained
 * expression.
 */
package com.miui.personalassistant.homepage.recommend.pojo;

import java.util.List;

public class RecommendExposureParams {

    private int apiversion;

    /***
     * inner params
     */
    private RecommendInnerParams info;

    /**
     * content stays null until it is assigned; nothing in this class creates the list.
     */
    public static class RecommendInnerParams {
        public List<ExposureItemInfo> content;
    }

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

    public RecommendExposureParams setApiversion(int apiversion) {
        this.apiversion = apiversion;
        return this;
    }

    public RecommendExposureParams setInfo(RecommendInnerParams info) {
        this.info = info;
        return this;
    }

    public RecommendExposureParams setWidgetId(int widgetId) {
        this.widgetId = widgetId;
        return this;
    }

    public static class ExposureItemInfo {

        /**
         * Fields are public and are set only here, so a caller reads them directly.
         */
        public ExposureItemInfo(int implType, String implUniqueCode, String name, String productId) {
            this.implType = implType;
            this.implUniqueCode = implUniqueCode;
            this.name = name;
            this.productId = productId;
        }

        public int implType;

        public String implUniqueCode;

        public String name;

        public String productId;
    }
}
