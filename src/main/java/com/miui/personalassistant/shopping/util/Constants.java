/*
 * Holds constants shared by the shopping card: the service key and version, numeric goods-source
 * codes, store package and display names, activity request codes, the content-storage key read by
 * CloudConfigUtil, and intent actions and extras.
 */
package com.miui.personalassistant.shopping.util;

public interface Constants {
    String SERVICE_KEY        = "shopping";
    int SERVICE_VERSION       = 1;

    /**
     * These codes select a merger in InfoMergerFactory; only the Taobao, Tmall and JD codes get
     * DefaultMerger.
     */
    int GOODS_SOURCE_UNKNOWN = 0;
    int GOODS_SOURCE_TAOBAO = 1;
    int GOODS_SOURCE_TMALL = 2;
    int GOODS_SOURCE_JD = 3;
    int GOODS_SOURCE_MISHOP = 4;

    String ACTION_UPDATE_DATA = "action_update_data";
    String PACKAGE_TAOBAO = "com.taobao.taobao";
    String PACKAGE_TMALL = "com.tmall.wireless";
    String PACKAGE_JINGDONG = "com.jingdong.app.mall";
    String PACKAGE_MISHOP = "com.xiaomi.shop";
    String PACKAGE_PINDUODUO = "com.xunmeng.pinduoduo";

    String[] SHOPPING_PACKAGES_COMPAT = { Constants.PACKAGE_MISHOP };

    String APP_NAME_TAOBAO = "淘宝";
    String APP_NAME_TMALL = "天猫";
    String APP_NAME_JD = "京东";
    String APP_NAME_MISHOP = "小米商城";


    int REQUEST_CODE_OPEN_SETTING = 101;
    /**
     * Reuses the value 101, so a result code equal to the request code signals that authorization
     * was cancelled.
     */
    int RESULT_CODE_CANCEL_AUTHORIZATION = REQUEST_CODE_OPEN_SETTING;

    String SHOPPING_EMPTY_CARD_PACKAGE = "shopping.card.empty";

    interface IntentDef {
        String ACTION_DETIAL_ACTIVITY = "com.miui.personalassistant.SHOPPING_DETAIL";
        String ACTION_MAIN_ACTIVITY = "com.miui.personalassistant.SHOPPING";
        String ACTION_PRODUCT_DELETED = "action_product_deleted";
        String EXTRA_KEY_START_FROM = "shopping_home_view";
    }
}
