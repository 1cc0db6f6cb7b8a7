/*
 * Names the provider authority, the two content URIs and every column of the record and shopping
 * tables, plus the integer flag values stored in the cdelete, cdirty and favorite columns. The
 * shared columns sit in a private base interface that both column interfaces extend, so Favorite
 * and Shopping expose identical names for them. The database helper relies on this when it reads
 * record rows with Shopping names while moving them into the shopping table.
 */
package com.miui.personalassistant.favorite.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class RecordContract {
    public static final String AUTHORITY = "favorite";
    /**
     * Base of both content URIs; the provider's URI matcher registers its paths under this same
     * authority string.
     */
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Values of the cdelete column; both tables default it to 0, so a new row counts as not
     * deleted until a writer sets 1.
     */
    public static final int CDELETE_UNDELETED = 0;
    public static final int CDELETE_DELETED = 1;
    /**
     * Values of the cdirty column; both tables default it to 1, so a newly inserted row starts out
     * as unsynced.
     */
    public static final int CDIRTY_SYNCED = 0;
    public static final int CDIRTY_UNSYNCED = 1;

    private interface BaseRecordColumns extends BaseColumns {
        // fields store in provider
        String URL = "url";
        String ORIGINAL_URL = "origin_url";
        String TITLE = "title";
        String APP_NAME = "appName";
        String COMPONENT_NAME = "component_name";
        String THUMBNAILS = "thumbnail";
        String ORIGINAL_URI = "original_uri";
        String INTENT_ACTION = "intent_action";
        String CID = "cid";
        String CTAG = "ctag";
        String CDIRTY = "cdirty";
        String CDELETE = "cdelete";
        String SOURCE = "source";
        String VERSION = "version";
        String UNRETRIABLE_ERROR = "unretriable_error";
    }

    /**
     * Columns that only the record table has, on top of the shared ones.
     */
    protected interface FavoriteColumns extends BaseRecordColumns {
        String URL_HASH = "urlHash";
        String AUTHOR = "author";
        String PTIME = "ptime";
        String SUMMARY = "summary";
        String BODY = "body";
        String SOURCE_ICON = "sourceIcon";
        String CATEGORY = "category";
        String CATEGORIES = "categories";
        String TAGS = "tags";
        String CTIME = "ctime";
        String MARK = "mark";
        String FAVOURITE = "favorite";
        String READED = "readed";
        String DATE = "date";
        String IS_PARTNER = "isPartner";
        String STYLE_ACTIVITY = "style_activity";
    }

    /**
     * Columns that only the shopping table has; most of them were added to existing databases by
     * later upgrade steps.
     */
    protected interface ShoppingColumns extends BaseRecordColumns {
        String PRICE = "price";
        String LATEST_PRICE = "latest_price";
        String COUPON = "coupon";
        String COMMISSION_URI = "commission_uri";
        String COMMISSION_URL = "commission_url";
        String GOODS_ID = "goods_id";
        String COLLECT_TIME_MILLIS = "collect_time_millis";
        String SALES_VOLUME = "sales_volume";

    }

    public static class Favorite implements FavoriteColumns {
        private static final String PATH = "record";
        public static final Uri CONTENT_URI;
        /**
         * The favorite record is unimportant.
         */
        public static final int FAVOURITE_UNIMPORTANT = 0;
        /**
         * The favorite record is important.
         */
        public static final int FAVOURITE_IMPORTANT = 1;

        static {
            CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, PATH);
        }

    }

    public static class Shopping implements ShoppingColumns {
        private static final String PATH = "shopping";
        public static final Uri CONTENT_URI;

        static {
            CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, PATH);
        }
    }
}
