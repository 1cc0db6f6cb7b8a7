/*
 * String key constants for widget item data, grouped by prefix: APP_WIDGET_ for the widget's app,
 * id, package, provider and version; ITEM_ for an item's cell position, span, size, title, type,
 * status, user and preview or download URLs; and MAML_ for MaMl resource identifiers, paths, size,
 * tag and version. The class declares no methods, so it carries no behavior of its own.
 */
package com.miui.personalassistant.widget.entity;

public final class Extras {
    public static final String APP_WIDGET_APP_NAME = "AppWidgetAppName";
    public static final String APP_WIDGET_ID = "AppWidgetID";
    public static final String APP_WIDGET_PACKAGE = "AppWidgetPackageName";
    public static final String APP_WIDGET_PROVIDER = "AppWidgetProvider";
    public static final String APP_WIDGET_PROVIDER_NAME = "AppWidgetProviderName";
    public static final String APP_WIDGET_VERSION = "AppWidgetVersionCode";
    /**
     * Key values are not cased the same way across the groups ("CellX" beside "height"), and
     * string lookups are case-sensitive, so refer to these constants instead of retyping the text.
     */
    public static final String ITEM_CELL_X = "CellX";
    public static final String ITEM_CELL_Y = "CellY";
    public static final String ITEM_DOWNLOAD_URL = "downloadUrl";
    public static final String ITEM_HEIGHT = "height";
    public static final String ITEM_IS_MIUI = "isMiUiWidget";
    public static final String ITEM_IS_SHOW_WARNING_DIALOG = "isShowWarningDialog";
    public static final String ITEM_PREVIEW_DARK = "darkPreviewUrl";
    public static final String ITEM_PREVIEW_LIGHT = "lightPreviewUrl";
    public static final String ITEM_SPAN_X = "SpanX";
    public static final String ITEM_SPAN_Y = "SpanY";
    public static final String ITEM_STATUS = "status";
    public static final String ITEM_TITLE = "title";
    public static final String ITEM_TYPE = "type";
    public static final String ITEM_USER = "user";
    public static final String ITEM_WIDTH = "width";
    /**
     * The MAML_ values all begin with "MaMl". A key written or read by hand must keep that exact
     * spelling to match these constants.
     */
    public static final String MAML_DOWNLOAD_URL = "MaMlDownloadUrl";
    public static final String MAML_EDITABLE = "MaMlEditable";
    public static final String MAML_LOCAL_CONFIG_PAHT = "MaMlLocalConfigPath";
    public static final String MAML_LOCAL_RES_FILE_PATH = "MaMlLocalResFilePath";
    public static final String MAML_MODEL_ID = "MaMlModelID";
    public static final String MAML_MTZ_FILE_SIZE = "MaMlMtzFileSize";
    public static final String MAML_PRODUCT_ID = "MaMlProductID";
    public static final String MAML_TAG = "MaMlTag";
    public static final String MAML_VERSION_CODE = "MaMlVersionCode";
}
