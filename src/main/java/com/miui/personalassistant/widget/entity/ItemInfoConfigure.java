/*
 * Groups integer code constants into nested holder classes. AddSource records where an item came
 * from, ItemInfoType records what kind of item it is, and AddWay records which user or system path
 * added it. No code runs here; callers store and compare these codes, so a value must not change
 * once it has been persisted.
 */
package com.miui.personalassistant.widget.entity;

public class ItemInfoConfigure {
    /**
     * Private so the outer class is never instantiated and serves only as a namespace.
     */
    private ItemInfoConfigure() {
    }

    /**
     * Source codes are 0 for unknown plus the 994–999 range, which stays below AddWay's range that
     * starts at 1000.
     */
    public static class AddSource {
        /**
         * 未知来源
         */
        public static final int SOURCE_UNKNOWN = 0;
        /**
         * 升级时的替换
         */
        public static final int SOURCE_UPGRADE_REPLACE = 995;
        /**
         * 用户推荐导入
         */
        public static final int SOURCE_USER_RECOMMEND = 996;
        /**
         * 运营下发
         */
        public static final int SOURCE_OPERATION = 997;
        /**
         * 用户手动添加
         */
        public static final int SOURCE_MANUAL = 998;
        /**
         * 默认来源
         */
        public static final int SOURCE_DEFAULT = 999;
        /**
         * Declared last but numerically the lowest of the non-zero sources, so declaration order
         * does not follow value order.
         */
        public static final int SOURCE_AICD = 994;
    }

    /**
     * Item kinds run 1 through 5 with no gaps; none uses 0.
     */
    public static final class ItemInfoType {
        public static final int APP_WIDGET = 1;
        public static final int MAML = 2;
        public static final int RECOMMEND = 3;
        public static final int STACK = 4;
        public static final int SERVICE_DELIVERY = 5;

        private ItemInfoType() {
        }
    }

    /**
     * Codes run from 1000 (unknown) through 1027 and each appears once, but declaration order is
     * not numeric (1021–1023 come before 1011, and 1012 comes after 1018), so check the whole list
     * before picking a value; the next free one is 1028.
     */
    public static final class AddWay {


        public static final int ADD_FROM_UNKNOWN = 1000;
        /**
         * 推荐位添加
         */
        public static final int ADD_FROM_RECOMMEND_CARD = 1001;
        public static final int ADD_FROM_PICKER_HOME = 1002;
        public static final int ADD_FROM_PICKER_DETAIL_ADD_BUTTON = 1003;
        public static final int ADD_FROM_LAUNCHER_DRAG_IN = 1004;
        public static final int ADD_FROM_APPLICATION_RESTORE = 1005;
        public static final int ADD_FROM_PICKER_DETAIL_DRAG = 1006;
        public static final int ADD_FROM_MAML_LIST = 1007;
        public static final int ADD_FROM_RECOMMEND_CARD_DETAIL = 1008;
        public static final int ADD_FROM_RECOMMEND_CARD_END_PAGE = 1009;
        public static final int ADD_FROM_PA_DEFAULT = 1010;
        public static final int ADD_FROM_USER_RECOMMEND_DEFAULT = 1021;
        public static final int ADD_FROM_USER_RECOMMEND_MANUAL = 1022;
        public static final int ADD_FROM_USER_STACK_EDIT_DRAG = 1023;

        public static final int ADD_FROM_HOME_DEFAULT = 1011;

        public static final int ADD_FROM_PICKER_HOME_OPERATION_GROUP = 1013;
        public static final int ADD_FROM_OPERATION_DETAIL = 1014;
        public static final int ADD_FROM_EDIT_BUTTON = 1015;
        public static final int ADD_FROM_PICKER_WATERFULL_DRAG = 1016;
        public static final int ADD_FROM_PICKER_FILTER_REPLACE_BUTTON = 1017;

        public static final int ADD_FROM_PICKER_FILTER_DRAG = 1018;
        public static final int ADD_FROM_OPERATION = 1012;

        // 从分类横向拖拽添加
        public static final int ADD_FROM_PICKER_CATEGORY_HORIZONTAL_DRAG = 1019;
        // 从搜索结果拖拽添加
        public static final int ADD_FROM_PICKER_SEARCH_RESULT_DRAG = 1020;

        public static final int ADD_FROM_OPERATION_IN_STACK = 1024;

        public static final int ADD_FROM_OPERATION_NO_STACK = 1025;

        public static final int ADD_UPGRADE_REPLACE = 1026;

        public static final int ADD_FROM_TRAVEL_RECOMMEND = 1027;

        private AddWay() {
        }
    }
}
