/*
 * Reads and writes favorite records through the favorite content provider, acquiring an unstable
 * provider client for each call and closing it in finally. Deletion depends on sync state: in the
 * record-based paths, a row with both ctag and cid is only marked cdelete = 1 and cdirty = 1 so a
 * later sync can report the deletion, while other rows are removed outright. Most queries keep
 * only cdelete = 0 rows, and every write through update marks rows dirty. insert, the list delete
 * and the batch in bulkDelete serialize on one static lock. Adds, deletes and modifications also
 * send a status event through MiStatUtil.
 */
package com.miui.personalassistant.favorite.provider;

import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.module.BaseRecord;
import com.miui.personalassistant.favorite.module.FavoriteRecord;
import com.miui.personalassistant.favorite.util.ValueUtil;
import com.miui.personalassistant.util.IOUtils;
import com.miui.personalassistant.util.MiStatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FavoriteDao {
    private static final String TAG = "FavoriteDao";
    /**
     * Static, so every FavoriteDao instance shares it; it keeps insert's check-then-write and the
     * batched deletes from interleaving within this process.
     */
    private static final Object sLock = new Object();
    /**
     * Application context, so holding the DAO does not keep a shorter-lived context such as an
     * Activity alive.
     */
    private Context mAppContext;

    private static final String SELECTION_CLAUSE_DELETE = "cdelete = ?";

    public FavoriteDao(Context context) {
        mAppContext = context.getApplicationContext();
    }

    /**
     * Runs the selection sorted newest ctime first and converts each row with
     * ValueUtil.cursorToRecord. It never returns null: a missing client, no rows or any exception
     * all give an empty list, so callers cannot tell a failure from no matches.
     */
    public List<FavoriteRecord> query(String selection, String[] selectionArgs) {
        List<FavoriteRecord> list = null;
        Cursor cursor = null;
        ContentProviderClient provider = null;
        try {
            provider = mAppContext.getContentResolver().acquireUnstableContentProviderClient(RecordContract.Favorite.CONTENT_URI);
            if (null != provider) {
                // 传入 null 作为 projection，表示获取所有列。
                cursor = provider.query(RecordContract.Favorite.CONTENT_URI, null, selection, selectionArgs, "ctime DESC");
                // The getCount check leaves list null for an empty cursor, so the fallback below
                // supplies the empty list.
                if (null != cursor && cursor.getCount() > 0) {
                    list = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        list.add(ValueUtil.cursorToRecord(cursor));
                    }
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "query " + e.toString(), e);
        } finally {
            // Closing in finally releases both the cursor and the client even when a row
            // conversion throws.
            IOUtils.closeQuietly(cursor);
            IOUtils.closeProviderClientQuietly(provider);
        }

        if (null == list) {
            list = new ArrayList<>(0);
        }

        return list;
    }

    /**
     * With favoriteOnly true, only non-deleted rows with favorite = 1 are kept. With false, every
     * non-deleted row is kept. Values are bound as the strings "1" and "0".
     */
    public List<FavoriteRecord> queryAll(boolean favoriteOnly) {
        String selection;
        String[] selectionArgs;
        if (favoriteOnly) {
            selection =
                    "favorite"
                            + " = ?"
                            + " and "
                            + "cdelete"
                            + " = ?";
            selectionArgs = new String[]{"1", "0"};
        } else {
            selection = "cdelete" + " = ?";
            selectionArgs = new String[]{"0"};
        }
        return query(selection, selectionArgs);
    }

    /**
     * Returns the newest non-deleted row with this url, or null for an empty url or no match. The
     * ctime DESC order in query makes list.get(0) the most recent row when several rows share a
     * url.
     */
    public FavoriteRecord queryByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        FavoriteRecord record = null;

        String selection =
                "url" + " = ?" + " and " + "cdelete" + " = ?";
        String[] selectionArgs = {url, "0"};

        List<FavoriteRecord> list = query(selection, selectionArgs);
        if (null != list && !list.isEmpty()) {
            record = list.get(0);
        }

        return record;
    }

    public List<FavoriteRecord> queryByKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return new ArrayList<>(0);
        }

        // Makes a substring LIKE pattern; for example, "news" becomes "%news%". % and _ inside the
        // keyword still act as LIKE wildcards.
        String keywordFilter = "%" + keyword + "%";

        String selection =
                "("
                        + "title"
                        + " LIKE ? OR "
                        + "appName"
                        + " LIKE ?) AND "
                        + "cdelete"
                        + " = ?";

        String[] selectionArgs = {keywordFilter, keywordFilter, "0"};
        return query(selection, selectionArgs);
    }

    /**
     * Defaults modifyIfExist to true, so re-adding an existing url refreshes that row instead of
     * removing it.
     */
    public boolean insert(FavoriteRecord record) {
        return insert(record, true);
    }

    /**
     * Returns whether a row with this url already existed, not whether a write succeeded. An
     * existing row gets its ptime and ctime updated and is marked not deleted and dirty when
     * modifyIfExist is true, and is deleted when it is false. A missing row is inserted. A
     * missing client or an error gives false.
     */
    public boolean insert(FavoriteRecord record, boolean modifyIfExist) {
        if (null == record) {
            return false;
        }

        String url = record.getUrl();
        if (TextUtils.isEmpty(url)) {
            PALog.w(TAG, "insert no url");
            return false;
        }

        // 返回值表示该 url 的记录是否已存在
        boolean result = false;

        Uri uri = RecordContract.Favorite.CONTENT_URI;
        // Held across the lookup and the write, so two callers in this process inserting the same
        // url cannot both see no row and both insert.
        synchronized (sLock) {
            ContentProviderClient client = null;
            Cursor cursor = null;
            try {

                client = mAppContext.getContentResolver().acquireUnstableContentProviderClient(uri);

                if (null == client) {
                    return false;
                }

                String selection = "url" + " = ?";
                String[] selectionArgs = {url};
                // Matches on url alone, including soft-deleted rows, so a favorite that was
                // deleted earlier is revived by the update below instead of being duplicated.
                cursor = client.query(uri, null, selection, selectionArgs, null);
                // moveToFirst also positions the cursor on the match, which the _id read and
                // cursorToRecord below rely on.
                result = null != cursor && cursor.moveToFirst();

                if (result) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    // Builds the item uri, for example CONTENT_URI/42 for _id 42.
                    Uri myUri = Uri.withAppendedPath(uri, String.valueOf(id));
                    // With modifyIfExist false, insert acts as a toggle: an existing row is
                    // removed and a missing one is added.
                    if (modifyIfExist) {
                        ContentValues values = new ContentValues();
                        values.put("ptime", record.getPtime());
                        values.put("ctime", record.getCtime());
                        values.put("cdelete", 0);
                        values.put("cdirty", 1);
                        client.update(myUri, values, null, null);
                    } else {
                        // 删除已存在的收藏记录
                        FavoriteRecord existing = ValueUtil.cursorToRecord(cursor);
                        // Rows the server knows (ctag and cid both set) are only soft-deleted and
                        // marked dirty so sync can send the deletion; other rows are removed
                        // locally.
                        if (!TextUtils.isEmpty(existing.getCtag()) && !TextUtils.isEmpty(existing.getCid())) {
                            ContentValues cv = new ContentValues();
                            cv.put("cdelete", 1);
                            cv.put("cdirty", 1);
                            client.update(myUri, cv, null, null);
                        } else {
                            client.delete(myUri, null, null);
                        }
                        // The stat event uses the caller's record, not the stored row.
                        trackSingleStatusChanged(record, "delete");
                    }
                } else {
                    ContentValues cv = ValueUtil.recordToContentValue(record);
                    // New rows start dirty so the next sync uploads them.
                    cv.put("cdirty", 1);

                    client.insert(uri, cv);
                    trackSingleStatusChanged(record, "add");
                }
            } catch (Exception e) {
                PALog.e(TAG, "insert url " + url + " " + e.toString(), e);
            } finally {
                IOUtils.closeQuietly(cursor);
                IOUtils.closeProviderClientQuietly(client);
            }
        }
        // result keeps the value it had before any exception, so an error during the write after a
        // row was found still returns true.
        return result;
    }

    /**
     * Picks a soft or hard delete from the ctag and cid of the passed record, not from the stored
     * row. It matches the row by _id and returns true when the provider reports at least one row
     * changed.
     */
    public boolean delete(FavoriteRecord record) {
        if (null == record) {
            return false;
        }

        ContentProviderClient client = null;
        try {
            client = mAppContext.getContentResolver()
                    .acquireUnstableContentProviderClient(RecordContract.Favorite.CONTENT_URI);
            // 如果已同步，只标记为已删除并置为脏数据，等待回传至服务器
            int deleteNum; // 删除数量
            String ctag = record.getCtag();
            String cid = record.getCid();
            if (!TextUtils.isEmpty(ctag) && !TextUtils.isEmpty(cid)) {
                // 已同步的数据，只是标记为已删除
                ContentValues cv = new ContentValues();
                cv.put("cdelete", 1);
                cv.put("cdirty", 1);
                String where = "_id" + " = ?";
                // _id is bound as text; for example, id 7 becomes "7".
                String[] selectionArgs = {record.getId() + ""};
                deleteNum = client.update(RecordContract.Favorite.CONTENT_URI, cv, where, selectionArgs);
            } else {
                String sel = "_id" + " = ?";
                // 未同步的数据，直接删除记录
                String[] args = {record.getId() + ""};
                deleteNum = client.delete(RecordContract.Favorite.CONTENT_URI, sel, args);
            }
            // The event is sent whatever deleteNum is, so it is recorded even when no row matched.
            trackSingleStatusChanged(record, "delete");
            return deleteNum > 0;
        } catch (Exception e) {
            PALog.e(TAG, "delete id " + record.getId() + " " + e.toString(), e);
            return false;
        } finally {
            IOUtils.closeProviderClientQuietly(client);
        }
    }

    /**
     * Deletes the records one at a time while holding sLock, so no insert runs between them. Each
     * record is its own provider call, not one transaction.
     */
    public void delete(List<FavoriteRecord> list) {
        if (list != null && !list.isEmpty()) {
            synchronized (sLock) {
                for (FavoriteRecord record : list) {
                    delete(record);
                }
            }
        }
    }

    /**
     * Refuses empty values, a blank selection or missing arguments, so it never runs an update
     * over every row.
     */
    public boolean update(ContentValues values, String selection, String[] selectionArgs) {
        if (values == null
                || values.size() <= 0
                || TextUtils.isEmpty(selection)
                || selectionArgs == null
                || selectionArgs.length <= 0) {
            return false;
        }

        ContentProviderClient provider = null;
        try {
            provider = mAppContext.getContentResolver().acquireUnstableContentProviderClient(RecordContract.Favorite.CONTENT_URI);
            // 所有更新都标记为脏数据
            values.put("cdirty", 1);
            return provider.update(RecordContract.Favorite.CONTENT_URI, values, selection, selectionArgs) > 0;
        } catch (Exception e) {
            PALog.e(TAG, "update " + e.toString(), e);
            return false;
        } finally {
            IOUtils.closeProviderClientQuietly(provider);
        }
    }

    /**
     * Requires a positive _id and writes every field from recordToContentValue to that row.
     */
    public boolean update(FavoriteRecord record) {
        if (record == null || record.getId() <= 0) {
            return false;
        }

        String sel = "_id" + " = ?";
        String[] selArgs = {record.getId() + ""};
        return update(ValueUtil.recordToContentValue(record), sel, selArgs);
    }

    /**
     * Matches on url regardless of cdelete, so soft-deleted rows with that url are updated and
     * marked dirty too.
     */
    public boolean updateRecordByUrl(String url, FavoriteRecord data) {
        if (!TextUtils.isEmpty(url) && data != null) {
            String selection = "url" + " = ?";
            String[] selectionArgs = {url};
            return update(ValueUtil.recordToContentValue(data), selection, selectionArgs);
        }
        return false;
    }

    /**
     * record must not be null, because its url is read before any check. The modify event is sent
     * before the update runs, whatever its outcome.
     */
    public boolean updateFieldValue(FavoriteRecord record, String field, String value) {
        String url = record.getUrl();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(field)) {
            ContentValues values = new ContentValues();
            // field is used as the column name exactly as given.
            values.put(field, value);
            String selection = "url" + " = ?";
            String[] selectionArgs = {url};
            trackSingleStatusChanged(record, "modify");
            return update(values, selection, selectionArgs);
        }
        return false;
    }

    /**
     * Splits the records into unsynced ones (missing ctag or cid), which get a delete operation,
     * and synced ones, which get a soft-delete update. It then applies all operations in one
     * applyBatch under sLock.
     */
    public void bulkDelete(List<FavoriteRecord> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        ContentProviderClient client = null;
        ArrayList<ContentProviderOperation> ops = null;
        List<FavoriteRecord> delRecords = null;
        List<FavoriteRecord> modifyRecords = null;

        for (FavoriteRecord record : list) {
            if (TextUtils.isEmpty(record.getCtag()) || TextUtils.isEmpty(record.getCid())) {
                if (delRecords == null) {
                    delRecords = new LinkedList<FavoriteRecord>();
                }
                delRecords.add(record);
            } else {
                if (modifyRecords == null) {
                    modifyRecords = new LinkedList<FavoriteRecord>();
                }
                modifyRecords.add(record);
            }
        }

        if (delRecords != null && !delRecords.isEmpty()) {
            ops = new ArrayList<ContentProviderOperation>();
            int count = 0;
            for (FavoriteRecord record : delRecords) {
                // 未同步的数据，直接删除本地记录
                ContentProviderOperation.Builder cpob =
                        ContentProviderOperation.newDelete(RecordContract.Favorite.CONTENT_URI)
                                .withSelection(
                                        "_id" + " = ?", new String[]{record.getId() + ""});
                // count++ compares before it increments, so yielding is allowed from the 402nd
                // operation of this group on (count is 401 at that check). Yielding lets the
                // provider end its transaction at that operation so other work can run.
                if (count++ > 400) {
                    cpob.withYieldAllowed(true); // 减少cpu占用时间
                }
                ops.add(cpob.build());
            }
        }
        if (modifyRecords != null && !modifyRecords.isEmpty()) {
            if (ops == null) {
                ops = new ArrayList<ContentProviderOperation>();
            }
            int count = 0;
            for (FavoriteRecord record : modifyRecords) {
                ContentProviderOperation.Builder cpob =
                        ContentProviderOperation.newUpdate(RecordContract.Favorite.CONTENT_URI)
                                .withSelection("_id" + " = ?", new String[]{record.getId() + ""})
                                .withValue("cdelete", 1)
                                .withValue("cdirty", 1);
                // Uses its own counter starting at 0, so the 402nd soft-delete operation is the
                // first one allowed to yield, whatever the number of deletes.
                if (count++ > 400) {
                    cpob.withYieldAllowed(true); // 减少cpu占用时间
                }
                ops.add(cpob.build());
            }
        }

        if (ops == null || ops.isEmpty()) {
            return;
        }

        try {
            client = mAppContext.getContentResolver().acquireUnstableContentProviderClient(RecordContract.Favorite.CONTENT_URI);
            synchronized (sLock) {
                client.applyBatch(ops);
            }
            // Counts every record in the list, and is recorded only when applyBatch returns
            // without throwing.
            trackMultiStatusChanged(list.size(), "delete");
        } catch (Exception e) {
            PALog.e(TAG, "bulkDelete", e);
        } finally {
            IOUtils.closeProviderClientQuietly(client);
        }
    }

    /**
     * True when a non-deleted row has this url. The projection is only _id because presence is all
     * that matters. A missing client or any error gives false.
     */
    public boolean isExisted(String url) {
        boolean result = false;
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            client =
                    mAppContext
                            .getContentResolver()
                            .acquireUnstableContentProviderClient(RecordContract.Favorite.CONTENT_URI);
            if (client == null) {
                return false;
            }

            String[] projection = {"_id"};
            String selection =
                    "url"
                            + " = ?"
                            + " AND "
                            + "cdelete"
                            + " = ?";
            String[] selectionArgs = {url, "0"};
            cursor = client.query(RecordContract.Favorite.CONTENT_URI, projection, selection, selectionArgs, null);
            result = null != cursor && cursor.moveToFirst();
        } catch (Exception e) {
            PALog.e(TAG, "isExisted", e);
        } finally {
            IOUtils.closeQuietly(cursor);
            IOUtils.closeProviderClientQuietly(client);
        }
        return result;
    }

    public boolean delete(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            client = mAppContext.getContentResolver()
                    .acquireUnstableContentProviderClient(RecordContract.Favorite.CONTENT_URI);
            Uri uri = RecordContract.Favorite.CONTENT_URI;
            int deleteNum;
            // Takes the first row with this url whatever its cdelete value, reading only _id and
            // ctag.
            cursor = client.query(uri, new String[]{"_id", "ctag"}, "url = ?", new String[]{url}, null);
            if (cursor == null || !cursor.moveToNext()) {
                return false;
            }
            // 如果存在这条记录则删除
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String ctag = cursor.getString(cursor.getColumnIndex("ctag"));

            String where = "_id" + " = ?";
            String[] selectionArgs = {id + ""};

            // 构造用于统计上报的记录
            FavoriteRecord record = new FavoriteRecord();
            record.setOriginUrl(url);
            // Sent before the write, so the event is recorded even if the write changes no row.
            trackSingleStatusChanged(record, "delete");
            // Here ctag alone decides between a hard delete and a soft delete, unlike the
            // record-based paths, which also check cid.
            if (TextUtils.isEmpty(ctag)) {
                deleteNum = client.delete(uri, where, selectionArgs);
            } else {
                // 已同步的数据，只是标记为已删除
                ContentValues cv = new ContentValues();
                cv.put("cdelete", 1);
                cv.put("cdirty", 1);
                deleteNum = client.update(uri, cv, where, selectionArgs);
            }
            return deleteNum > 0;
        } catch (Exception e) {
            PALog.e(TAG, e.toString());
            return false;
        } finally {
            IOUtils.closeQuietly(cursor);
            IOUtils.closeProviderClientQuietly(client);
        }
    }

    /**
     * Sends id (from originUrl), source (from appName) and title. A null record sends the event
     * with null params.
     */
    private void trackSingleStatusChanged(BaseRecord record, String action) {
        Map<String, String> params = null;
        if (null != record) {
            params = new HashMap<>();
            params.put("id", record.getOriginUrl());
            params.put("source", record.getAppName());
            params.put("title", record.getTitle());
        }
        MiStatUtil.recordStatusChangedEvent(mAppContext, "key_favorite", action, params);
    }

    /**
     * Reports only a count; for example, three records give action_num "3".
     */
    private void trackMultiStatusChanged(int actionNum, String action) {
        Map<String, String> params = new HashMap<>();
        params.put("action_num", String.valueOf(actionNum));
        MiStatUtil.recordStatusChangedEvent(mAppContext, "key_favorite", action, params);
    }
}
