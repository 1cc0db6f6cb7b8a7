/*
 * Converts favorite records between three forms: the ContentValues written to the favorites table,
 * Cursor rows read back from it, and the JSON string a sharing caller passes in.
 * recordToContentValue and cursorToRecord use the same column names. List fields are stored as
 * comma-joined strings, and the cursor readers split them again. parse builds a new record from
 * JSON, stamps its times, saves expireSeconds to FavoritePrefs as a side effect, and wraps the
 * record in a ParseResult that says whether the page should be parsed natively. No state is kept
 * between calls.
 */
package com.miui.personalassistant.favorite.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miui.personalassistant.Application;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.module.FavoriteRecord;
import com.miui.personalassistant.util.StringUtils;

public class ValueUtil {
    private static final String TAG = "FavoriteShareService";

    /**
     * Builds the insert or update values for one record. Plain scalar fields are always put, even
     * when their value is null, so they write NULL. The optional fields below are put only when
     * present.
     */
    public static ContentValues recordToContentValue(FavoriteRecord record) {
        ContentValues values = new ContentValues();
        values.put("url", record.getUrl());
        values.put("title", record.getTitle());
        values.put("author", record.getAuthor());
        values.put("summary", record.getSummary());
        values.put("body", record.getBody());
        values.put("source", record.getSource());
        values.put("sourceIcon", record.getSourceIcon());
        values.put("ctime", record.getCtime());
        values.put("ptime", record.getPtime());
        values.put("appName", record.getAppName());
        values.put("favorite", record.getFavourite());
        values.put("mark", record.getMark());
        values.put("readed", record.getReaded());
        // Lists are stored as one comma-joined string, e.g. tags {"a","b"} becomes "a,b". An
        // element that itself contains a comma comes back as two elements after the split in
        // cursorToRecord.
        if (record.getCategories() != null) {
            values.put("categories", TextUtils.join(",", record.getCategories()));
        }
        if (record.getTags() != null) {
            values.put("tags", TextUtils.join(",", record.getTags()));
        }
        if (record.getThumbnails() != null) {
            values.put("thumbnail", StringUtils.stringArrayToString(record.getThumbnails(), ","));
        }
        // cid and ctag are skipped when null or empty. On an update, a record without them
        // therefore leaves the stored values as they were instead of clearing them.
        if (!TextUtils.isEmpty(record.getCid())) {
            values.put("cid", record.getCid());
        }
        if (!TextUtils.isEmpty(record.getCtag())) {
            values.put("ctag", record.getCtag());
        }
        values.put("cdirty", record.getCdirty());
        values.put("cdelete", record.getCdelete());
        // Stored as the text form of the flag, which cursorToRecord reads back with
        // Boolean.valueOf. Any text other than "true" (ignoring case) reads as false.
        values.put("style_activity", record.getStyleActivity() + "");
        if (record.getOriginalUri() != null) {
            values.put("original_uri", record.getOriginalUri());
        }
        values.put("component_name", record.getComponentName());
        values.put("intent_action", record.getIntentAction());
        values.put("category", record.getCategory());
        values.put("isPartner", record.getIsPartner());
        values.put("origin_url", record.getOriginUrl());
        return values;
    }

    /**
     * Reads every column of the cursor's current row into a new record, including _id, which the
     * writer never puts. The caller must already have moved the cursor onto a row.
     */
    public static FavoriteRecord cursorToRecord(Cursor cursor) {
        FavoriteRecord record = new FavoriteRecord();
        record.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        record.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        record.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        record.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
        record.setPtime(cursor.getString(cursor.getColumnIndex("ptime")));
        record.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
        record.setBody(cursor.getString(cursor.getColumnIndex("body")));
        record.setSource(cursor.getString(cursor.getColumnIndex("source")));
        record.setSourceIcon(cursor.getString(cursor.getColumnIndex("sourceIcon")));
        record.setCtime(cursor.getString(cursor.getColumnIndex("ctime")));
        record.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
        record.setFavourite(cursor.getInt(cursor.getColumnIndex("favorite")));
        record.setMark(cursor.getString(cursor.getColumnIndex("mark")));
        record.setReaded(cursor.getInt(cursor.getColumnIndex("readed")));
        // A NULL or unrecognised style_activity value gives false.
        record.setStyleActivity(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("style_activity"))));
        // original_uri is copied only when the column is not NULL; otherwise the record keeps its
        // default.
        int index2 = cursor.getColumnIndex("original_uri");
        if (!cursor.isNull(index2)) {
            record.setOriginalUri(cursor.getString(index2));
        }
        record.setComponentName(cursor.getString(cursor.getColumnIndex("component_name")));
        record.setIntentAction(cursor.getString(cursor.getColumnIndex("intent_action")));
        String thumbnailStr2 = cursor.getString(cursor.getColumnIndex("thumbnail"));
        // Empty or NULL list columns leave the field unset rather than giving a one-element array.
        // An empty tags array written as "" reads back with no tags set, while "a,b" gives
        // {"a","b"}.
        if (!TextUtils.isEmpty(thumbnailStr2)) {
            record.setThumbnails(thumbnailStr2.split(","));
        }
        String tagsStr = cursor.getString(cursor.getColumnIndex("tags"));
        if (!TextUtils.isEmpty(tagsStr)) {
            record.setTags(tagsStr.split(","));
        }
        String categoriesStr = cursor.getString(cursor.getColumnIndex("categories"));
        if (!TextUtils.isEmpty(categoriesStr)) {
            record.setCategories(categoriesStr.split(","));
        }
        record.setCid(cursor.getString(cursor.getColumnIndex("cid")));
        record.setCtag(cursor.getString(cursor.getColumnIndex("ctag")));
        record.setCategory(cursor.getString(cursor.getColumnIndex("category")));
        record.setIsPartner(cursor.getString(cursor.getColumnIndex("isPartner")));
        record.setOriginUrl(cursor.getString(cursor.getColumnIndex("origin_url")));
        return record;
    }

    /**
     * Lighter reader for card display that reads only the columns a card uses. Other fields,
     * including the id, keep their defaults. Unlike cursorToRecord, it copies original_uri even
     * when it is NULL.
     */
    public static FavoriteRecord cursorToRecordForCard(Cursor cursor) {
        FavoriteRecord record = new FavoriteRecord();
        record.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        record.setCtime(cursor.getString(cursor.getColumnIndex("ctime")));
        record.setCategory(cursor.getString(cursor.getColumnIndex("category")));
        record.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
        record.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        record.setComponentName(cursor.getString(cursor.getColumnIndex("component_name")));
        record.setIntentAction(cursor.getString(cursor.getColumnIndex("intent_action")));
        record.setOriginalUri(cursor.getString(cursor.getColumnIndex("original_uri")));
        record.setIsPartner(cursor.getString(cursor.getColumnIndex("isPartner")));
        String thumbnailStr2 = cursor.getString(cursor.getColumnIndex("thumbnail"));
        if (!TextUtils.isEmpty(thumbnailStr2)) {
            record.setThumbnails(thumbnailStr2.split(","));
        }
        record.setOriginUrl(cursor.getString(cursor.getColumnIndex("origin_url")));
        return record;
    }

    /**
     * Result of parse: the built record and, when nativeParse is true, a non-null parseInfo
     * holding the JSON the local parser needs.
     */
    public static class ParseResult {
        public FavoriteRecord record;
        public boolean nativeParse;
        public JSONObject parseInfo;
    }

    /**
     * @param json if "nativeParse" is true, the field "parseInfo" is expected as well
     * @return ParseResult, null if the input is empty or cannot be parsed
     */
    public static ParseResult parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ParseResult result;
        try {
            FavoriteRecord record = new FavoriteRecord();
            // A string that is not a JSON object throws here, and the outer catch turns that into
            // a null result.
            JSONObject jsonObject = JSON.parseObject(json);
            // Each absent string key becomes "" rather than null, so the stored columns hold empty
            // text. The keys oriUrl, isPartnerApp and uri fill originUrl, isPartner and
            // originalUri.
            record.setOriginUrl(jsonObject.containsKey("oriUrl") ? jsonObject.getString("oriUrl") : "");
            record.setUrl(jsonObject.containsKey("url") ? jsonObject.getString("url") : "");
            record.setTitle(jsonObject.containsKey("title") ? jsonObject.getString("title") : "");
            record.setAuthor(jsonObject.containsKey("author") ? jsonObject.getString("author") : "");
            record.setSummary(jsonObject.containsKey("summary") ? jsonObject.getString("summary") : "");
            record.setBody(jsonObject.containsKey("body") ? jsonObject.getString("body") : "");
            record.setSource(jsonObject.containsKey("source") ? jsonObject.getString("source") : "");
            record.setSourceIcon(jsonObject.containsKey("sourceIcon") ? jsonObject.getString("sourceIcon") : "");
            record.setDate(jsonObject.containsKey("date") ? jsonObject.getString("date") : "");
            record.setAppName(jsonObject.containsKey("appName") ? jsonObject.getString("appName") : "");
            // ctime is always set to the current time in milliseconds and is never read from the
            // input.
            record.setCtime(System.currentTimeMillis() + "");
            // getBooleanValue gives false when the key is missing.
            record.setStyleActivity(jsonObject.getBooleanValue("styleActivity"));
            record.setCategory(jsonObject.containsKey("category") ? jsonObject.getString("category") : "");
            record.setComponentName(jsonObject.containsKey("componentName") ? jsonObject.getString("componentName") : "");
            record.setIsPartner(jsonObject.containsKey("isPartnerApp") ? jsonObject.getString("isPartnerApp") : "");
            record.setOriginalUri(jsonObject.containsKey("uri") ? jsonObject.getString("uri") : "");
            // set thumbnails
            JSONArray thumbnails = jsonObject.getJSONArray("thumbnail");
            if (thumbnails != null) {
                String[] ts = new String[thumbnails.size()];
                for (int i = 0; i < thumbnails.size(); i++) {
                    ts[i] = (String) thumbnails.get(i);
                }
                record.setThumbnails(ts);
            }
            // set categories
            JSONArray categories = jsonObject.getJSONArray("categories");
            if (categories != null) {
                String[] cs = new String[categories.size()];
                for (int i = 0; i < categories.size(); i++) {
                    cs[i] = (String) categories.get(i);
                }
                record.setCategories(cs);
            }
            // set tags
            JSONArray tags = jsonObject.getJSONArray("tags");
            if (tags != null) {
                String[] ts = new String[tags.size()];
                for (int i = 0; i < tags.size(); i++) {
                    ts[i] = (String) tags.get(i);
                }
                record.setTags(ts);
            }

            // A freshly parsed favorite is marked as read, and ptime is also set to the current
            // time.
            record.setReaded(1);
            record.setPtime(String.valueOf(System.currentTimeMillis()));
            // Side effect: the expiry is saved to preferences before the result is built. It is
            // saved as 0 when expireSeconds is absent.
            FavoritePrefs.setExpireSeconds(Application.getAppContext(),
                    jsonObject.getIntValue("expireSeconds"));

            result = new ParseResult();
            result.record = record;

            // Inner try: a problem with the native-parse fields only turns native parsing off, and
            // the record is still returned.
            try {
                result.nativeParse = jsonObject.getBooleanValue("nativeParse");
                if (result.nativeParse) {
                    result.parseInfo = jsonObject.getJSONObject("parseInfo");
                    if (result.parseInfo == null) {
                        PALog.w(TAG, "parse: parseInfo null while we need parse locally");
                        result.nativeParse = false; // fall back to non-native parsing
                    }
                }
            } catch (Exception e) {
                PALog.e(TAG, "parse: parse native crawler failed, " + e.getMessage());
                result.nativeParse = false; // fall back to non-native parsing
                result.parseInfo = null;
            }

        } catch (Exception e) {
            // Any failure while building the record discards it, so the caller gets null just as
            // for empty input.
            PALog.e(TAG, "parse: failed " + e.getMessage());
            return null;
        }

        return result;
    }
}
