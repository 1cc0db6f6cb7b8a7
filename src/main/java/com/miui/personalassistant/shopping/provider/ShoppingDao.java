/*
 * Reads and writes shopping records through the content provider at
 * RecordContract.Shopping.CONTENT_URI, using ValueUtil to convert between ShoppingRecord objects
 * and ContentValues or cursor rows. The url-, list- and whole-table delete methods share one
 * removal rule: a row carrying both a ctag and a cid is kept and marked with cdelete = 1 and
 * cdirty = 1, while any other row is physically deleted. Display queries bind cdelete to "0" so
 * marked rows stay hidden, and several listing queries also append the clause from
 * ShoppingUtil.PinDuoDuoOffline.getRejectPddSelection(). Adds, edits and deletes are reported as
 * status-change events through MiStatUtil. Most methods log and swallow exceptions and return
 * false, 0 or an empty list, while insert, delete and batchDelete2 let them propagate.
 */
package com.miui.personalassistant.shopping.provider;

import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.module.BaseRecord;
import com.miui.personalassistant.favorite.provider.RecordContract;
import com.miui.personalassistant.shopping.bean.ShoppingRecord;
import com.miui.personalassistant.shopping.util.ShoppingUtil;
import com.miui.personalassistant.shopping.util.ValueUtil;
import com.miui.personalassistant.util.IOUtils;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ShoppingDao {
    /**
     * Supplies the ContentResolver for every query and write; apart from it the DAO holds no
     * per-instance state.
     */
    private Context mContext;
    private static final String TAG = "ShoppingDao";

    /**
     * Selection fragment for the soft-delete flag; callers bind "0" to get rows not yet marked
     * deleted. It has no leading AND, so it either stands first or follows an explicit AND.
     */
    public static final String SELECTION_DELETE = "cdelete = ?";

    /**
     * Keyset-paging fragment: with results ordered by _id DESC, binding the last id already shown
     * returns the next older page. It begins with AND, so it must follow another clause.
     */
    public static final String SELECTION_LAST_ID = " AND _id < ? ";

    public ShoppingDao(Context context) {
        this.mContext = context;
    }

    /**
     * Looks for a live row (cdelete = 0) matching the record, trying four keys in turn and
     * stopping at the first hit: goods id within the same package, origin url, url, then
     * originalUri. The matched _id is written into id[0], which acts as an out parameter. When the
     * component yields a package and the record has no goods id, one is derived through
     * ShoppingUtil.getGoodsId from the origin url, or the url when that is empty. Each hit and the
     * final miss is reported through ShoppingUtil.trackRecordExisted.
     */
    private boolean isRecordExist(@NonNull ShoppingRecord record, @NonNull int[] id) {
        String originalUrl;
        long startTime = System.currentTimeMillis();
        final String componentName = record.getComponentName();
        String pkg = Util.getPackageFromComponent(componentName);
        if (!TextUtils.isEmpty(pkg)) {
            String goodsId = record.getGoodsId();
            if (!TextUtils.isEmpty(record.getOriginUrl())) {
                originalUrl = record.getOriginUrl();
            } else {
                originalUrl = record.getUrl();
            }
            if (TextUtils.isEmpty(goodsId) && !TextUtils.isEmpty(originalUrl)) {
                goodsId = ShoppingUtil.getGoodsId(pkg, originalUrl);
            }
            if (!TextUtils.isEmpty(goodsId)) {
                // The prefix match on component_name lets one goods id count as a duplicate across
                // any component of the same package; for package p the first argument becomes
                // "p%".
                String selection = "component_name Like ? AND goods_id = ? AND " + SELECTION_DELETE;
                String[] selectionArgs = new String[]{pkg + "%", goodsId, "0"};
                if (isRecordExist(id, selection, selectionArgs)) {
                    PALog.d(TAG, "isRecordExist: id existed");
                    ShoppingUtil.trackRecordExisted(mContext, true, "goods_id", startTime);
                    return true;
                }
            }
            PALog.i(TAG, "isRecordExist: id not exist");
        }

        // The origin url is read again instead of reusing originalUrl, because above that variable
        // may hold the url fallback; an empty origin url skips this step.
        originalUrl = record.getOriginUrl();
        if (!TextUtils.isEmpty(originalUrl)) {
            String selection = "(origin_url = ? OR url = ? ) AND " + SELECTION_DELETE;
            String[] selectionArgs = new String[]{originalUrl, originalUrl, "0"};
            if (isRecordExist(id, selection, selectionArgs)) {
                PALog.d(TAG, "isRecordExist: originalUrl existed");
                ShoppingUtil.trackRecordExisted(mContext, true, "original_url", startTime);
                return true;
            } else {
                PALog.i(TAG, "isRecordExist: originalUrl not exist");
            }
        }

        String url = record.getUrl();
        if (!TextUtils.isEmpty(url)) {
            // The url is also compared with commission_url, so a row stored under a commission
            // link still counts as a match.
            String selection = "(url = ? OR origin_url = ? OR commission_url = ? ) AND " + SELECTION_DELETE;
            String[] selectionArgs = new String[]{url, url, url, "0"};
            if (isRecordExist(id, selection, selectionArgs)) {
                PALog.d(TAG, "isRecordExist: url existed");
                ShoppingUtil.trackRecordExisted(mContext, true, "url", startTime);
                return true;
            } else {
                PALog.i(TAG, "isRecordExist: url not exist");
            }
        }

        String originalUri = record.getOriginalUri();
        if (!TextUtils.isEmpty(originalUri)) {
            // The originalUri is compared with original_uri and also with both url columns, as the
            // last key tried before reporting a miss.
            String selection = "(original_uri = ? OR origin_url = ? OR url = ? ) AND " + SELECTION_DELETE;
            String[] selectionArgs = new String[]{originalUri, originalUri, originalUri, "0"};
            if (isRecordExist(id, selection, selectionArgs)) {
                PALog.d(TAG, "isRecordExist: originalUri existed");
                ShoppingUtil.trackRecordExisted(mContext, true, "original_uri", startTime);
                return true;
            } else {
                PALog.i(TAG, "isRecordExist: originalUri not exist");
            }
        }
        ShoppingUtil.trackRecordExisted(mContext, false, null, System.currentTimeMillis() - startTime);
        return false;
    }

    /**
     * Runs one _id-only query and copies the first row's _id into id[0]; id[0] is left untouched
     * when nothing matches or the query fails, so callers must preset it. Exceptions are logged
     * and read as no match.
     */
    private boolean isRecordExist(@NonNull int[] id, String selection, String[] selectionArgs) {
        boolean exist = false;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(RecordContract.Shopping.CONTENT_URI,
                    new String[]{"_id"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToNext()) {
                id[0] = cursor.getInt(cursor.getColumnIndex("_id"));
                exist = true;
            }
        } catch (Exception e) {
            PALog.e(TAG, "isRecordExist " + e.toString(), e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return exist;
    }

    /**
     * Adds the record unless a live match exists. Returns true only when a match was found,
     * whether or not it was refreshed; a fresh insert returns false, as does every failure. The
     * record needs a non-empty origin url or url to go further.
     */
    public boolean addHackRecord(ShoppingRecord record, boolean isRefresh) {
        if (record == null) {
            PALog.w(TAG, "addHackRecord(): record null");
            return false;
        }
        String key = TextUtils.isEmpty(record.getOriginUrl()) ? record.getUrl() : record.getOriginUrl();
        if (TextUtils.isEmpty(key)) {
            PALog.w(TAG, "addHackRecord(): record has no originalUrl as db key");
            return false;
        }

        boolean isSuccess = false;
        try {
            ContentResolver contentResolver = mContext.getContentResolver();
            if (contentResolver == null) {
                PALog.w(TAG, "addHackRecord(): contentResolver null");
                return false;
            }
            ContentValues recordValue = ValueUtil.recordToValue(record);
            // Marks the values as changed so both the update branch and the insert branch carry
            // cdirty = 1.
            recordValue.put("cdirty", 1);

            // id[0] starts at -1 so the id >= 0 check confirms isRecordExist actually filled in a
            // row id.
            int[] id = new int[1];
            id[0] = -1;
            if (isRecordExist(record, id) && id[0] >= 0) {
                // With isRefresh false an existing row is left as it is and only counted as
                // success; with true its columns are overwritten through the row uri
                // CONTENT_URI/<id>.
                if (isRefresh) {
                    Uri update = Uri.withAppendedPath(RecordContract.Shopping.CONTENT_URI, id[0] + "");
                    contentResolver.update(update, recordValue, null, null);
                }
                isSuccess = true;
            } else {
                // The add event is sent before the insert, so it is recorded even if the insert
                // then throws.
                trackSingleStatusChanged(record, "add");
                contentResolver.insert(RecordContract.Shopping.CONTENT_URI, recordValue);
            }
        } catch (Exception e) {
            PALog.e(TAG, "addHackRecord " + e.toString(), e);
        }
        return isSuccess;
    }

    /**
     * Removes the given records in one provider batch keyed by each record's id: records with both
     * ctag and cid become updates setting cdelete and cdirty to 1, the rest become deletes, with
     * deletes queued first. Failures are logged and not reported to the caller. On success the
     * event count is records.size(), not the number of rows affected.
     */
    public void batchDelete(List<ShoppingRecord> records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        List<ShoppingRecord> deleteList = null;
        List<ShoppingRecord> updateList = null;
        for (ShoppingRecord record : records) {
            // A record with both ctag and cid is only marked, keeping its row; every other record
            // is removed outright.
            if (!TextUtils.isEmpty(record.getCtag()) && !TextUtils.isEmpty(record.getCid())) {
                if (updateList == null) {
                    updateList = new LinkedList<>();
                }
                updateList.add(record);
            } else {
                if (deleteList == null) {
                    deleteList = new LinkedList<>();
                }
                deleteList.add(record);
            }
        }
        ArrayList<ContentProviderOperation> operations = null;

        if (deleteList != null && !deleteList.isEmpty()) {
            operations = new ArrayList<>();
            int i = 0;
            for (ShoppingRecord delRecord : deleteList) {
                ContentProviderOperation.Builder builder =
                        ContentProviderOperation.newDelete(RecordContract.Shopping.CONTENT_URI)
                                .withSelection("_id = ?",
                                        new String[]{"" + delRecord.getId()});
                // withYieldAllowed lets the provider break a long batch at that operation. The
                // counter is never reset here, so the first yield point is the 402nd delete and
                // every later delete in this list also allows a yield; the update list below
                // restarts its own counter at 0.
                if (i++ > 400) {
                    builder.withYieldAllowed(true);
                }
                operations.add(builder.build());
            }
        }
        if (updateList != null && !updateList.isEmpty()) {
            if (operations == null) {
                operations = new ArrayList<>();
            }
            int i = 0;
            for (ShoppingRecord update : updateList) {
                ContentProviderOperation.Builder builder =
                        ContentProviderOperation.newUpdate(RecordContract.Shopping.CONTENT_URI)
                                .withSelection("_id = ?",
                                        new String[]{"" + update.getId()})
                                .withValue("cdelete", 1)
                                .withValue("cdirty", 1);
                if (i++ > 400) {
                    builder.withYieldAllowed(true);
                }
                operations.add(builder.build());
            }
        }
        if (operations == null || operations.isEmpty()) {
            return;
        }

        ContentProviderClient client = null;
        try {
            // An unstable client is used so a crash of the provider process surfaces as an
            // exception here instead of taking this process down; the client is released in
            // finally.
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(RecordContract.Shopping.CONTENT_URI);
            client.applyBatch(operations);
            trackMultiStatusChanged(records.size(), "delete");
        } catch (Exception e) {
            PALog.e(TAG, "bulkDelete", e);
        } finally {
            IOUtils.closeProviderClientQuietly(client);
        }
    }

    /**
     * Overwrites the first row whose url equals the given url with all columns converted from
     * newData, addressing it by its row uri, so only that one row changes even if several share
     * the url. Nothing happens when url is empty, no row matches or the query fails.
     */
    public void updateHackRecordByUrl(String url, ShoppingRecord newData) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(RecordContract.Shopping.CONTENT_URI,
                    new String[]{"_id"},
                    "url = ?",
                    new String[]{url}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                Uri uri = Uri.withAppendedPath(RecordContract.Shopping.CONTENT_URI, "" + id);
                ContentValues valueSet = ValueUtil.recordToValue(newData);
                mContext.getContentResolver().update(uri, valueSet, null, null);
            }
        } catch (Exception e) {
            PALog.e(TAG, "updateHackRecordByUrl", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    /**
     * Decides from the first row with this url: if it carries both ctag and cid, cdelete is set to
     * 1 through updateFieldValue, otherwise a delete event is tracked and the row is removed. Both
     * the update and the delete act on every row with this url, not only the first. Errors are
     * logged and nothing is returned.
     */
    public void deleteRecordByUrl(String url) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(RecordContract.Shopping.CONTENT_URI, new String[]{"ctag", "cid"},
                    "url = ?", new String[]{url}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String bTag = cursor.getString(cursor.getColumnIndex("ctag"));
                String cid = cursor.getString(cursor.getColumnIndex("cid"));
                if (!TextUtils.isEmpty(bTag) && !TextUtils.isEmpty(cid)) {
                    updateFieldValue(url, "cdelete", "1");
                } else {
                    // A throwaway record carries only the url, which the event reports as its id;
                    // the other event fields come from its unset getters.
                    ShoppingRecord temp = new ShoppingRecord();
                    temp.setOriginUrl(url);
                    trackSingleStatusChanged(temp, "delete");
                    mContext.getContentResolver().delete(RecordContract.Shopping.CONTENT_URI,
                            "url = ?",
                            new String[]{url});
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "deleteRecordByUrl", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    /**
     * Writes one column as a string plus cdirty = 1 on every row whose url matches exactly, and
     * returns true when at least one row changed. A null value is rejected but an empty string is
     * written. The soft-delete paths call it as (url, "cdelete", "1").
     */
    public boolean updateFieldValue(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || value == null) {
            return false;
        }
        ContentProviderClient client = null;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(RecordContract.Shopping.CONTENT_URI);
            if (client == null) {
                return false;
            }
            ContentValues map = new ContentValues();
            map.put(key, value);
            map.put("cdirty", 1);
            int update = client.update(RecordContract.Shopping.CONTENT_URI, map, " url = ?",
                    new String[]{url});
            return update > 0;
        } catch (Exception e) {
            PALog.e(TAG, "updateFieldValue " + e.toString(), e);
        } finally {
            IOUtils.closeProviderClientQuietly(client);
        }
        return false;
    }

    /**
     * Rewrites each record's full column set by its id in one provider batch and flags each row
     * cdirty. Returns false on empty input, a missing client or any exception, and true once
     * applyBatch returns, without checking how many rows matched. A modify event is tracked per
     * record while the batch is built, so events are sent even if applyBatch later fails.
     */
    public boolean batchUpdate(List<ShoppingRecord> records) {
        if (records == null || records.isEmpty()) {
            return false;
        }
        ContentProviderClient client = null;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(RecordContract.Shopping.CONTENT_URI);
            if (client == null) {
                return false;
            }
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            int i = 0;
            for (ShoppingRecord record : records) {
                ContentValues recordValue = ValueUtil.recordToValue(record);
                recordValue.put("cdirty", 1);
                ContentProviderOperation.Builder builder =
                        ContentProviderOperation
                                .newUpdate(RecordContract.Shopping.CONTENT_URI)
                                .withSelection("_id = ?", new String[]{"" + record.getId()})
                                .withValues(recordValue);
                // Unlike the delete batches, the counter resets after each yield point, so yields
                // fall on every 402nd operation: with 1000 records, on operations 402 and 804.
                if (i++ > 400) {
                    builder.withYieldAllowed(true);
                    i = 0;
                }
                operations.add(builder.build());

                trackSingleStatusChanged(record, "modify");
            }
            client.applyBatch(operations);
        } catch (Exception e) {
            PALog.e(TAG, "update: failed, records size " + records.size() + ", " + e.toString());
            return false;
        } finally {
            IOUtils.closeProviderClientQuietly(client);
        }
        return true;
    }

    /**
     * Applies the given values plus cdirty = 1 to every row whose url, origin_url or
     * commission_url equals url, and returns true when at least one row changed. The caller's
     * ContentValues object is modified, since cdirty is put into it. The modify event is sent
     * before the update runs, whether or not any row matches.
     */
    public boolean updateFieldValue(String url, ContentValues contentValues) {
        if (TextUtils.isEmpty(url) || contentValues == null || contentValues.size() <= 0) {
            return false;
        }
        ContentProviderClient client = null;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(RecordContract.Shopping.CONTENT_URI);
            if (client == null) {
                return false;
            }
            ShoppingRecord temp = new ShoppingRecord();
            temp.setOriginUrl(url);
            trackSingleStatusChanged(temp, "modify");

            contentValues.put("cdirty", 1);
            int ret = client.update(RecordContract.Shopping.CONTENT_URI, contentValues,
                    "url = ? OR origin_url = ? OR commission_url = ? ", new String[]{url, url, url});
            return ret > 0;
        } catch (Exception e) {
            PALog.e(TAG, "updateFieldValue " + e.toString(), e);
        } finally {
            IOUtils.closeProviderClientQuietly(client);
        }
        return false;
    }

    /**
     * Checks for at least one live row whose origin_url or url starts with the fixed mobile host
     * prefix or whose appName contains the fixed name; LIMIT 1 is appended to the selection text
     * to cap the result at one row. False comes only from a null or empty cursor.
     */
    public boolean hasPinDuoDuo() {
        // a failed query counts as having such records
        boolean hasPdd = true;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(RecordContract.Shopping.CONTENT_URI, null,
                    "cdelete = ? AND " +
                            "(origin_url LIKE 'https://mobile.yangkeduo%' OR " +
                            "url LIKE 'https://mobile.yangkeduo%' OR " +
                            "appName LIKE '%拼多多%') " +
                            "LIMIT 1", new String[]{"0"}, null
            );
            if (cursor == null || cursor.getCount() <= 0) {
                hasPdd = false;
            }
        } catch (Exception e) {
            PALog.e(TAG, "hasPinDuoDuo failed", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return hasPdd;
    }

    /**
     * Returns every live row matching the same three conditions as hasPinDuoDuo, unsorted and
     * unpaged, converted with ValueUtil.cursorToRecord. The result is never null: a null or empty
     * cursor and any exception all give an empty list.
     */
    public List<ShoppingRecord> queryPinDuoDuo() {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(RecordContract.Shopping.CONTENT_URI,
                    null,
                    "cdelete = ? AND " +
                            "(origin_url LIKE 'https://mobile.yangkeduo%' OR " +
                            "url LIKE 'https://mobile.yangkeduo%' OR " +
                            "appName LIKE '%拼多多%')",
                    new String[]{"0"},
                    null
            );
            if (cursor != null && cursor.getCount() != 0) {
                List<ShoppingRecord> records = new ArrayList<>();
                while (cursor.moveToNext()) {
                    final ShoppingRecord record = ValueUtil.cursorToRecord(cursor);
                    records.add(record);
                }
                return records;
            }
            return new ArrayList<>(0);
        } catch (Exception e) {
            PALog.e(TAG, "queryPinDuoDuo failed", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return new ArrayList<>(0);
    }

    /**
     * Upserts by url: the key is the origin url, or the url when that is empty, matched against
     * both url and origin_url of live rows. With no match a new row is inserted and its uri string
     * returned; with a match the first row is overwritten and its CONTENT_URI/<id> string
     * returned. Returns null for an empty key, a null cursor or an insert that yields no uri.
     * Exceptions propagate, and the cursor is still closed.
     */
    public String insert(ShoppingRecord record) throws Exception {
        Cursor cursor = null;
        try {
            String url = TextUtils.isEmpty(record.getOriginUrl()) ? record.getUrl() : record.getOriginUrl();
            if (TextUtils.isEmpty(url)) {
                PALog.i(TAG, "insert(): no record url");
                return null;
            }
            ContentResolver resolver = mContext.getContentResolver();
            cursor = resolver.query(RecordContract.Shopping.CONTENT_URI, new String[]{"_id"},
                    "(url = ? OR origin_url = ? ) AND " + SELECTION_DELETE,
                    new String[]{url, url, "0"}, null);
            if (cursor != null) {
                ContentValues values = ValueUtil.recordToValue(record);
                values.put("cdirty", 1);

                // The add event is tracked on both branches, including when an existing row is
                // updated.
                trackSingleStatusChanged(record, "add");

                String result = null;
                // getCount chooses insert or update; in the update branch moveToNext is needed to
                // place the cursor on the first match before reading _id.
                if (cursor.getCount() <= 0) {
                    Uri uri = resolver.insert(RecordContract.Shopping.CONTENT_URI, values);
                    if (uri != null) {
                        result = uri.toString();
                    }
                } else {
                    cursor.moveToNext();
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    Uri uri = Uri.withAppendedPath(RecordContract.Shopping.CONTENT_URI, "" + id);
                    // Any non-negative update count, including 0, is treated as success.
                    if (resolver.update(uri, values, null, null) >= 0) {
                        result = uri.toString();
                    }
                }
                return result;
            }
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Loads every live row, newest id first, with the getRejectPddSelection clause appended to the
     * cdelete filter. Errors are logged and the rows read before the failure are returned, so the
     * list is never null but may be partial.
     */
    public List<ShoppingRecord> getAllRecords() {
        List<ShoppingRecord> records = new ArrayList<>(0);
        Cursor cursor = null;
        try {
            final String rejectPddSelection = ShoppingUtil.PinDuoDuoOffline.getRejectPddSelection();
            final String selection = SELECTION_DELETE + rejectPddSelection;
            cursor = mContext.getContentResolver().query(RecordContract.Shopping.CONTENT_URI, null, selection,
                    new String[]{"0"},
                    "_id DESC");
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ShoppingRecord record = ValueUtil.cursorToRecord(cursor);

                    records.add(record);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "getAllRecords", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return records;
    }

    /**
     * Turns a JSON array of type codes into a selection suffix. Codes 1 to 4 each add one appName
     * LIKE clause, joined with OR inside " AND ( ... ) "; for [1, 3] the result is " AND ( <clause
     * 1> OR <clause 3> ) ". A code 0 anywhere discards the clauses gathered so far, ends the loop
     * and returns only the getRejectPddSelection clause. Non-Integer entries are skipped with a
     * warning, other integers are ignored, and an array with no usable code yields an empty
     * string.
     */
    private String composeTypeSelection(JSONArray typeArray) {
        String shoppingSelection = "";
        List<String> typeSelectionList = new ArrayList<>();
        for (Object object : typeArray) {
            if (!(object instanceof Integer)) {
                PALog.w(TAG, "composeTypeSelection type not int, " + object);
                continue;
            }
            final int type = (Integer) object;
            if (type == 0) {
                shoppingSelection = ShoppingUtil.PinDuoDuoOffline.getRejectPddSelection();
                typeSelectionList.clear();
                break;
            } else if (type == 1) {
                typeSelectionList.add("appName LIKE '%淘宝%'");
            } else if (type == 2) {
                typeSelectionList.add("appName LIKE '%天猫%'");
            } else if (type == 3) {
                typeSelectionList.add("appName LIKE '%京东%'");
            } else if (type == 4) {
                typeSelectionList.add("appName LIKE '%小米商城%'");
            }
        }

        if (!typeSelectionList.isEmpty()) {
            StringBuilder sb = new StringBuilder(" AND ( ");
            for (int i = 0; i < typeSelectionList.size(); i++) {
                sb.append(typeSelectionList.get(i));
                if (i < typeSelectionList.size() - 1) {
                    sb.append(" OR ");
                }
            }
            sb.append(" ) ");
            shoppingSelection = sb.toString();
        }
        return shoppingSelection;
    }

    /**
     * Returns one page of live valid goods whose title or appName contains keyword, newest first.
     * With an empty lastId the first pageSize rows come back; otherwise only ids below lastId, so
     * passing the id of the last row shown fetches the next page. For keyword "tea" both LIKE
     * arguments become "%tea%". Exceptions give an empty immutable list.
     */
    public List<ShoppingRecord> queryByKeyword(String keyword, String lastId, int pageSize) {
        List<ShoppingRecord> records;
        Cursor cursor = null;
        try {
            final boolean hasId = !TextUtils.isEmpty(lastId);
            String sql = ShoppingUtil.getValidGoodsSelection()
                    + "AND (title LIKE ? OR appName LIKE ?) AND cdelete = ?" + (hasId ? SELECTION_LAST_ID : "");
            // The argument array has 4 slots only when the _id bound is appended, keeping the
            // placeholder count equal to the argument count.
            String[] selectionArgs = new String[hasId ? 4 : 3];
            selectionArgs[0] = "%" + keyword + "%";
            selectionArgs[1] = "%" + keyword + "%";
            selectionArgs[2] = "0";
            if (hasId) {
                selectionArgs[3] = lastId;
            }
            cursor = mContext.getContentResolver().query(
                    RecordContract.Shopping.CONTENT_URI,
                    null,
                    sql,
                    selectionArgs,
                    "_id DESC LIMIT " + pageSize);

            records = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ShoppingRecord record = ValueUtil.cursorToRecord(cursor);

                    records.add(record);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "queryByKeyword: failed, " + e.getMessage());
            records = Collections.emptyList();
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return records;
    }

    /**
     * Runs a caller-supplied selection with the getRejectPddSelection clause appended. orderBy
     * defaults to _id DESC and always gets the limit appended, so a null orderBy with limit 20
     * becomes "_id DESC LIMIT 20". The caller's selection must filter cdelete itself if marked
     * rows should stay hidden. Errors give an empty immutable list.
     */
    public List<ShoppingRecord> query(String selection, String[] selectionArgs, String orderBy, int limit) {
        Cursor cursor = null;
        try {
            orderBy = (orderBy == null ? "_id DESC" : orderBy) + " LIMIT " + limit;

            final String rejectPddSelection = ShoppingUtil.PinDuoDuoOffline.getRejectPddSelection();
            selection += rejectPddSelection;
            cursor = mContext.getContentResolver().query(
                    RecordContract.Shopping.CONTENT_URI,
                    null,
                    selection,
                    selectionArgs,
                    orderBy);

            List<ShoppingRecord> records = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ShoppingRecord record = ValueUtil.cursorToRecord(cursor);

                    records.add(record);

                    cursor.moveToNext();
                }
            }
            return records;
        } catch (Exception e) {
            PALog.e(TAG, "query: " + e.getMessage());
            return Collections.emptyList();
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    /**
     * Same decision as deleteRecordByUrl, but returns a count and lets exceptions propagate: 1 or
     * 0 when the rows are marked through updateFieldValue, the provider's delete count otherwise,
     * and 0 when no row has this url.
     */
    public int delete(String url) throws Exception {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(RecordContract.Shopping.CONTENT_URI, new String[]{"ctag", "cid"},
                    "url = ?", new String[]{url}, null);
            // Only the first row's ctag and cid are read, but the update or delete that follows
            // covers every row with this url.
            if (cursor != null && cursor.moveToNext()) {
                String bTag = cursor.getString(cursor.getColumnIndex("ctag"));
                String cid = cursor.getString(cursor.getColumnIndex("cid"));
                if (!TextUtils.isEmpty(bTag) && !TextUtils.isEmpty(cid)) {
                    return updateFieldValue(url, "cdelete", "1") ? 1 : 0;
                } else {
                    ShoppingRecord temp = new ShoppingRecord();
                    temp.setOriginUrl(url);
                    trackSingleStatusChanged(temp, "delete");
                    return mContext.getContentResolver().delete(
                            RecordContract.Shopping.CONTENT_URI,
                            "url = ?",
                            new String[]{url});
                }
            }
            return 0;
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    /**
     * Builds the same batch as batchDelete(List), deletes first and then cdelete/cdirty updates,
     * but throws on failure and returns how many operations took effect. An operation counts when
     * its result has a uri or a positive count, so one that matched no row is not counted. That
     * success number, not the input size, is sent as the event count.
     */
    public int batchDelete2(List<ShoppingRecord> shoppingRecords) throws Exception {
        if (shoppingRecords == null || shoppingRecords.isEmpty()) {
            return 0;
        }
        List<ShoppingRecord> deleteList = null;
        List<ShoppingRecord> updateList = null;
        for (ShoppingRecord record : shoppingRecords) {
            if (!TextUtils.isEmpty(record.getCtag()) && !TextUtils.isEmpty(record.getCid())) {
                if (updateList == null) {
                    updateList = new LinkedList<>();
                }
                updateList.add(record);
            } else {
                if (deleteList == null) {
                    deleteList = new LinkedList<>();
                }
                deleteList.add(record);
            }
        }
        ArrayList<ContentProviderOperation> operations = null;

        if (deleteList != null && !deleteList.isEmpty()) {
            operations = new ArrayList<>();
            int i = 0;
            for (ShoppingRecord delRecord : deleteList) {
                ContentProviderOperation.Builder builder =
                        ContentProviderOperation.newDelete(RecordContract.Shopping.CONTENT_URI)
                                .withSelection("_id = ?",
                                        new String[]{"" + delRecord.getId()});
                if (i++ > 400) {
                    builder.withYieldAllowed(true);
                }
                operations.add(builder.build());
            }
        }
        if (updateList != null && !updateList.isEmpty()) {
            if (operations == null) {
                operations = new ArrayList<>();
            }
            int i = 0;
            for (ShoppingRecord update : updateList) {
                ContentProviderOperation.Builder builder =
                        ContentProviderOperation.newUpdate(RecordContract.Shopping.CONTENT_URI)
                                .withSelection("_id = ?",
                                        new String[]{"" + update.getId()})
                                .withValue("cdelete", 1)
                                .withValue("cdirty", 1);
                if (i++ > 400) {
                    builder.withYieldAllowed(true);
                }
                operations.add(builder.build());
            }
        }
        if (operations == null || operations.isEmpty()) {
            return 0;
        }

        ContentProviderClient client = null;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(RecordContract.Shopping.CONTENT_URI);
            final ContentProviderResult[] contentProviderResults = client.applyBatch(operations);

            int success = 0;
            if (contentProviderResults.length > 0) {
                for (ContentProviderResult res : contentProviderResults) {
                    if (null != res.uri || res.count > 0) {
                        success++;
                    }
                }
            }
            trackMultiStatusChanged(success, "delete");
            return success;
        } finally {
            IOUtils.closeProviderClientQuietly(client);
        }
    }

    /**
     * Applies the removal rule to every live row: reads _id, ctag and cid of rows with cdelete =
     * 0, deletes those lacking ctag or cid and marks the rest with cdelete and cdirty set to 1,
     * all in one batch. Returns the number of operations that took effect, counted as in
     * batchDelete2, or 0 when there are no live rows or anything fails. Rows already marked
     * deleted are left alone.
     */
    public int deleteAll() {
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(RecordContract.Shopping.CONTENT_URI,
                    new String[]{
                            "_id",
                            "ctag",
                            "cid"},
                    ShoppingDao.SELECTION_DELETE,
                    new String[]{"0"}, null);
            // With no live rows nothing is built and control falls through to return 0.
            if (cursor != null && cursor.getCount() > 0) {
                List<Integer> deleteList = null;
                List<Integer> updateList = null;
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String bTag = cursor.getString(
                            cursor.getColumnIndex("ctag"));
                    String cid = cursor.getString(
                            cursor.getColumnIndex("cid"));

                    if (!TextUtils.isEmpty(bTag) && !TextUtils.isEmpty(cid)) {
                        if (updateList == null) {
                            updateList = new LinkedList<>();
                        }
                        updateList.add(id);
                    } else {
                        if (deleteList == null) {
                            deleteList = new LinkedList<>();
                        }
                        deleteList.add(id);
                    }
                }
                ArrayList<ContentProviderOperation> operations = null;
                if (deleteList != null && !deleteList.isEmpty()) {
                    operations = new ArrayList<>();
                    int i = 0;
                    for (Integer delRecord : deleteList) {
                        if (delRecord == null) {
                            continue;
                        }
                        ContentProviderOperation.Builder builder =
                                ContentProviderOperation.newDelete(RecordContract.Shopping.CONTENT_URI)
                                        .withSelection("_id = ?",
                                                new String[]{"" + delRecord});
                        if (i++ > 400) {
                            builder.withYieldAllowed(true);
                        }
                        operations.add(builder.build());
                    }
                }
                if (updateList != null && !updateList.isEmpty()) {
                    if (operations == null) {
                        operations = new ArrayList<>();
                    }
                    int i = 0;
                    for (Integer update : updateList) {
                        if (update == null) {
                            continue;
                        }
                        ContentProviderOperation.Builder builder =
                                ContentProviderOperation.newUpdate(RecordContract.Shopping.CONTENT_URI)
                                        .withSelection("_id = ?",
                                                new String[]{"" + update})
                                        .withValue("cdelete", 1)
                                        .withValue("cdirty", 1);
                        if (i++ > 400) {
                            builder.withYieldAllowed(true);
                        }
                        operations.add(builder.build());
                    }
                }
                if (operations == null || operations.isEmpty()) {
                    return 0;
                }
                // The client is acquired only after the batch is built, so an empty table never
                // opens one; both it and the cursor are released in finally.
                client = mContext.getContentResolver().acquireUnstableContentProviderClient(RecordContract.Shopping.CONTENT_URI);
                final ContentProviderResult[] contentProviderResults = client.applyBatch(operations);
                int success = 0;
                if (contentProviderResults.length > 0) {
                    for (ContentProviderResult res : contentProviderResults) {
                        if (null != res.uri || res.count > 0) {
                            success++;
                        }
                    }
                }
                trackMultiStatusChanged(success, "delete");
                return success;
            }
        } catch (Exception e) {
            PALog.e(TAG, "deleteAll: failed, " + e.getMessage());
        } finally {
            IOUtils.closeProviderClientQuietly(client);
            IOUtils.closeQuietly(cursor);
        }
        return 0;
    }

    /**
     * Keyset paging over live valid goods, newest first, with the getRejectPddSelection clause
     * applied. A null lastRecord fetches the first page; otherwise only rows with _id below
     * lastRecord.getId() are read. For pageSize 20 and a last record with id 500, the call returns
     * at most 20 rows with ids under 500. Empty cursors and errors give an empty immutable list.
     */
    public List<ShoppingRecord> pagedQuery(ShoppingRecord lastRecord, int pageSize) {
        Cursor cursor = null;
        try {
            final String sql = SELECTION_DELETE + " "
                    + " AND (" + ShoppingUtil.getValidGoodsSelection()//只查询一些有效的字段，其他的过滤
                    + ") " + ShoppingUtil.PinDuoDuoOffline.getRejectPddSelection()
                    + (lastRecord == null ? "" : SELECTION_LAST_ID);
            // One argument binds cdelete; a second binds the _id bound only when SELECTION_LAST_ID
            // was appended.
            String[] selectionArgs = new String[lastRecord == null ? 1 : 2];
            selectionArgs[0] = "0";

            if (lastRecord != null) {
                selectionArgs[1] = lastRecord.getId() + "";
            }

            cursor = mContext.getContentResolver().query(
                    RecordContract.Shopping.CONTENT_URI,
                    null,
                    sql,
                    selectionArgs,
                    "_id DESC LIMIT " + pageSize);

            List<ShoppingRecord> result;
            if (cursor == null || cursor.getCount() == 0) {
                result = Collections.emptyList();
            } else {
                result = new ArrayList<>();
                while (cursor.moveToNext()) {
                    final ShoppingRecord record = ValueUtil.cursorToRecord(cursor);
                    result.add(record);
                }
            }
            return result;
        } catch (Exception e) {
            PALog.e(TAG, "pagedQuery failed", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }

        return Collections.emptyList();
    }

    /**
     * Counts live valid goods under the same filter as pagedQuery without the paging bound, using
     * the cursor's row count; returns 0 for a null cursor or any error.
     */
    public int getValidRecordCount() {
        Cursor cursor = null;
        try {
            final String sql = SELECTION_DELETE + "  AND (" + ShoppingUtil.getValidGoodsSelection()
                    + ") " + ShoppingUtil.PinDuoDuoOffline.getRejectPddSelection();
            String[] selectionArgs = new String[]{"0"};
            cursor = mContext.getContentResolver().query(
                    RecordContract.Shopping.CONTENT_URI, null, sql, selectionArgs, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            PALog.e(TAG, "getValidCount failed", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return 0;
    }

    /**
     * Sends one status-change event under key_shopping with the record's origin url as id, plus
     * app name, title and price. The record is cast to ShoppingRecord, which every caller here
     * passes; a null record sends the event with no parameters.
     */
    private void trackSingleStatusChanged(BaseRecord record, String action) {
        Map<String, String> paramsMap = null;
        if (record != null) {
            paramsMap = new HashMap<>();
            paramsMap.put("id", record.getOriginUrl());
            paramsMap.put("source", record.getAppName());
            paramsMap.put("title", record.getTitle());
            paramsMap.put("price", ((ShoppingRecord) record).getPrice());
        }
        MiStatUtil.recordStatusChangedEvent(mContext, "key_shopping", action, paramsMap);
    }

    /**
     * Sends a bulk event under the same key that carries only the number of affected items as
     * action_num.
     */
    private void trackMultiStatusChanged(int num, String action) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action_num", String.valueOf(num));
        MiStatUtil.recordStatusChangedEvent(mContext, "key_shopping", action, paramsMap);
    }

    /**
     * Marks every row with _id below maxId as deleted and dirty in a single update, without the
     * ctag/cid split of the other delete paths and without removing any row. For maxId 100, rows
     * with ids up to 99 are marked. Returns the provider's update count, or 0 for a non-positive
     * maxId, a missing client or an error.
     */
    public int batchDelete(int maxId) {
        if (maxId <= 0) {
            return 0;
        }
        ContentProviderClient client = null;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(RecordContract.Shopping.CONTENT_URI);
            if (client == null) {
                return 0;
            }
            ContentValues values = new ContentValues();
            values.put("cdirty", 1);
            values.put("cdelete", 1);
            String sql = "_id < ? ";
            return client.update(RecordContract.Shopping.CONTENT_URI, values, sql, new String[]{"" + maxId});
        } catch (Exception e) {
            PALog.e(TAG, "batchDeleteIdDesc " + e.toString(), e);
        } finally {
            IOUtils.closeProviderClientQuietly(client);
        }
        return 0;
    }
}
