/*
 * Converts shopping records between ShoppingRecord objects, ContentValues, database cursors and
 * JSON. recordToValue writes the stored columns, joining thumbnails with commas and storing the
 * coupon as JSON. The two cursor readers reverse this: they split thumbnails, parse the coupon and
 * pass prices through ShoppingUtil.convertPrice, so prices read back are in display form rather
 * than the stored text. cursorToRecordForCard keeps the coupon only while it is currently valid,
 * whereas cursorToRecord also reads _id, source, cid and ctag and keeps any parsed coupon.
 */
package com.miui.personalassistant.shopping.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.shopping.bean.Coupon;
import com.miui.personalassistant.shopping.bean.ShoppingRecord;
import com.miui.personalassistant.util.StringUtils;

public class ValueUtil {

    private static final String TAG = "ValueUtil";

    /**
     * Builds the full column set for an insert or update, without _id; record must be non-null.
     */
    public static ContentValues recordToValue(ShoppingRecord record) {
        final ContentValues values = new ContentValues();
        values.put("url", record.getUrl());
        values.put("title", record.getTitle());
        values.put("appName", record.getAppName());
        values.put("component_name", record.getComponentName());
        values.put("origin_url", record.getOriginUrl());
        values.put("original_uri", record.getOriginalUri());
        values.put("price", record.getPrice());
        values.put("source", record.getSource());
        values.put("intent_action", record.getIntentAction());
        // Both readers split this column on commas, so a thumbnail value must contain no comma to
        // come back intact.
        values.put("thumbnail", StringUtils.stringArrayToString(record.getThumbnails(), ","));
        values.put("cid", record.getCid());
        values.put("ctag", record.getCtag());
        values.put("cdirty", Integer.valueOf(record.getCdirty()));
        values.put("cdelete", Integer.valueOf(record.getCdelete()));
        values.put("latest_price", record.getLatestPrice());
        Coupon coupon = record.getCoupon();
        // The coupon key is added only for a coupon with a non-empty price, and a failed
        // serialization leaves it out as well. When the key is absent, an update leaves the stored
        // coupon column as it was.
        if (coupon != null && !TextUtils.isEmpty(coupon.getPrice())) {
            try {
                values.put("coupon", JSON.toJSONString(coupon));
            } catch (Exception e) {
                PALog.e(TAG, "recordToValue", e);
            }
        }
        values.put("commission_url", record.getCommissionUrl());
        values.put("goods_id", record.getGoodsId());
        values.put("collect_time_millis", Long.valueOf(record.getCollectTime()));
        values.put("sales_volume", Long.valueOf(record.getSalesVolume()));
        values.put("commission_uri", record.getCommissionUri());
        return values;
    }

    /**
     * The leading columns are read through getColumnIndex without a presence check, so the
     * cursor's projection must include them. The later columns are read only if present and
     * non-null; otherwise the record keeps its defaults.
     */
    public static ShoppingRecord cursorToRecordForCard(Cursor cursor) {
        ShoppingRecord record = new ShoppingRecord();
        record.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        // Prices come back in display form: a stored "12.5-30" is read as "12.5起" and "-5" as "0".
        record.setPrice(ShoppingUtil.convertPrice(cursor.getString(cursor.getColumnIndex("price"))));
        record.setLatestPrice(ShoppingUtil.convertPrice(cursor.getString(cursor.getColumnIndex("latest_price"))));
        record.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
        record.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        record.setComponentName(cursor.getString(cursor.getColumnIndex("component_name")));
        record.setIntentAction(cursor.getString(cursor.getColumnIndex("intent_action")));
        record.setOriginalUri(cursor.getString(cursor.getColumnIndex("original_uri")));
        record.setOriginUrl(cursor.getString(cursor.getColumnIndex("origin_url")));
        String thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
        if (!TextUtils.isEmpty(thumbnail)) {
            record.setThumbnails(thumbnail.split(","));
        }
        String couponJson = cursor.getString(cursor.getColumnIndex("coupon"));
        if (!TextUtils.isEmpty(couponJson)) {
            try {
                Coupon coupon = JSON.parseObject(couponJson, Coupon.class);
                // A coupon outside its time window is dropped here, as is one whose JSON fails to
                // parse.
                if (ShoppingUtil.isCouponValid(coupon)) {
                    record.setCoupon(coupon);
                }
            } catch (Exception e) {
                PALog.e(TAG, "cursorToRecordForCard", e);
            }
        }
        int commissionUrlIndex = cursor.getColumnIndex("commission_url");
        if (commissionUrlIndex >= 0 && !cursor.isNull(commissionUrlIndex)) {
            record.setCommissionUrl(cursor.getString(commissionUrlIndex));
        }
        int goodsIdIndex = cursor.getColumnIndex("goods_id");
        if (goodsIdIndex >= 0 && !cursor.isNull(goodsIdIndex)) {
            record.setGoodsId(cursor.getString(goodsIdIndex));
        }
        int collectTimeMillisIndex = cursor.getColumnIndex("collect_time_millis");
        if (collectTimeMillisIndex >= 0 && !cursor.isNull(collectTimeMillisIndex)) {
            record.setCollectTime(cursor.getLong(collectTimeMillisIndex));
        }
        int salesVolumeIndex = cursor.getColumnIndex("sales_volume");
        if (salesVolumeIndex >= 0 && !cursor.isNull(salesVolumeIndex)) {
            record.setSalesVolume(cursor.getInt(salesVolumeIndex));
        }
        int commissionUriIndex = cursor.getColumnIndex("commission_uri");
        if (commissionUriIndex >= 0 && !cursor.isNull(commissionUriIndex)) {
            record.setCommissionUri(cursor.getString(commissionUriIndex));
        }
        return record;
    }

    /**
     * Unlike the card reader, this reads _id, source, cid and ctag, treats original_uri and
     * latest_price as optional, and keeps the parsed coupon even when it is outside its time
     * window.
     */
    public static ShoppingRecord cursorToRecord(Cursor c) {
        ShoppingRecord record = new ShoppingRecord();
        record.setId(c.getInt(c.getColumnIndex("_id")));
        record.setUrl(c.getString(c.getColumnIndex("url")));
        record.setTitle(c.getString(c.getColumnIndex("title")));
        record.setPrice(ShoppingUtil.convertPrice(c.getString(c.getColumnIndex("price"))));
        record.setSource(c.getString(c.getColumnIndex("source")));
        record.setAppName(c.getString(c.getColumnIndex("appName")));
        record.setComponentName(c.getString(c.getColumnIndex("component_name")));
        record.setIntentAction(c.getString(c.getColumnIndex("intent_action")));
        int originalUriIndex = c.getColumnIndex("original_uri");
        if (originalUriIndex >= 0 && !c.isNull(originalUriIndex)) {
            record.setOriginalUri(c.getString(originalUriIndex));
        }
        String thumbnail = c.getString(c.getColumnIndex("thumbnail"));
        // The empty check leaves thumbnails unset for a null or empty column; splitting "" would
        // instead give an array holding one empty string.
        if (!TextUtils.isEmpty(thumbnail)) {
            record.setThumbnails(thumbnail.split(","));
        }
        record.setCid(c.getString(c.getColumnIndex("cid")));
        record.setCtag(c.getString(c.getColumnIndex("ctag")));
        record.setOriginUrl(c.getString(c.getColumnIndex("origin_url")));
        int latestPriceIndex = c.getColumnIndex("latest_price");
        if (latestPriceIndex >= 0 && !c.isNull(latestPriceIndex)) {
            record.setLatestPrice(ShoppingUtil.convertPrice(c.getString(latestPriceIndex)));
        }
        int couponIndex = c.getColumnIndex("coupon");
        if (couponIndex >= 0 && !c.isNull(couponIndex)) {
            try {
                Coupon coupon = JSON.parseObject(c.getString(couponIndex), Coupon.class);
                record.setCoupon(coupon);
            } catch (Exception e) {
                PALog.e(TAG, "cursorToRecordForCard", e);
            }
        }
        int commissionUrlIndex = c.getColumnIndex("commission_url");
        if (commissionUrlIndex >= 0 && !c.isNull(commissionUrlIndex)) {
            record.setCommissionUrl(c.getString(commissionUrlIndex));
        }
        int goodsIdIndex = c.getColumnIndex("goods_id");
        if (goodsIdIndex >= 0 && !c.isNull(goodsIdIndex)) {
            record.setGoodsId(c.getString(goodsIdIndex));
        }
        int collectTimeMillisIndex = c.getColumnIndex("collect_time_millis");
        if (collectTimeMillisIndex >= 0 && !c.isNull(collectTimeMillisIndex)) {
            record.setCollectTime(c.getLong(collectTimeMillisIndex));
        }
        int salesVolumeIndex = c.getColumnIndex("sales_volume");
        if (salesVolumeIndex >= 0 && !c.isNull(salesVolumeIndex)) {
            record.setSalesVolume(c.getInt(salesVolumeIndex));
        }
        int commissionUriIndex = c.getColumnIndex("commission_uri");
        if (commissionUriIndex >= 0 && !c.isNull(commissionUriIndex)) {
            record.setCommissionUri(c.getString(commissionUriIndex));
        }
        return record;
    }

    /**
     * Returns null for empty input, or when parsing throws; the exception is logged, not rethrown.
     */
    public static ShoppingRecord parseRecord(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, ShoppingRecord.class);
        } catch (Exception e) {
            PALog.e(TAG, "parseRecord", e);
            return null;
        }
    }
}
