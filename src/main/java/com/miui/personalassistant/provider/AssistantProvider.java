/*
 * Serves per-card cloud sync state through a content provider under the personal_assistant
 * authority, with each card type keyed by a small numeric string id. A query on the cloudservice
 * path builds an in-memory cursor from two sources for each card type: a stored JSON sync record
 * and the card's current settings. The synced and unsynced paths instead return a single count row
 * that also includes the favorite and shopping tables. An update writes any incoming card_settings
 * into the matching settings store and then saves the sync record, for one id from the path or for
 * every id in COLUMN_IDS. A delete resets all ids to unsynced. Sync records are read and written
 * only through getSyncPref and setSyncState, which both delegate to CloudServiceUtil.
 */
package com.miui.personalassistant.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.provider.RecordContract;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.CloudServiceUtil;
import com.miui.personalassistant.util.MiStatUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state. Each call reads and writes stored records through getContext(), so a
 * result reflects whatever was last saved by any caller of this provider or of CloudServiceUtil.
 */
public class AssistantProvider extends ContentProvider {
    /**
     * Used by every matcher pattern and by CONTENT_URI, so changing it changes every URI this
     * provider answers.
     */
    public static final String AUTHORITY = "personal_assistant";

    /**
     * Maps incoming URIs to the integer codes below. It is built once in the static block and only
     * read afterwards.
     */
    private static final UriMatcher sMatcher;

    private static final int URI_HOME_ASSISTANT_DIDI_CALLAPI = 1;
    /**
     * These codes are returned by sMatcher. query, update and delete switch on them, and an
     * unmatched URI falls through to each method's default result.
     */
    private static final int URI_CLOUD_SYNC = 2;
    private static final int URI_CLOUD_SYNC_ID = 3;
    private static final int CODE_CLOUD_SYNCED_COUNT = 4;
    private static final int CODE_CLOUD_UNSYNCED_COUNT = 5;
    /**
     * Spliced into the unsynced selection string as a literal, which yields the text
     * unretriable_error = 0 in the filter sent to the favorite and shopping tables.
     */
    private static final int UNRETRIABLE_DEFAULT = 0;
    private static final int UNRETRIABLE_ERROR = 1;

    private static final String TAG = "AssistantProvider";
    /**
     * Path segment for the sync collection; appending a digit segment such as cloudservice/9
     * addresses a single card id for updates.
     */
    private static final String URI_CLOUD_SYNC_PATH = "cloudservice";
    private static final String URI_CLOUD_SYNCED_COUNT = "synced";
    private static final String URI_CLOUD_UNSYNCED_COUNT = "unsynced";
    /**
     * Values held in the cdirty field of a record: "0" marks it synced and "1" unsynced. The count
     * URIs pass one of them as the selection argument, and a delete writes "1".
     */
    private static final String FIELD_SYNCED = "0";
    public static final String FIELD_UNSYNCED = "1";
    /**
     * Each *_ID string plays three roles: it keys that card's stored sync record, it is the
     * card_id value in query rows, and it is the last path segment of a per-card update. The
     * paired name string fills the card_name column.
     */
    public static final String COLUMN_ASSISTANT_CARD_ID = "1";

    private static final String COLUMN_ASSISTANT_CARD = "assistant_card";
    public static final String COLUMN_MAP_ID = "2";
    private static final String COLUMN_MAP = "map";
    public static final String COLUMN_TAXI_DIDI_ID = "3";
    private static final String COLUMN_TAXI_DIDI = "taxi_didi";
    public static final String COLUMN_CALENDAR_AGENDA_ID = "4";
    private static final String COLUMN_CALENDAR_AGENDA = "calendar_agenda";
    public static final String COLUMN_NOTE_BOARD_ID = "5";
    private static final String COLUMN_NOTE_BOARD = "note_board";

    private static final String COLUMN_FUNCTION_LAUNCH = "function_launch";
    public static final String COLUMN_FUNCTION_LAUNCH_ID = "6";
    public static final String COLUMN_FOOTBALL_ID = "7";
    private static final String COLUMN_FOOTBALL = "football";

    public static final String COLUMN_BASKETBALL_ID = "8";
    private static final String COLUMN_BASKETBALL = "basketball";

    public static final String COLUMN_STOCK_ID = "9";
    private static final String COLUMN_STOCK = "stock";

    public static final String COLUMN_EXPRESS_ID = "10";
    private static final String COLUMN_EXPRESS = "express";

    public static final String COLUMN_PAYMENT_ID = "11";
    private static final String COLUMN_PAYMENT = "payment";

    public static final String COLUMN_FAVORITE_ID = "12";
    private static final String COLUMN_FAVORITE = "favorite";

    public static final String COLUMN_SHOPPING_ID = "13";
    private static final String COLUMN_SHOPPING = "shopping";

    public static final String COLUMN_MIOT_ID = "14";
    private static final String COLUMN_MIOT = "miot";

    public static final String COLUMN_SHORTCUTS_ID = "15";
    private static final String COLUMN_SHORTCUTS = "shortcuts";

    public static final String COLUMN_ASSISTANT_CARD_ID_610 = "16";
    private static final String COLUMN_ASSISTANT_CARD_610 = "assistant_card_610";

    public static final String COLUMN_APP_SETTING_ID = "17";
    private static final String COLUMN_APP_SETTING = "app_setting";

    public static final String COLUMN_CARD_STICKY_ORDER_ID = "18";
    private static final String COLUMN_CARD_STICKY_ORDER = "card_sticky_order";

    public static final String COLUMN_APP_SUGGEST_ID = "19";
    private static final String COLUMN_APP_SUGGEST = "app_suggest";

    public static final String COLUMN_QUICK_APP_ID = "20";
    private static final String COLUMN_QUICK_APP = "quick_app";

    public static final String COLUMN_COMMUTE_ID = "21";
    private static final String COLUMN_COMMUTE = "commute";

    public static final String COLUMN_ASSISTANT_CARD_ID_1650 = "22";
    private static final String COLUMN_ASSISTANT_CARD_1650 = "assistant_card_1650";

    public static final String COLUMN_SETTING_DB_ID = "23";
    private static final String COLUMN_SETTING_DB = "setting_db";

    /**
     * Column names of the cursor built by queryCloudSync. card_settings is also the ContentValues
     * key that an update reads its payload from. cid, ctag and cdirty are also the keys read
     * inside each stored sync JSON.
     */
    private static final String COLUMN_CARD_ID = "card_id";
    private static final String COLUMN_CARD_NAME = "card_name";
    private static final String COLUMN_CARD_SETTINGS = "card_settings";
    public static final String COLUMN_CID = "cid";
    public static final String COLUMN_CTAG = "ctag";
    public static final String COLUMN_CDIRTY = "cdirty";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + URI_CLOUD_SYNC_PATH);

    /**
     * Defines the column order of every row added in queryCloudSync. MatrixCursor.addRow maps
     * values by position, so each row array must list card_id, card_name, card_settings, cid, ctag
     * and cdirty in exactly this order.
     */
    private static String[] CLOUD_SYNC_COLUMN = {
            COLUMN_CARD_ID,
            COLUMN_CARD_NAME,
            COLUMN_CARD_SETTINGS,
            COLUMN_CID,
            COLUMN_CTAG,
            COLUMN_CDIRTY
    };

    /**
     * Ids that a collection-wide update and a delete apply sync state to, with one setSyncState
     * call per entry in array order. queryCloudSync does not read this array; it walks its own
     * sequence of blocks.
     */
    private static String[] COLUMN_IDS = {
            COLUMN_ASSISTANT_CARD_ID,
            COLUMN_MAP_ID,
            COLUMN_TAXI_DIDI_ID,
            COLUMN_CALENDAR_AGENDA_ID,
            COLUMN_NOTE_BOARD_ID,
            COLUMN_FUNCTION_LAUNCH_ID,
            COLUMN_FOOTBALL_ID,
            COLUMN_BASKETBALL_ID,
            COLUMN_STOCK_ID,
            COLUMN_EXPRESS_ID,
            COLUMN_PAYMENT_ID,
            COLUMN_FAVORITE_ID,
            COLUMN_SHOPPING_ID,
            COLUMN_MIOT_ID,
            COLUMN_SHORTCUTS_ID,
            COLUMN_ASSISTANT_CARD_ID_610,
            COLUMN_APP_SETTING_ID,
            COLUMN_CARD_STICKY_ORDER_ID,
            COLUMN_APP_SUGGEST_ID,
            COLUMN_QUICK_APP_ID,
            COLUMN_COMMUTE_ID,
            COLUMN_ASSISTANT_CARD_ID_1650,
            COLUMN_SETTING_DB_ID
    };

    static {
        // NO_MATCH is the root code, so any path not added below makes match return -1. No switch
        // case handles -1, so such a URI falls through.
        sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sMatcher.addURI(AUTHORITY, URI_CLOUD_SYNC_PATH, URI_CLOUD_SYNC);
        // The # wildcard matches only a segment made of digits. So cloudservice/9 maps to
        // URI_CLOUD_SYNC_ID, while cloudservice/abc matches nothing and is ignored by update.
        sMatcher.addURI(AUTHORITY,URI_CLOUD_SYNC_PATH + "/#", URI_CLOUD_SYNC_ID);
        // The synced and unsynced paths sit directly under the authority, not under cloudservice,
        // and are handled only by query.
        sMatcher.addURI(AUTHORITY,URI_CLOUD_SYNCED_COUNT, CODE_CLOUD_SYNCED_COUNT);
        sMatcher.addURI(AUTHORITY,URI_CLOUD_UNSYNCED_COUNT, CODE_CLOUD_UNSYNCED_COUNT);
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        PALog.d(TAG, "query: uri = %s, selection = %s, selectionArgs = %s",
                uri.toString(), selection, Arrays.toString(selectionArgs));
        // Stays null when no selection arguments are given. A null argument never matches a stored
        // record in filterJson, so only cards without a record would then be listed.
        String data = null;
        // URI_CLOUD_SYNC_ID has no case here, so a query on cloudservice/9 returns null just like
        // an unmatched URI. projection and sortOrder are ignored for every path.
        switch (sMatcher.match(uri)) {
            case URI_CLOUD_SYNC:
                if (selectionArgs != null && selectionArgs.length > 0) {
                    // Only the first selection argument is used; any further ones are dropped.
                    data = selectionArgs[0];
                }
                return queryCloudSync(uri, selection, data);
            case CODE_CLOUD_SYNCED_COUNT:
                // This SQL-style selection is applied only to the favorite and shopping tables.
                // The card part of the count always filters on the cdirty key alone, using the
                // same argument.
                return getCloudSyncCountCursor("cdirty = ?", FIELD_SYNCED);
            case CODE_CLOUD_UNSYNCED_COUNT:
                // A favorite or shopping row counts as unsynced in two cases: cdirty is 1 with
                // unretriable_error 0 and version 10, or cdirty is 1 and version is anything but
                // 10.
                return getCloudSyncCountCursor("cdirty = ? and ((unretriable_error = "
                        + UNRETRIABLE_DEFAULT + " and version = 10) or (version != 10))", FIELD_UNSYNCED);
        }

        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        PALog.i(TAG, "insert: uri " + uri);
        // Nothing is stored. The caller gets back the same URI it passed in, not the URI of a new
        // row.
        return uri;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        PALog.d(TAG, "delete: uri " + uri + ", selection " + selection + ", selectionArgs " + selectionArgs);
        // Only the bare cloudservice path triggers a reset. The selection is logged but not
        // applied, and 0 is returned even after every record was rewritten.
        switch (sMatcher.match(uri)) {
            case URI_CLOUD_SYNC:
                deleteCloudSync(uri, selection);
                break;
        }
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        PALog.d(TAG, "update: uri " + uri + ", values " + values
                + ",selection " + selection + ", selectionArgs " + selectionArgs);
        // Both the bare path and cloudservice/<id> reach updateCloudSync, which tells them apart
        // by counting path segments. The return value is 0 whatever was written.
        switch (sMatcher.match(uri)) {
            case URI_CLOUD_SYNC:
            case URI_CLOUD_SYNC_ID:
                updateCloudSync(uri, values);
                break;
        }
        return 0;
    }

    @Override
    public boolean onCreate() {
        // No setup happens here. State is fetched on each request through getContext(), so nothing
        // is cached between calls.
        return true;
    }

    /**
     * Saves the given values as the sync record of one card id. The bulk update path, the per-id
     * update path and delete all end up here.
     */
    private void setSyncState(String column, ContentValues values) {
        CloudServiceUtil.setSyncState(getContext(), column, values);
    }

    /**
     * Returns the stored sync JSON of one card id. An empty result means no record exists yet,
     * which decides between a default row and a filtered row in queryCloudSync and is also what
     * hasSynced tests.
     */
    private String getSyncPref(String column) {
        return CloudServiceUtil.getSyncPref(getContext(), column);
    }

    /**
     * Builds one candidate row per card type. If a type has no stored record, a row is always
     * added with null cid, ctag and cdirty, whatever the selection. If it has a record, filterJson
     * keeps the row only when the record's value under the key named by selection equals
     * selectionArg. Example: with selection cdirty and arg 1, the record
     * {"cid":"a","ctag":"b","cdirty":"1"} gives a row a, b, 1.
     */
    private Cursor queryCloudSync(Uri uri, String selection, String selectionArg) {
        // A null uri or a null segment list returns null rather than an empty cursor.
        // getCloudSyncCountCursor treats null as zero card rows.
        if(uri != null) {
            PALog.i(TAG, "queryCloudSync: uri " + uri + ", selection " + selection + ", selectionArg " + selectionArg);
            List<String> segments = uri.getPathSegments();
            if (segments != null) {
                // Row order follows block order, not numeric id order: ids 1, 16 and 22 come
                // first, then the other listed types in rising id order.
                MatrixCursor cursor = new MatrixCursor(CLOUD_SYNC_COLUMN);

                // Only a single-segment path such as cloudservice fills the cursor. A longer path
                // returns this cursor empty.
                if (segments.size() < 2) {
                    String jsonStr;
                    // The three assistant-card types put an empty string in card_settings in both
                    // branches, so their settings are never exposed through this query.
                    jsonStr = getSyncPref(COLUMN_ASSISTANT_CARD_ID);
                    // With no stored record, the type is listed as new with null sync fields,
                    // regardless of the selection.
                    if (TextUtils.isEmpty(jsonStr)) {
                        cursor.addRow(new String[] {
                                COLUMN_ASSISTANT_CARD_ID,
                                COLUMN_ASSISTANT_CARD,
                                "",
                                null,
                                null,
                                null
                        });
                    } else if (!COLUMN_CDIRTY.equals(selection)
                            || !FIELD_UNSYNCED.equals(selectionArg)) {
                        // Reached only when the request is not the cdirty = 1 filter. So an
                        // assistant card with a stored record is never returned by an unsynced
                        // lookup, including the one behind the unsynced count. Any other selection
                        // still goes through filterJson.
                        JSONObject jsonObject = filterJson(jsonStr, selection, selectionArg);
                        // A null here means the stored text failed to parse or its value did not
                        // match; either way the type is left out.
                        if (jsonObject != null) {
                            // optString turns empty or missing fields into null, so readers see
                            // null instead of an empty string.
                            cursor.addRow(new String[] {
                                    COLUMN_ASSISTANT_CARD_ID,
                                    COLUMN_ASSISTANT_CARD,
                                    "",
                                    optString(jsonObject, COLUMN_CID),
                                    optString(jsonObject, COLUMN_CTAG),
                                    optString(jsonObject, COLUMN_CDIRTY)
                            });
                        }
                    }

                    // Looked up under its own id, so this type's sync state is independent of id
                    // 1, even though updates for both ids write through setAssistCardKey.
                    jsonStr = getSyncPref(COLUMN_ASSISTANT_CARD_ID_610);
                    if (TextUtils.isEmpty(jsonStr)) {
                        cursor.addRow(new String[] {
                                COLUMN_ASSISTANT_CARD_ID_610,
                                COLUMN_ASSISTANT_CARD_610,
                                "",
                                null,
                                null,
                                null
                        });
                    } else if (!COLUMN_CDIRTY.equals(selection)
                            || !FIELD_UNSYNCED.equals(selectionArg)) {
                        JSONObject jsonObject = filterJson(jsonStr, selection, selectionArg);
                        if (jsonObject != null) {
                            cursor.addRow(new String[] {
                                    COLUMN_ASSISTANT_CARD_ID_610,
                                    COLUMN_ASSISTANT_CARD_610,
                                    "",
                                    optString(jsonObject, COLUMN_CID),
                                    optString(jsonObject, COLUMN_CTAG),
                                    optString(jsonObject, COLUMN_CDIRTY)
                            });
                        }
                    }

                    // In an update, this id's settings go to setAssistCard rather than
                    // setAssistCardKey, but here it is listed by the same rules as the other
                    // assistant cards.
                    jsonStr = getSyncPref(COLUMN_ASSISTANT_CARD_ID_1650);
                    if (TextUtils.isEmpty(jsonStr)) {
                        cursor.addRow(new String[] {
                                COLUMN_ASSISTANT_CARD_ID_1650,
                                COLUMN_ASSISTANT_CARD_1650,
                                "",
                                null,
                                null,
                                null
                        });
                    } else if (!COLUMN_CDIRTY.equals(selection)
                            || !FIELD_UNSYNCED.equals(selectionArg)) {
                        JSONObject jsonObject = filterJson(jsonStr, selection, selectionArg);
                        if (jsonObject != null) {
                            cursor.addRow(new String[] {
                                    COLUMN_ASSISTANT_CARD_ID_1650,
                                    COLUMN_ASSISTANT_CARD_1650,
                                    "",
                                    optString(jsonObject, COLUMN_CID),
                                    optString(jsonObject, COLUMN_CTAG),
                                    optString(jsonObject, COLUMN_CDIRTY)
                            });
                        }
                    }

                    // From this type on, the cdirty = 1 exclusion no longer applies. A stored
                    // record goes straight to filterJson, so the type is returned by an unsynced
                    // lookup whenever its record's cdirty is 1.
                    jsonStr = getSyncPref(COLUMN_MAP_ID);
                    if (TextUtils.isEmpty(jsonStr)) {
                        // card_settings holds the home and school address value fetched at query
                        // time, in both branches. A row therefore carries local settings even
                        // before any sync record exists.
                        cursor.addRow(new String[] {
                                COLUMN_MAP_ID,
                                COLUMN_MAP,
                                CloudServiceUtil.getHomeSchoolAddr(getContext()),
                                null,
                                null,
                                null
                        });
                    } else {
                        JSONObject jsonObject = filterJson(jsonStr, selection, selectionArg);
                        if (jsonObject != null) {
                            cursor.addRow(new String[] {
                                    COLUMN_MAP_ID,
                                    COLUMN_MAP,
                                    CloudServiceUtil.getHomeSchoolAddr(getContext()),
                                    optString(jsonObject, COLUMN_CID),
                                    optString(jsonObject, COLUMN_CTAG),
                                    optString(jsonObject, COLUMN_CDIRTY)
                            });
                        }
                    }

                    // Example: a stored record whose cdirty is 0 is dropped by an unsynced lookup
                    // (arg 1) but kept by a synced one (arg 0).
                    jsonStr = getSyncPref(COLUMN_TAXI_DIDI_ID);
                    if (TextUtils.isEmpty(jsonStr)) {
                        cursor.addRow(new String[] {
                                COLUMN_TAXI_DIDI_ID,
                                COLUMN_TAXI_DIDI,
                                CloudServiceUtil.getTaxiBiz(getContext()),
                                null,
                                null,
                                null
                        });
                    } else {
                        JSONObject jsonObject = filterJson(jsonStr, selection, selectionArg);
                        if (jsonObject != null) {
                            cursor.addRow(new String[] {
                                    COLUMN_TAXI_DIDI_ID,
                                    COLUMN_TAXI_DIDI,
                                    CloudServiceUtil.getTaxiBiz(getContext()),
                                    optString(jsonObject, COLUMN_CID),
                                    optString(jsonObject, COLUMN_CTAG),
                                    optString(jsonObject, COLUMN_CDIRTY)
                            });
                        }
                    }

                    // Example: if the stored text is not valid JSON, filterJson logs the
                    // JSONException and returns null. This type then yields no row at all, unlike
                    // the empty-record case, which yields a default row.
                    jsonStr = getSyncPref(COLUMN_CALENDAR_AGENDA_ID);
                    if (TextUtils.isEmpty(jsonStr)) {
                        cursor.addRow(new String[] {
                                COLUMN_CALENDAR_AGENDA_ID,
                                COLUMN_CALENDAR_AGENDA,
                                CloudServiceUtil.getAgendaSettings(getContext()),
                                null,
                                null,
                                null
                        });
                    } else {
                        JSONObject jsonObject = filterJson(jsonStr, selection, selectionArg);
                        if (jsonObject != null) {
                            cursor.addRow(new String[] {
                                    COLUMN_CALENDAR_AGENDA_ID,
                                    COLUMN_CALENDAR_AGENDA,
                                    CloudServiceUtil.getAgendaSettings(getContext()),
                                    optString(jsonObject, COLUMN_CID),
                                    optString(jsonObject, COLUMN_CTAG),
                                    optString(jsonObject, COLUMN_CDIRTY)
                            });
                        }
                    }

                    // card_settings carries the current getNoteBoard value. A per-id update to id
                    // 5 writes the same data through setNoteBoard, so a read after that update
                    // sees the new payload.
                    jsonStr = getSyncPref(COLUMN_NOTE_BOARD_ID);
                    if (TextUtils.isEmpty(jsonStr)) {
                        cursor.addRow(new String[] {
                                COLUMN_NOTE_BOARD_ID,
                                COLUMN_NOTE_BOARD,
                                CloudServiceUtil.getNoteBoard(getContext()),
                                null,
                                null,
                                null
                        });
                    } else {
                        JSONObject jsonObject = filterJson(jsonStr, selection, selectionArg);
                        if (jsonObject != null) {
                            cursor.addRow(new String[] {
                                    COLUMN_NOTE_BOARD_ID,
                                    COLUMN_NOTE_BOARD,
                                    CloudServiceUtil.getNoteBoard(getContext()),
                                    optString(jsonObject, COLUMN_CID),
                                    optString(jsonObject, COLUMN_CTAG),
                                    optString(jsonObject, COLUMN_CDIRTY)
                            });
                        }
                    }

                    // cid, ctag and cdirty come only from the stored record, never from the
                    // settings getter. A type with settings but no record therefore still shows
                    // null sync fields.
                    jsonStr = getSyncPref(COLUMN_FUNCTION_LAUNCH_ID);
                    if (TextUtils.isEmpty(jsonStr)) {
                        cursor.addRow(new String[] {
                                COLUMN_FUNCTION_LAUNCH_ID,
                                COLUMN_FUNCTION_LAUNCH,
                                CloudServiceUtil.getFunLaunch(getContext()),
                                null,
                                null,
                                null
                        });
                    } else {
                        JSONObject jsonObject = filterJson(jsonStr, selection, selectionArg);
                        if (jsonObject != null) {
                            cursor.addRow(new String[] {
                                    COLUMN_FUNCTION_LAUNCH_ID,
                                    COLUMN_FUNCTION_LAUNCH,
                                    CloudServiceUtil.getFunLaunch(getContext()),
                                    optString(jsonObject, COLUMN_CID),
                                    optString(jsonObject, COLUMN_CTAG),
                                    optString(jsonObject, COLUMN_CDIRTY)
                            });
                        }
                    }

                    // Football and basketball share getBall and are told apart only by the key
                    // string. key_football here matches the key that updates pass to setBall.
                    jsonStr = getSyncPref(COLUMN_FOOTBALL_ID);
                    if (TextUtils.isEmpty(jsonStr)) {
                        cursor.addRow(new String[] {
                                COLUMN_FOOTBALL_ID,
                                COLUMN_FOOTBALL,
                                CloudServiceUtil.getBall(getContext(), "key_football"),
                                null,
                                null,
                                null
                        });
                    } else {
                        JSONObject jsonObject = filterJson(jsonStr, selection, selectionArg);
                        if (jsonObject != null) {
                            cursor.addRow(new String[] {
                                    COLUMN_FOOTBALL_ID,
                                    COLUMN_FOOTBALL,
                                    CloudServiceUtil.getBall(getContext(), "key_football"),
                                    optString(jsonObject, COLUMN_CID),
                                    optString(jsonObject, COLUMN_CTAG),
                                    optString(jsonObject, COLUMN_CDIRTY)
                            });
                        }
                    }

                    // key_basketball keeps this type's settings separate from football's under the
                    // same getter and setter.
                    jsonStr = getSyncPref(COLUMN_BASKETBALL_ID);
                    if (TextUtils.isEmpty(jsonStr)) {
                        cursor.addRow(new String[] {
                                COLUMN_BASKETBALL_ID,
                                COLUMN_BASKETBALL,
                                CloudServiceUtil.getBall(getContext(), "key_basketball"),
                                null,
                                null,
                                null
                        });
                    } else {
                        JSONObject jsonObject = filterJson(jsonStr, selection, selectionArg);
                        if (jsonObject != null) {
                            cursor.addRow(new String[] {
                                    COLUMN_BASKETBALL_ID,
                                    COLUMN_BASKETBALL,
                                    CloudServiceUtil.getBall(getContext(), "key_basketball"),
                                    optString(jsonObject, COLUMN_CID),
                                    optString(jsonObject, COLUMN_CTAG),
                                    optString(jsonObject, COLUMN_CDIRTY)
                            });
                        }
                    }

                    // Example: selection ctag with arg b matches the record {"ctag":"b"}. A null
                    // arg never matches, because optString yields a non-null string and
                    // equals(null) is false.
                    jsonStr = getSyncPref(COLUMN_STOCK_ID);
                    if (TextUtils.isEmpty(jsonStr)) {
                        cursor.addRow(new String[] {
                                COLUMN_STOCK_ID,
                                COLUMN_STOCK,
                                CloudServiceUtil.getStockData(getContext()),
                                null,
                                null,
                                null
                        });
                    } else {
                        JSONObject jsonObject = filterJson(jsonStr, selection, selectionArg);
                        if (jsonObject != null) {
                            cursor.addRow(new String[] {
                                    COLUMN_STOCK_ID,
                                    COLUMN_STOCK,
                                    CloudServiceUtil.getStockData(getContext()),
                                    optString(jsonObject, COLUMN_CID),
                                    optString(jsonObject, COLUMN_CTAG),
                                    optString(jsonObject, COLUMN_CDIRTY)
                            });
                        }
                    }

                    // From this block on, each branch also logs. The second message is printed
                    // whenever filterJson returns a record, whatever selection was used.
                    jsonStr = getSyncPref(COLUMN_EXPRESS_ID);
                    if (TextUtils.isEmpty(jsonStr)) {
                        PALog.i(TAG,"queryCloudSync: add new express sync");
                        cursor.addRow(new String[] {
                                COLUMN_EXPRESS_ID,
                                COLUMN_EXPRESS,
                                CloudServiceUtil.getExpress(getContext()),
                                null,
                                null,
                                null
                        });
                    } else {
                        JSONObject jsonObject = filterJson(jsonStr, selection, selectionArg);
                        if (jsonObject != null) {
                            PALog.i(TAG,"queryCloudSync: express has unsync data!");
                            cursor.addRow(new String[] {
                                    COLUMN_EXPRESS_ID,
                                    COLUMN_EXPRESS,
                                    CloudServiceUtil.getExpress(getContext()),
                                    optString(jsonObject, COLUMN_CID),
                                    optString(jsonObject, COLUMN_CTAG),
                                    optString(jsonObject, COLUMN_CDIRTY)
                            });
                        }
                    }

                    // This card row is separate from the favorite record table.
                    // getCloudSyncCountCursor counts both, so a single count can include this row
                    // and the table's matching rows.
                    jsonStr = getSyncPref(COLUMN_FAVORITE_ID);
                    if (TextUtils.isEmpty(jsonStr)) {
                        PALog.i(TAG,"queryCloudSync: add new favorite sync");
                        cursor.addRow(new String[] {
                                COLUMN_FAVORITE_ID,
                                COLUMN_FAVORITE,
                                CloudServiceUtil.getFavorite(getContext()),
                                null,
                                null,
                                null
                        });
                    } else {
                        JSONObject jsonObject = filterJson(jsonStr, selection, selectionArg);
                        if (jsonObject != null) {
                            PALog.i(TAG,"queryCloudSync: favorite has unsync data!");
                            cursor.addRow(new String[] {
                                    COLUMN_FAVORITE_ID,
                                    COLUMN_FAVORITE,
                                    CloudServiceUtil.getFavorite(getContext()),
                                    optString(jsonObject, COLUMN_CID),
                                    optString(jsonObject, COLUMN_CTAG),
                                    optString(jsonObject, COLUMN_CDIRTY)
                            });
                        }
                    }

                    // Likewise, this card row is counted apart from the shopping table rows that
                    // the count cursor queries separately.
                    jsonStr = getSyncPref(COLUMN_SHOPPING_ID);
                    if (TextUtils.isEmpty(jsonStr)) {
                        PALog.i(TAG,"queryCloudSync: add new shopping sync");
                        cursor.addRow(new String[] {
                                COLUMN_SHOPPING_ID,
                                COLUMN_SHOPPING,
                                CloudServiceUtil.getShopping(getContext()),
                                null,
                                null,
                                null
                        });
                    } else {
                        JSONObject jsonObject = filterJson(jsonStr, selection, selectionArg);
                        if (jsonObject != null) {
                            PALog.i(TAG,"queryCloudSync: shopping has unsync data!");
                            cursor.addRow(new String[] {
                                    COLUMN_SHOPPING_ID,
                                    COLUMN_SHOPPING,
                                    CloudServiceUtil.getShopping(getContext()),
                                    optString(jsonObject, COLUMN_CID),
                                    optString(jsonObject, COLUMN_CTAG),
                                    optString(jsonObject, COLUMN_CDIRTY)
                            });
                        }
                    }

                    // As with the other types, the cdirty shown comes from the record, while
                    // card_settings is the value getMiot returns at query time.
                    jsonStr = getSyncPref(COLUMN_MIOT_ID);
                    if (TextUtils.isEmpty(jsonStr)) {
                        PALog.i(TAG,"queryCloudSync: add new miot sync");
                        cursor.addRow(new String[] {
                                COLUMN_MIOT_ID,
                                COLUMN_MIOT,
                                CloudServiceUtil.getMiot(getContext()),
                                null,
                                null,
                                null
                        });
                    } else {
                        JSONObject jsonObject = filterJson(jsonStr, selection, selectionArg);
                        if (jsonObject != null) {
                            PALog.i(TAG,"queryCloudSync: miot has unsync data!");
                            cursor.addRow(new String[] {
                                    COLUMN_MIOT_ID,
                                    COLUMN_MIOT,
                                    CloudServiceUtil.getMiot(getContext()),
                                    optString(jsonObject, COLUMN_CID),
                                    optString(jsonObject, COLUMN_CTAG),
                                    optString(jsonObject, COLUMN_CDIRTY)
                            });
                        }
                    }

                    // A missing record and a matching record both add exactly one row for this
                    // type, so a type never appears twice in one cursor.
                    jsonStr = getSyncPref(COLUMN_SHORTCUTS_ID);
                    if (TextUtils.isEmpty(jsonStr)) {
                        PALog.i(TAG,"queryCloudSync: add new shortcuts sync");
                        cursor.addRow(new String[] {
                                COLUMN_SHORTCUTS_ID,
                                COLUMN_SHORTCUTS,
                                CloudServiceUtil.getShortCuts(getContext()),
                                null,
                                null,
                                null
                        });
                    } else {
                        JSONObject jsonObject = filterJson(jsonStr, selection, selectionArg);
                        if (jsonObject != null) {
                            PALog.i(TAG,"queryCloudSync: shortcuts has unsync data!");
                            cursor.addRow(new String[] {
                                    COLUMN_SHORTCUTS_ID,
                                    COLUMN_SHORTCUTS,
                                    CloudServiceUtil.getShortCuts(getContext()),
                                    optString(jsonObject, COLUMN_CID),
                                    optString(jsonObject, COLUMN_CTAG),
                                    optString(jsonObject, COLUMN_CDIRTY)
                            });
                        }
                    }

                    // A per-id update to id 17 stores its payload through setAppSetting and then
                    // rewrites this type's record, which is what the next query reads here.
                    jsonStr = getSyncPref(COLUMN_APP_SETTING_ID);
                    if (TextUtils.isEmpty(jsonStr)) {
                        PALog.i(TAG,"queryCloudSync: add new app_settings sync");
                        cursor.addRow(new String[] {
                                COLUMN_APP_SETTING_ID,
                                COLUMN_APP_SETTING,
                                CloudServiceUtil.getAppSetting(getContext()),
                                null,
                                null,
                                null
                        });
                    } else {
                        JSONObject jsonObject = filterJson(jsonStr, selection, selectionArg);
                        if (jsonObject != null) {
                            PALog.i(TAG,"queryCloudSync: app_settings has unsync data!");
                            cursor.addRow(new String[] {
                                    COLUMN_APP_SETTING_ID,
                                    COLUMN_APP_SETTING,
                                    CloudServiceUtil.getAppSetting(getContext()),
                                    optString(jsonObject, COLUMN_CID),
                                    optString(jsonObject, COLUMN_CTAG),
                                    optString(jsonObject, COLUMN_CDIRTY)
                            });
                        }
                    }

                    // The sticky order value is taken fresh on each query, so two queries can
                    // return different settings while the sync fields stay the same.
                    jsonStr = getSyncPref(COLUMN_CARD_STICKY_ORDER_ID);
                    if (TextUtils.isEmpty(jsonStr)) {
                        PALog.i(TAG,"queryCloudSync: add new card_sticky_order sync");
                        cursor.addRow(new String[] {
                                COLUMN_CARD_STICKY_ORDER_ID,
                                COLUMN_CARD_STICKY_ORDER,
                                CloudServiceUtil.getCardStickyOrder(getContext()),
                                null,
                                null,
                                null
                        });
                    } else {
                        JSONObject jsonObject = filterJson(jsonStr, selection, selectionArg);
                        if (jsonObject != null) {
                            PALog.i(TAG,"queryCloudSync: card_sticky_order has unsync data!");
                            cursor.addRow(new String[] {
                                    COLUMN_CARD_STICKY_ORDER_ID,
                                    COLUMN_CARD_STICKY_ORDER,
                                    CloudServiceUtil.getCardStickyOrder(getContext()),
                                    optString(jsonObject, COLUMN_CID),
                                    optString(jsonObject, COLUMN_CTAG),
                                    optString(jsonObject, COLUMN_CDIRTY)
                            });
                        }
                    }

                    // An empty stored record lists this type as new even under a cdirty filter, so
                    // it also counts toward either count path once hasSynced is true.
                    jsonStr = getSyncPref(COLUMN_APP_SUGGEST_ID);
                    if (TextUtils.isEmpty(jsonStr)) {
                        PALog.i(TAG,"queryCloudSync: add new app_suggest sync");
                        cursor.addRow(new String[] {
                                COLUMN_APP_SUGGEST_ID,
                                COLUMN_APP_SUGGEST,
                                CloudServiceUtil.getAppSuggest(getContext()),
                                null,
                                null,
                                null
                        });
                    } else {
                        JSONObject jsonObject = filterJson(jsonStr, selection, selectionArg);
                        if (jsonObject != null) {
                            PALog.i(TAG,"queryCloudSync: app_suggest has unsync data!");
                            cursor.addRow(new String[] {
                                    COLUMN_APP_SUGGEST_ID,
                                    COLUMN_APP_SUGGEST,
                                    CloudServiceUtil.getAppSuggest(getContext()),
                                    optString(jsonObject, COLUMN_CID),
                                    optString(jsonObject, COLUMN_CTAG),
                                    optString(jsonObject, COLUMN_CDIRTY)
                            });
                        }
                    }

                    // Follows the same missing-record and filtered-record rules as the types
                    // above, with getQuickApp as the settings source.
                    jsonStr = getSyncPref(COLUMN_QUICK_APP_ID);
                    if (TextUtils.isEmpty(jsonStr)) {
                        PALog.i(TAG,"queryCloudSync: add new quick_app sync");
                        cursor.addRow(new String[] {
                                COLUMN_QUICK_APP_ID,
                                COLUMN_QUICK_APP,
                                CloudServiceUtil.getQuickApp(getContext()),
                                null,
                                null,
                                null
                        });
                    } else {
                        JSONObject jsonObject = filterJson(jsonStr, selection, selectionArg);
                        if (jsonObject != null) {
                            PALog.i(TAG,"queryCloudSync: quick_app has unsync data!");
                            cursor.addRow(new String[] {
                                    COLUMN_QUICK_APP_ID,
                                    COLUMN_QUICK_APP,
                                    CloudServiceUtil.getQuickApp(getContext()),
                                    optString(jsonObject, COLUMN_CID),
                                    optString(jsonObject, COLUMN_CTAG),
                                    optString(jsonObject, COLUMN_CDIRTY)
                            });
                        }
                    }

                    // A record that fails to parse drops this type from the cursor, while a
                    // missing record still lists it with null sync fields.
                    jsonStr = getSyncPref(COLUMN_COMMUTE_ID);
                    if (TextUtils.isEmpty(jsonStr)) {
                        PALog.i(TAG,"queryCloudSync: add new commute sync");
                        cursor.addRow(new String[] {
                                COLUMN_COMMUTE_ID,
                                COLUMN_COMMUTE,
                                CloudServiceUtil.getCommute(getContext()),
                                null,
                                null,
                                null
                        });
                    } else {
                        JSONObject jsonObject = filterJson(jsonStr, selection, selectionArg);
                        if (jsonObject != null) {
                            PALog.i(TAG,"queryCloudSync: commute has unsync data!");
                            cursor.addRow(new String[] {
                                    COLUMN_COMMUTE_ID,
                                    COLUMN_COMMUTE,
                                    CloudServiceUtil.getCommute(getContext()),
                                    optString(jsonObject, COLUMN_CID),
                                    optString(jsonObject, COLUMN_CTAG),
                                    optString(jsonObject, COLUMN_CDIRTY)
                            });
                        }
                    }

                    // This is the last type in the cursor. Its settings are read with getSetting
                    // and written back through setSetting in per-id updates.
                    jsonStr = getSyncPref(COLUMN_SETTING_DB_ID);
                    if (TextUtils.isEmpty(jsonStr)) {
                        PALog.i(TAG,"queryCloudSync: add new setting db sync");
                        cursor.addRow(new String[] {
                                COLUMN_SETTING_DB_ID,
                                COLUMN_SETTING_DB,
                                CloudServiceUtil.getSetting(getContext()),
                                null,
                                null,
                                null
                        });
                    } else {
                        JSONObject jsonObject = filterJson(jsonStr, selection, selectionArg);
                        if (jsonObject != null) {
                            PALog.i(TAG,"queryCloudSync: setting db has unsync data!");
                            cursor.addRow(new String[] {
                                    COLUMN_SETTING_DB_ID,
                                    COLUMN_SETTING_DB,
                                    CloudServiceUtil.getSetting(getContext()),
                                    optString(jsonObject, COLUMN_CID),
                                    optString(jsonObject, COLUMN_CTAG),
                                    optString(jsonObject, COLUMN_CDIRTY)
                            });
                        }
                    }
                }
                // Returned even when no row was added. No notification URI is set on it, and
                // nothing in this class issues change notifications.
                return cursor;
            }
        }
        return null;
    }

    /**
     * Applies incoming ContentValues to sync records. On the bare path, the same values become the
     * record of every id in COLUMN_IDS and card_settings is written nowhere. On cloudservice/<id>,
     * a present card_settings string is first handed to that id's setter, and then the whole
     * values set is saved as that id's record.
     */
    private void updateCloudSync(Uri uri, ContentValues values) {
        PALog.d(TAG, "updateCloudSync: uri " + uri + ", values " + values);
        // A null values set changes nothing, not even the sync records.
        if ((uri != null) && (values != null)) {
            List<String> segments = uri.getPathSegments();
            if (segments != null) {
                // Example: an update on cloudservice with cdirty 0 marks every id in COLUMN_IDS as
                // synced in one call.
                if (segments.size() == 1) {
                    for (int i = 0; i < COLUMN_IDS.length; i++) {
                        setSyncState(COLUMN_IDS[i], values);
                    }
                }

                if (segments.size() > 1) {
                    // Segment 1 is the digit string matched by #, e.g. 9 for cloudservice/9. Only
                    // the cloudservice/# match reaches here, since the bare path has one segment.
                    String id = segments.get(1);
                    String jsonStr = values.getAsString(COLUMN_CARD_SETTINGS);

                    PALog.i(TAG, "updateCloudSync id " + id);
                    try {
                        // Without card_settings no setter runs, but the sync record is still
                        // written after the switch.
                        if (jsonStr != null) {
                            // The cases are compile-time String constants, so matching is by exact
                            // text. An id outside them, such as 09 or 11, runs no setter but still
                            // gets its record saved.
                            switch (id) {
                                case COLUMN_ASSISTANT_CARD_ID:
                                case COLUMN_ASSISTANT_CARD_ID_610:
                                    // When getCTACardStatus returns true, the assistant-card
                                    // payload is dropped, yet the record is still saved below. Ids
                                    // 1 and 16 both write through setAssistCardKey.
                                    if (!CardStatusUtil.getCTACardStatus(getContext())) {
                                        CloudServiceUtil.setAssistCardKey(getContext(), jsonStr);
                                    }
                                    break;
                                case COLUMN_ASSISTANT_CARD_ID_1650:
                                    // Id 22 goes through the same status check but writes through
                                    // setAssistCard.
                                    if (!CardStatusUtil.getCTACardStatus(getContext())) {
                                        CloudServiceUtil.setAssistCard(getContext(), jsonStr);
                                    }
                                    break;
                                case COLUMN_MAP_ID:
                                    CloudServiceUtil.setHomeSchoolAddr(getContext(), jsonStr);
                                    break;
                                case COLUMN_TAXI_DIDI_ID:
                                    CloudServiceUtil.setTaxiBiz(getContext(), jsonStr);
                                    break;
                                case COLUMN_CALENDAR_AGENDA_ID:
                                    CloudServiceUtil.setAgendaSettings(getContext(), jsonStr);
                                    break;
                                case COLUMN_NOTE_BOARD_ID:
                                    CloudServiceUtil.setNoteBoard(getContext(), jsonStr);
                                    break;
                                case COLUMN_FUNCTION_LAUNCH_ID:
                                    CloudServiceUtil.setFunLaunch(getContext(), jsonStr);
                                    break;
                                case COLUMN_FOOTBALL_ID:
                                    // The key string passed to setBall selects which ball setting
                                    // is written; it matches the key getBall reads in queries.
                                    CloudServiceUtil.setBall(getContext(), jsonStr, "key_football");
                                    break;
                                case COLUMN_BASKETBALL_ID:
                                    CloudServiceUtil.setBall(getContext(), jsonStr, "key_basketball");
                                    break;
                                case COLUMN_STOCK_ID:
                                    CloudServiceUtil.setStockData(getContext(), jsonStr);
                                    break;
                                case COLUMN_EXPRESS_ID:
                                    CloudServiceUtil.setExpress(getContext(), jsonStr);
                                    break;
                                case COLUMN_FAVORITE_ID:
                                    CloudServiceUtil.setFavorite(getContext(), jsonStr);
                                    break;
                                case COLUMN_SHOPPING_ID:
                                    CloudServiceUtil.setShopping(getContext(), jsonStr);
                                    break;
                                case COLUMN_MIOT_ID:
                                    CloudServiceUtil.setMiot(getContext(), jsonStr);
                                    break;
                                case COLUMN_SHORTCUTS_ID:
                                    CloudServiceUtil.setShortCuts(getContext(), jsonStr);
                                    break;
                                case COLUMN_APP_SETTING_ID:
                                    CloudServiceUtil.setAppSetting(getContext(), jsonStr);
                                    break;
                                case COLUMN_CARD_STICKY_ORDER_ID:
                                    CloudServiceUtil.setCardStickyOrder(getContext(), jsonStr);
                                    break;
                                case COLUMN_APP_SUGGEST_ID:
                                    CloudServiceUtil.setAppSuggest(getContext(), jsonStr);
                                    break;
                                case COLUMN_QUICK_APP_ID:
                                    CloudServiceUtil.setQuickApp(getContext(), jsonStr);
                                    break;
                                case COLUMN_COMMUTE_ID:
                                    CloudServiceUtil.setCommute(getContext(), jsonStr);
                                    break;
                                case COLUMN_SETTING_DB_ID:
                                    CloudServiceUtil.setSetting(getContext(), jsonStr);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Runs only after the setter returns. If the setter throws
                        // IllegalArgumentException, the record keeps its old state and the failure
                        // is reported instead.
                        setSyncState(id, values);
                    } catch (IllegalArgumentException e) {
                        PALog.e(TAG, "update: case " + id + " failed, " + e.getMessage());
                        trackUpdateException(id, e.toString());
                    }
                }
            }
        }
    }

    /**
     * Reports one failed per-id update as a count event named monitor with category exception.
     * extra1 carries the card id and extra2 carries the exception's toString text.
     */
    private void trackUpdateException(String extra1, String extra2) {
        HashMap<String, String> params = new HashMap<>();
        params.put("category", "exception");
        params.put("content", "assist_provider_update");
        params.put("extra1", extra1);
        params.put("extra2", extra2);
        // The first argument is passed as null and the parameter map is handed over as built.
        MiStatUtil.recordCountEvent(null, "monitor", params);
    }

    /**
     * Resets every id in COLUMN_IDS to an unsynced record with empty cid and ctag. uri and
     * selection only affect logging, so a delete cannot target a single card.
     */
    private void deleteCloudSync(Uri uri, String selection) {
        PALog.d(TAG, "deleteCloudSync: uri " + uri);
        ContentValues values = new ContentValues();
        values.put(COLUMN_CID, "");
        values.put(COLUMN_CTAG, "");
        // With cdirty set to 1, a later unsynced lookup matches these records. The exception is
        // the assistant-card ids, which that lookup skips once they have a record.
        values.put(COLUMN_CDIRTY, FIELD_UNSYNCED);

        for(int i = 0; i < COLUMN_IDS.length; i++) {
            setSyncState(COLUMN_IDS[i], values);
        }
    }

    /**
     * Returns a cursor with one row and one count column. The count adds three parts: card rows
     * from queryCloudSync when hasSynced is true, plus matching rows in the favorite and shopping
     * tables. Example: 3 card rows, 5 favorites and 2 shopping items give 10.
     */
    private Cursor getCloudSyncCountCursor(String selection, String selectionArg) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"count"});
        int count = 0;
        // Until id 1 has a record, card types add nothing to the count, even though queryCloudSync
        // would list them all as new.
        if (hasSynced()) {
            // The card part filters on cdirty with the same argument as the tables. Types with no
            // stored record are counted too, because queryCloudSync adds them unconditionally.
            Cursor cloudSync = queryCloudSync(CONTENT_URI, COLUMN_CDIRTY, selectionArg);
            if (cloudSync != null) {
                count = cloudSync.getCount();
                PALog.i(TAG, "cloud sync : card status, type = %s, count = %s", selectionArg, count);
            }
        }

        // The selection string and its single argument are passed unchanged to the favorite table
        // query. A null cursor adds nothing to the count.
        Cursor cursorFavorite = getContext().getContentResolver().query(
                RecordContract.Favorite.CONTENT_URI, new String[]{"_id"}, selection,
                new String[]{selectionArg}, null);
        if (cursorFavorite != null) {
            int favoriteCount = cursorFavorite.getCount();
            count += favoriteCount;
            PALog.i(TAG, "cloud sync : favorite data, type = %s, count = %s", selectionArg, favoriteCount);
            // Each table cursor is closed right after its row count is read.
            cursorFavorite.close();
        }

        Cursor cursorShopping = getContext().getContentResolver().query(
                RecordContract.Shopping.CONTENT_URI, new String[]{"_id"}, selection,
                new String[]{selectionArg}, null);
        if (cursorShopping != null) {
            int shoppingCount = cursorShopping.getCount();
            count += shoppingCount;
            PALog.i(TAG, "cloud sync : shopping data, type = %s, count = %s", selectionArg, shoppingCount);
            cursorShopping.close();
        }

        // The single-element Integer array lines up with the one count column.
        cursor.addRow(new Integer[] {count});
        return cursor;
    }

    /**
     * Takes a stored record for id 1 as the sign that sync has run; the other ids are not checked.
     */
    private boolean hasSynced() {
        return !TextUtils.isEmpty(getSyncPref(COLUMN_ASSISTANT_CARD_ID));
    }

    /**
     * Maps missing keys and empty strings to null, e.g. {"cid":""} yields null for cid, so cursor
     * readers see null for absent sync fields.
     */
    private String optString(JSONObject jsonObject, String key) {
        String value = jsonObject.optString(key);
        if (TextUtils.isEmpty(value)) {
            value = null;
        }
        return value;
    }

    /**
     * Parses the stored record and returns it only if the value under the key named by selection
     * exactly equals selectionArg. A missing key reads as the empty string and so matches only an
     * empty argument. Unparsable text is logged and yields null.
     */
    private JSONObject filterJson(String jsonsStr, String selection, String selectionArg) {
        try {
            JSONObject jsonObject = new JSONObject(jsonsStr);
            // optString returns the empty string instead of null for a missing key, so the equals
            // call below cannot throw.
            String value = jsonObject.optString(selection);
            if (value.equals(selectionArg)) {
                return jsonObject;
            }
        } catch (JSONException e) {
            PALog.e(TAG, "JSONException", e);
        }
        return null;
    }
}
