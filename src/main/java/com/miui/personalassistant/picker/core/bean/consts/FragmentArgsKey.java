/*
 * Collects the string keys under which fragment arguments and intent or URI extras are written and
 * read, so sender and receiver agree on spelling. Two constants, INTENT_KEY_WIDGET_NAME and
 * INTENT_URI_KEY_WIDGET_PROVIDER_NAME, share the value widgetName, so in one bundle writing either
 * replaces the other. The tip source keys picker_tip_source and pickerTipSource differ only in
 * spelling and are read as distinct keys, as is picker_home_tip_source. Keys are matched exactly,
 * including case, so a value must be used as spelled here.
 */
package com.miui.personalassistant.picker.core.bean.consts;

/**
 * fragment arguments 代表启动该 Fragment 需要传递参数的 key
 */
public interface FragmentArgsKey {

    String DETAIL_PAGE_OPEN_WAY = "detailPageOpenWay";
    String EXTRA_IS_APP_LIST_CELL = "isAppListCell";
    String EXTRA_TIP_HOME_OPEN_SOURCE = "picker_home_tip_source";
    String EXTRA_TIP_OPEN_SOURCE = "picker_tip_source";
    String EXTRA_TIP_OPEN_SOURCE_NEW = "pickerTipSource";
    String FILTER_REPLACE_IMPL_UNIQUE_CODE = "implUniqueCodeBeReplace";
    String FILTER_REPLACE_ITEM_TYPE = "itemType";
    String FILTER_REPLACE_LUNCH_TO_EDIT = "filterReplaceLunchToEdit";
    String FILTER_REPLACE_LUNCH_TO_EDIT_HANDLE_BLUR = "filterReplaceLunchToEditHandleBlur";
    String FILTER_REPLACE_ORIGIN_STYLE = "originStyle";
    String FILTER_REPLACE_PREVIEW_URL = "previewUrl";
    /**
     * The widget id uses miuiWidgetId, distinct from the appWidgetId key further down, so the two
     * identifiers can sit in one bundle without colliding.
     */
    String FILTER_REPLACE_WIDGET_ID = "miuiWidgetId";
    String FILTER_REPLACE_WIDGET_SPAN_X = "spanX";
    String FILTER_REPLACE_WIDGET_SPAN_Y = "spanY";
    String HOME_PAGE_OPEN_WAY = "homePageOpenWay";
    String INTENT_KEY_ABILITY_CODE = "abilityCode";
    String INTENT_KEY_ABILITY_VERSION = "abilityVersion";
    String INTENT_KEY_APP_PACKAGE = "appPackage";
    String INTENT_KEY_IMPL_UNIQUE_CODE = "implUniqueCode";
    String INTENT_KEY_SEARCH_INFO = "searchInfo";
    String INTENT_KEY_TITLE_NAME = "titleName";
    String INTENT_KEY_TYPE = "type";
    String INTENT_KEY_UNIVERSAL_LOCAL_ID = "launcherLocalId";
    String INTENT_KEY_WIDGET_NAME = "widgetName";
    String INTENT_URI_ADD_WAY = "addWay";
    String INTENT_URI_APP_DOWNLOAD_URL = "appDownloadUrl";
    String INTENT_URI_APP_PERMISSION_URL = "appPermissionUrl";
    String INTENT_URI_APP_PRIVACY_URL = "appPrivacyUrl";
    String INTENT_URI_APP_PUBLISHER_NAME = "appPublisherName";
    String INTENT_URI_APP_WIDGET_ID = "appWidgetId";
    String INTENT_URI_DARK_PREVIEW_URL = "darkPreviewUrl";
    String INTENT_URI_KEY_APP_ICON_URL = "appIconUrl";
    String INTENT_URI_KEY_APP_INSTALL_STATUS = "appInstallStatus";
    String INTENT_URI_KEY_APP_NAME = "appName";
    String INTENT_URI_KEY_APP_PACKAGE = "packageName";
    String INTENT_URI_KEY_APP_VERSION_CODE = "appVersionCode";
    String INTENT_URI_KEY_APP_VERSION_NAME = "appVersionName";
    String INTENT_URI_KEY_EXTERNAL_SOURCE = "externalSource";
    String INTENT_URI_KEY_GROUP_ID = "groupId";
    String INTENT_URI_KEY_MAML_SIZE = "mamlSize";
    String INTENT_URI_KEY_PRODUCT_ID = "productId";
    String INTENT_URI_KEY_PROVIDE_INFO = "providerInfo";
    /**
     * Same value as INTENT_KEY_WIDGET_NAME, so either constant reads and writes the same extra.
     */
    String INTENT_URI_KEY_WIDGET_PROVIDER_NAME = "widgetName";
    String INTENT_URI_LIGHT_PREVIEW_URL = "lightPreviewUrl";
    String INTENT_URI_SPAN_TYPE = "spanType";
    /**
     * These two keys use snake_case values, unlike most keys here, and must be read with exactly
     * these strings.
     */
    String KEY_IS_FIRST_FRAGMENT_IN_PICKER_REGION = "key_is_first_fragment_in_picker_region";
    String KEY_IS_SHOW_BACK_IMG = "key_is_show_back_img";
    String OPERATE_STACK_DATA_LIST = "stackDataList";
    String OPERATE_STACK_DRAWING_CACHE_LIST = "stackDrawingCacheList";
    String PAGE_FROM = "pageFrom";
    String PAGE_ICON = "pageIcon";
    String PAGE_TITLE = "pageTitle";
    String PAGE_TYPE = "pageType";
    String PAGE_UUID = "pageUuid";
    String TAB_INDEX = "tab";
    String TAB_RECOMMEND = "recommend";
    String TAB_SERVICE_DIRECT = "service_direct";
}
