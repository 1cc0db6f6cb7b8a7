/*
 * Request body for fetching one page of picker cards. It carries page identity and paging
 * counters, the card types and styles the client can show, filter items, and installed widget and
 * app info as strings. The constructor raises apiversion to 2 over the BasicParams default of 1,
 * so every instance is sent as version 2 unless a caller changes it.
 */
package com.miui.personalassistant.picker.repository.params;

import java.util.List;

public class PickerPageListParams extends BasicParams {
    public Info info;

    public PickerPageListParams() {
        apiversion = 2;
    }

    public static class Info {
        public int pageType; // 页面类型
        public int pageNum;
        public int refreshNum;
        public String pageUuid;// 页面唯一id
        public List<Integer> supportCardtypes; // 支持的卡片类型
        public List<Integer> supportCardStyles; // 支持的卡片样式
        public List<FilterItem> filterList; // 筛选条件集合
        public String componentCompressedStr;// 全部所装插件信息字符串
        public String appInfosCompressedStr;// app 详细信息字符串
        public boolean isCompressed; // 是否压缩
        public boolean isPersonalizedAdEnabled;   // 是否同意个性化广告
        public boolean openPersonalized;//是否开启个性化推荐

        /**
         * A nullable Integer, unlike the other int fields, so it can stay unset rather than
         * defaulting to 0.
         */
        public Integer implStyle;// 要返回插件卡片的style
    }

    public static class FilterItem {
        /**
         * Also a nullable Integer, so a filter can leave its type unset.
         */
        public Integer type;
        public String name;
        public String icon;
        public String value;
    }

    /**
     * Wraps one widget's unique code; the field is final and has only a getter, so it cannot
     * change after construction.
     */
    public static class InstalledWidgetInfo {
        private final String implUniqueCode;

        public InstalledWidgetInfo(String implUniqueCode) {
            this.implUniqueCode = implUniqueCode;
        }

        public String getImplUniqueCode() {
            return implUniqueCode;
        }
    }

}
