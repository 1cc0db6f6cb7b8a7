/*
 * Shared string keys and integer codes for collecting content into the shopping and favorite
 * cards. The keys name intent extras and the two broadcast actions, and the codes tag each request
 * with a business type and an entry point. Each code is paired with a short string description.
 */
package com.miui.personalassistant.collection;

public class Constants {

    // Interface
    public static final String MATCH_COMPONENT = "matchComponent";
    public static final String MATCH_ACTION = "matchAction";
    /**
     * Extra holding a parcelable list; when present and non-empty, the receiver reports the
     * new-platform entry.
     */
    public static final String BUNDLES = "bundles";
    public static final String TARGET_TITLE = "targetTitle";
    public static final String TARGET_URL = "targetUrl";
    public static final String TARGET_IMAGE = "targetImage";
    public static final String TARGET_SOURCE = "targetSource";
    public static final String TARGET_DATA = "targetData";
    public static final String TARGET_PRICE = "targetPrice";
    public static final String TARGET_AUTHOR = "targetAuthor";

    // Android
    public static final String ACTION_ADD = "action_fav";
    /**
     * Boolean extra; when true, the receiver reports the content-catcher entry whatever else the
     * intent carries.
     */
    public static final String FAV_HACK = "favByHack";

    public static final String ACTION_FAVORITE = "com.miui.personalassistant.action.FAVORITE";
    public static final String ACTION_SHOPPING = "com.miui.personalassistant.action.SHOPPING";

    // Agreement
    public static final int BUSINESS_TYPE_SHOPPING = 0;
    public static final int BUSINESS_TYPE_FAVORITE = 1;

    public static final String BUSINESS_TYPE_SHOPPING_DESC = "shopping";
    public static final String BUSINESS_TYPE_FAVORITE_DESC = "favorite";

    /**
     * Entry codes: the receiver picks 2, 3 or 4 from the intent's extras, and the share activity
     * always sends 1.
     */
    public static final int ENTRY_SYSTEM_SHARE = 1;
    public static final int ENTRY_CONTENT_CATCHER = 2;
    public static final int ENTRY_OLD_PLATFORM = 3;
    public static final int ENTRY_NEW_PLATFORM = 4;
    public static final int ENTRY_INVALID = -1;

    public static final String ENTRY_SYSTEM_SHARE_DESC = "systemShare";
    public static final String ENTRY_CONTENT_CATCHER_DESC = "contentCatcher";
    public static final String ENTRY_OLD_PLATFORM_DESC = "oldPlatform";
    public static final String ENTRY_NEW_PLATFORM_DESC = "newPlatform";
    public static final String ENTRY_INVALID_DESC = "invalid";

    public static final String KEY_BUSINESS_TYPE = "key_business_type";
    public static final String KEY_ENTRY = "key_entry";
    public static final String KEY_SOURCE = "key_source";
    public static final String KEY_URL = "key_url";
}
