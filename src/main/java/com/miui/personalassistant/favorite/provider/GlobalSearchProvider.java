/*
 * A read-only content provider that serves favorite records as search suggestions. query takes the
 * search text from the first selection argument and runs a LIKE match on title or appName over the
 * non-deleted rows of the record table, using the shared database helper. It then wraps the result
 * in a cursor that shows suggestion columns in place of the database columns. Insert, delete and
 * update throw UnsupportedOperationException.
 */
package com.miui.personalassistant.favorite.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.personalassistant.config.PALog;

public class GlobalSearchProvider extends ContentProvider {
    private static final String TAG = "GlobalSearchProvider";

    /**
     * The columns the wrapper exposes. Their positions are the indexes callers see, and
     * COLUMN_TYPES is indexed in parallel with them.
     */
    private static final String[] COLUMNS = {"suggest_text_1", "suggest_text_2",
            "suggest_icon_1", "suggest_intent_action", "suggest_intent_data",
            "suggest_shortcut_id"};

    /**
     * The columns actually read from the database; the wrapper finds them by name and maps them
     * onto COLUMNS.
     */
    private static final String[] COLUMNS_DB = {"_id",
            "title", "url",
            "summary"};

    private static final int[] COLUMN_TYPES = {Cursor.FIELD_TYPE_STRING, Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING, Cursor.FIELD_TYPE_STRING, Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING};

    /**
     * The icon uri returned for every suggestion row.
     */
    private static final String URI_FAV_LOGO = "android.resource://com.miui.personalassistant/drawable/fav_logo_s";

    private RecordDatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        // Only fetches the shared helper; the database is opened by getReadableDatabase on the
        // first query.
        dbHelper = RecordDatabaseHelper.getInstance(getContext());
        return false;
    }

    @Override
    public final String getType(@NonNull Uri uri) {
        // 我们不使用 MIME 类型
        return null;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        PALog.i(TAG, uri.toString() + "--" + selectionArgs);
        // Missing arguments give null. Search text that is blank after trimming gives an empty
        // cursor with the suggestion columns. No matches also give null, through getWordMatches.
        if (selectionArgs == null || selectionArgs.length == 0) {
            return null;
        }
        String query = selectionArgs[0].trim();
        if (TextUtils.isEmpty(query)) {
            return new MatrixCursor(COLUMNS);
        }
        Cursor cursor = getWordMatches(query, COLUMNS_DB);
        if (cursor == null) {
            return null;
        }
        return new Wrapper(cursor);
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues contentvalues) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(@NonNull Uri uri, String s, String[] as) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues contentvalues, String s, String[] as) {
        throw new UnsupportedOperationException();
    }

    /**
     * Queries the record table directly instead of going through the favorite provider. When
     * nothing matches it closes the cursor and returns null, not an empty cursor. A returned
     * cursor is left on its first row.
     */
    public Cursor getWordMatches(String query, String[] colums) {
        String keywordFilter = "%" + query + "%";
        String selection =
                "(" + "title" + " LIKE ? OR " + "appName" + " LIKE ?) AND " + "cdelete" + " = ?";
        String[] selectionArgs = new String[]{keywordFilter, keywordFilter, "0"};

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("record");
        Cursor result = builder.query(dbHelper.getReadableDatabase(),
                colums, selection, selectionArgs, null, null, null);
        if (result == null) {
            return null;
        }
        if (!result.moveToFirst()) {
            result.close();
            return null;
        }
        return result;
    }

    /**
     * Presents each database row as the six suggestion columns and computes their values in
     * getString. The database column positions are looked up once, in the constructor.
     */
    private class Wrapper extends CursorWrapper {
        private final int mTitlePos;
        private final int mUrlPos;
        private final int mSummaryPos;
        private final int mIdPos;

        Wrapper(Cursor cursor) {
            super(cursor);
            mTitlePos = cursor.getColumnIndex("title");
            mUrlPos = cursor.getColumnIndex("url");
            mSummaryPos = cursor.getColumnIndex("summary");
            mIdPos = cursor.getColumnIndex("_id");
        }

        @Override
        public String getColumnName(int pos) {
            return COLUMNS[pos];
        }

        @Override
        public String[] getColumnNames() {
            return COLUMNS;
        }

        /**
         * Looks names up in COLUMNS only, so a database name such as "title" gives -1.
         */
        @Override
        public int getColumnIndex(String s) {
            for (int i = 0; i < COLUMNS.length; i++) {
                if (COLUMNS[i].equals(s)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public int getType(int columnIndex) {
            return COLUMN_TYPES[columnIndex];
        }

        @Override
        public boolean isNull(int columnIndex) {
            // Every entry in COLUMN_TYPES is STRING, so this is always false, even when the
            // underlying value is null.
            return COLUMN_TYPES[columnIndex] == Cursor.FIELD_TYPE_NULL;
        }

        @Override
        public String getString(int columnIndex) {
            String columnName = getColumnName(columnIndex);
            if (columnName.equals("suggest_text_1")) {
                // Falls back to the url when the title is empty, so a row without a title shows
                // its url.
                String title = super.getString(mTitlePos);
                if (TextUtils.isEmpty(title)) {
                    title = super.getString(mUrlPos);
                }
                return title;
            }
            if (columnName.equals("suggest_text_2")) {
                return super.getString(mSummaryPos);
            }
            if (columnName.equals("suggest_icon_1")) {
                return URI_FAV_LOGO;
            }
            if (columnName.equals("suggest_intent_action")) {
                return Intent.ACTION_VIEW;
            }
            if (columnName.equals("suggest_intent_data")) {
                // Builds the favorite provider's item uri; for example, _id 12 gives CONTENT_URI
                // followed by "/12".
                return RecordContract.Favorite.CONTENT_URI + "/" + super.getString(mIdPos);
            }
            if (columnName.equals("suggest_shortcut_id")) {
                // Tells search not to save this suggestion as a shortcut.
                return SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT;
            }
            return null;
        }

    }
}
