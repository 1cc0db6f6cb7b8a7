/*
 * Shared constant values for the favorite feature: record sync and delete flags, category and
 * background color names, timeouts, a guide URL, and intent actions and extras.
 */
package com.miui.personalassistant.favorite.util;

public interface Constants {

    int RECORD_UNSYNCED = 1;
    int RECORD_SYNCED = 0;
    int RECORD_DELETED = 1;
    int RECORD_UNDELETED = 0;
    String SEPARATOR_CHAR = ",";
    String IS_APP_PARTNER = "1";

    int TIMEOUT_DEFAULT = 3000;
    int TIMEOUT_FAVORITE = 5000;
    String CATEGORY_VIDEO = "video";
    String CATEGORY_ARTICLE = "article";
    String CATEGORY_SHOPPING = "shopping";

    int RECORD_READ = 1;
    String BACKGROUND_COLOR_WHITE = "white";
    String BACKGROUND_COLOR_BLACK = "black";
    String BACKGROUND_COLOR_GREEN = "green";
    String BACKGROUND_COLOR_YELLOW = "yellow";

    String KEY_CATEGORY = "category";

    String FAVORITE_GUIDE_URL = "http://api.assistant.example/urlparser/guide";

    /**
     * FavoriteUtil uses these actions and the start-from key for its main activity intents, while
     * its detail intent uses a separate literal extra key.
     */
    interface IntentDef {
        String ACTION_FAVORITE_DELETED = "action_favorite_deleted";
        String ACTION_MAIN_ACTIVITY = "com.miui.personalassistant.favorite.MAIN";
        String ACTION_DETAIL_ACTIVITY = "com.miui.personalassistant.favorite.DETAIL";
        String EXTRA_KEY_START_FROM = "favorite_home_view";
    }

}
