/*
 * Exposes the record and shopping tables through a content provider whose writes run in the base
 * class's transactions on mDb, while queries open a readable database from the shared helper. Each
 * URI is matched to a table, and item URIs add an _id condition to the caller's selection. A
 * selection equal to SYNC_TOKEN is not SQL: it reads or stores a preference value instead of
 * touching the tables. Queries from one sync package with a cdirty selection first delete deleted
 * rows that lack cid or ctag, and change notifications go to the assistant provider's URI.
 */
package com.miui.personalassistant.favorite.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.common.content.SQLiteContentProvider;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.provider.AssistantProvider;
import com.miui.personalassistant.shopping.util.ShoppingUtil;
import com.miui.personalassistant.util.IOUtils;
import com.miui.personalassistant.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordProvider extends SQLiteContentProvider {
    private static final String TAG = "RecordProvider";
    /**
     * Calling package for which query purges certain deleted rows before returning results.
     */
    private static final String PKG_MICLOUD = "com.miui.micloudsync";

    /**
     * Serves as the sentinel selection, the preference key, the ContentValues key read on write
     * and the column name of the token cursor.
     */
    public static final String SYNC_TOKEN = "FAVORITE_SYNCTOKEN";

    private static final int FAVORITE_DIR = 1;
    private static final int FAVORITE_ITEM = 2;
    private static final int SHOPPING_DIR = 3;
    private static final int SHOPPING_ITEM = 4;
    private static final int UPDATE = 5;

    private static final UriMatcher URI_MATCHER = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        // The # patterns match only digits, so the last path segment that addSelection puts into
        // SQL is numeric.
        URI_MATCHER.addURI(RecordContract.AUTHORITY, "record", FAVORITE_DIR);
        URI_MATCHER.addURI(RecordContract.AUTHORITY, "record/#", FAVORITE_ITEM);
        URI_MATCHER.addURI(RecordContract.AUTHORITY, "shopping", SHOPPING_DIR);
        URI_MATCHER.addURI(RecordContract.AUTHORITY, "shopping/#", SHOPPING_ITEM);
        URI_MATCHER.addURI(RecordContract.AUTHORITY, "update", UPDATE);
    }


    @Override
    public String getType(@NonNull Uri uri) {
        // Directory and item URIs both give the table's content URI string; an unmatched URI is
        // logged and gives null.
        switch (URI_MATCHER.match(uri)) {
            case FAVORITE_DIR:
            case FAVORITE_ITEM:
                return RecordContract.Favorite.CONTENT_URI.toString();
            case SHOPPING_DIR:
            case SHOPPING_ITEM:
                return RecordContract.Shopping.CONTENT_URI.toString();
            default:
                PALog.w(TAG, "illegal uri " + uri.toString());
                break;
        }
        return null;
    }

    @Override
    protected SQLiteOpenHelper getDatabaseHelper(Context context) {
        // The passed context is not used; because of the singleton, this and query share one
        // helper.
        return RecordDatabaseHelper.getInstance(getContext());
    }

    @Override
    protected Uri insertInTransaction(Uri uri, ContentValues values) {
        try {
            long _id = -1;
            switch (URI_MATCHER.match(uri)) {
                case FAVORITE_DIR:
                    _id = mDb.insert(RecordDatabaseHelper.TABLE_NAME_RECORD, null, values);
                    break;
                case SHOPPING_DIR:
                    // The values pass through this ShoppingUtil call before the insert, so the
                    // stored row reflects whatever state the call leaves them in.
                    ShoppingUtil.PinDuoDuoOffline.deleteOnCloudSync(values, "insert");
                    _id = mDb.insert(RecordDatabaseHelper.TABLE_NAME_SHOPPING, null, values);
                    break;
                case FAVORITE_ITEM:
                case SHOPPING_ITEM:
                    // inserting into a single item uri is not supported
                    break;
                default:
                    PALog.w(TAG, "insert unknown uri " + uri);
                    break;
            }
            if (_id > 0) {
                return ContentUris.withAppendedId(uri, _id);
            }
        } catch (Exception e) {
            PALog.e(TAG, "insert uri " + uri + " " + e.toString(), e);
        }
        return null;
    }

    @Override
    protected int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = -1;
        // Checked before URI matching, so a token write works on any URI and never touches the
        // database.
        if (SYNC_TOKEN.equals(selection)) {
            setCloudSyncToken(values);
            return 0;
        }
        try {
            switch (URI_MATCHER.match(uri)) {
                case FAVORITE_DIR:
                    count = mDb.update(RecordDatabaseHelper.TABLE_NAME_RECORD, values, selection, selectionArgs);
                    break;
                case FAVORITE_ITEM:
                    // Example: selection "cdirty = ?" on record/5 becomes "cdirty = ? AND
                    // (_id=5)", and the caller's args still bind to the original placeholders.
                    selection = addSelection(selection, BaseColumns._ID, uri.getLastPathSegment());
                    count = mDb.update(RecordDatabaseHelper.TABLE_NAME_RECORD, values, selection, selectionArgs);
                    break;
                case SHOPPING_DIR:
                    ShoppingUtil.PinDuoDuoOffline.deleteOnCloudSync(values, "update");
                    count = mDb.update(RecordDatabaseHelper.TABLE_NAME_SHOPPING, values, selection, selectionArgs);
                    break;
                case SHOPPING_ITEM:
                    selection = addSelection(selection, BaseColumns._ID, uri.getLastPathSegment());
                    ShoppingUtil.PinDuoDuoOffline.deleteOnCloudSync(values, "update");
                    count = mDb.update(RecordDatabaseHelper.TABLE_NAME_SHOPPING, values, selection, selectionArgs);
                    PALog.i(TAG, "updateShoppingItem: uri " + uri.toString() + ", count " + count);
                    break;
                case UPDATE:
                    // On this path the selection string is the whole SQL statement; values and
                    // selectionArgs are not used.
                    mDb.execSQL(selection);
                    break;
                default:
                    PALog.w(TAG, "update unknown uri " + uri);
                    break;
            }
        } catch (Exception e) {
            PALog.e(TAG, "update uri " + uri + " " + e.toString(), e);
            return 0;
        }
        return count;
    }

    @Override
    protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
        String table;
        switch (URI_MATCHER.match(uri)) {
            case FAVORITE_DIR:
                table = RecordDatabaseHelper.TABLE_NAME_RECORD;
                break;
            case FAVORITE_ITEM:
                table = RecordDatabaseHelper.TABLE_NAME_RECORD;
                selection = addSelection(selection, BaseColumns._ID,
                        uri.getLastPathSegment());
                break;
            case SHOPPING_DIR:
                table = RecordDatabaseHelper.TABLE_NAME_SHOPPING;
                break;
            case SHOPPING_ITEM:
                table = RecordDatabaseHelper.TABLE_NAME_SHOPPING;
                selection = addSelection(selection, BaseColumns._ID,
                        uri.getLastPathSegment());
                break;
            default:
                PALog.w(TAG, "delete unknown uri " + uri);
                return -1;
        }
        try {
            return mDb.delete(table, selection, selectionArgs);
        } catch (Exception e) {
            PALog.e(TAG, "delete uri " + uri + " " + e.toString(), e);
        }
        return 0;
    }

    @Override
    protected void notifyChange() {
        final Context context = getContext();
        if (context != null) {
            context.getContentResolver().notifyChange(
                    AssistantProvider.CONTENT_URI, null, true);
        }
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // The token cursor has one column named SYNC_TOKEN and one row holding the stored value,
        // or getCloudSyncToken's default when none was stored.
        if (SYNC_TOKEN.equals(selection)) {
            final MatrixCursor cursor = new MatrixCursor(new String[]{SYNC_TOKEN});
            cursor.addRow(new Object[]{getCloudSyncToken()});
            return cursor;
        }
        String table = null;
        switch (URI_MATCHER.match(uri)) {
            case FAVORITE_DIR:
                table = RecordDatabaseHelper.TABLE_NAME_RECORD;
                break;
            case FAVORITE_ITEM:
                table = RecordDatabaseHelper.TABLE_NAME_RECORD;
                selection = addSelection(selection, BaseColumns._ID, uri.getLastPathSegment());
                break;
            case SHOPPING_DIR:
                table = RecordDatabaseHelper.TABLE_NAME_SHOPPING;
                break;
            case SHOPPING_ITEM:
                table = RecordDatabaseHelper.TABLE_NAME_SHOPPING;
                selection = addSelection(selection, BaseColumns._ID, uri.getLastPathSegment());
                break;
            default:
                PALog.w(TAG, "query unknown uri " + uri);
                return null;
        }
        try {
            // Reads use a readable database from the helper rather than mDb, which the base class
            // sets up for write transactions.
            SQLiteDatabase db = getDatabaseHelper(getContext()).getReadableDatabase();
            Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
            // This may close the cursor and return a new one, or null when re-querying fails; a
            // null result fails on the next line and ends in the catch, which returns null.
            cursor = filterDirtyDelIfNeeded(cursor, db, table, projection, selection, selectionArgs, sortOrder);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        } catch (Exception e) {
            PALog.e(TAG, "query uri " + uri + " " + e.toString(), e);
        }
        return null;
    }

    /**
     * The purge runs only for the sync package with a non-empty selection containing "cdirty = ?";
     * otherwise the cursor comes back untouched. Example: three rows return, one with cdelete 1
     * and an empty cid; its url is deleted from the table and the re-query returns two rows. The
     * scan reads url, cid, ctag and cdelete, so the caller's projection must include them.
     */
    private Cursor filterDirtyDelIfNeeded(Cursor cursor, SQLiteDatabase db, String table, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            if (cursor != null && cursor.getCount() != 0) {
                // filter dirty and del records if callingPackage is Cloud

                String callPkg = getCallingPackage();
                PALog.d(TAG, "filterDirtyDelIfNeeded: callPkg " + callPkg);
                if (PKG_MICLOUD.equals(callPkg)) {
                    PALog.i(TAG, "filterDirtyDelIfNeeded: selection: " + selection);
                    if (!TextUtils.isEmpty(selection) && selection.contains(RecordContract.Favorite.CDIRTY + " = ?")) {
                        final List<String> invalidRecords = new ArrayList<>(0);
                        while (cursor.moveToNext()) {
                            int cDel = cursor.getInt(cursor.getColumnIndex(RecordContract.Favorite.CDELETE));
                            if (cDel == RecordContract.CDELETE_DELETED) {
                                String cid = cursor.getString(cursor.getColumnIndex(RecordContract.Favorite.CID));
                                String ctag = cursor.getString(cursor.getColumnIndex(RecordContract.Favorite.CTAG));
                                // Deleted rows that have both cid and ctag are kept and returned
                                // to the caller.
                                if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(ctag)) {
                                    continue;
                                }
                                String url = cursor.getString(cursor.getColumnIndex(RecordContract.Favorite.URL));
                                if (!TextUtils.isEmpty(url)) {
                                    invalidRecords.add(url);
                                }
                            }
                        }

                        if (!invalidRecords.isEmpty()) {
                            PALog.i(TAG, "filterDirtyDelIfNeeded: before deleting invalid records, cursor count: " + cursor.getCount() + ", invalid record: count " + invalidRecords.size());
                            IOUtils.closeQuietly(cursor);
                            // the closed cursor must not be returned if re-querying fails
                            cursor = null;
                            for (String url : invalidRecords) {
                                PALog.i(TAG, "filterDirtyDelIfNeeded: invalid url: " + url);
                                // Deletes by url, so every row in the table with that url is
                                // removed, not only the one scanned.
                                db.delete(table, RecordContract.Favorite.URL + " = ?", new String[]{url});
                            }
                            // Uses the caller's original arguments, so the returned rows reflect
                            // the purge.
                            cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
                            PALog.i(TAG, "filterDirtyDelIfNeeded: after deleting invalid records, cursor count: " + (cursor == null ? null : cursor.getCount()));
                        } else {
                            PALog.d(TAG, "filterDirtyDelIfNeeded: no invalid records");
                            // The scan left the cursor past its last row; rewinding lets the
                            // caller iterate from the start.
                            cursor.moveToPosition(-1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On failure the current cursor, if it still has rows, is rewound and returned as it
            // is.
            PALog.e(TAG, "filterDirtyDelIfNeeded: " + e.getMessage());
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToPosition(-1);
            }
        }
        return cursor;
    }

    private String addSelection(String selection, String column, String value) {
        // Example: an empty selection with id 5 gives "(_id=5)"; the value goes in unquoted, which
        // depends on the digit-only # segment.
        return TextUtils.isEmpty(selection)
                ? String.format("(%s=%s)", column, value)
                : String.format("%s AND (%s=%s)", selection, column, value);
    }

    private String getCloudSyncToken() {
        return PrefUtil.getString(getContext(), SYNC_TOKEN, "");
    }

    private void setCloudSyncToken(ContentValues values) {
        // Null values are ignored; otherwise the SYNC_TOKEN entry is cast to String and stored in
        // place of any earlier token.
        if (values != null) {
            PrefUtil.setString(getContext(), SYNC_TOKEN, (String) values.get(SYNC_TOKEN));
        }
    }
}
