/*
 * Stores and reads shortcut widget records in the shortcut_widgets table of a Room database, for
 * the ShortcutWidgetDao interface. Each record holds two integer ids, app_widget_id and
 * origin_widget_id, and five nullable text columns. The constructor builds the statement adapters
 * once, and the write methods reuse them, each inside its own transaction that commits only if the
 * statement finishes without throwing. The read methods take a pooled query, copy each cursor row
 * column by column into a ShortcutWidgetDO, and close the cursor and return the query in finally
 * blocks. Every delete, update and single-row lookup matches rows by app_widget_id.
 */
package com.miui.personalassistant.database.dao.shortcut;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.database.entity.shortcut.ShortcutWidgetDO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ShortcutWidgetDao_Impl implements ShortcutWidgetDao {
    /**
     * Database that every adapter, statement and method below runs against; all transactions and
     * queries go through it.
     */
    private final RoomDatabase db;

    /**
     * Insert adapter built once in the constructor; its statement skips any row that breaks a
     * table constraint instead of failing.
     */
    private final EntityInsertionAdapter<ShortcutWidgetDO> insertionAdapterOfShortcutWidgetDO;

    /**
     * Delete adapter that matches only on app_widget_id, so the other fields of the object passed
     * in have no effect.
     */
    private final EntityDeletionOrUpdateAdapter<ShortcutWidgetDO> deletionAdapterOfShortcutWidgetDO;

    /**
     * Update adapter that rewrites every column of the row whose app_widget_id equals the
     * object's.
     */
    private final EntityDeletionOrUpdateAdapter<ShortcutWidgetDO> updateAdapterOfShortcutWidgetDO;

    /**
     * Reusable delete-by-id statement; each use must pair acquire with release, as
     * deleteOneByAppWidgetId does.
     */
    private final SharedSQLiteStatement preparedStmtOfDeleteOneByAppWidgetId;

    public ShortcutWidgetDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapterOfShortcutWidgetDO = new EntityInsertionAdapter<ShortcutWidgetDO>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE means a row that violates a table constraint is dropped with no error,
                // so insertOne returns normally and any existing row keeps its old values.
                return "INSERT OR IGNORE INTO `shortcut_widgets` (`app_widget_id`,`shortcuts`,`smart_shortcuts`,`filled_shortcuts`,`filled_smart_shortcuts`,`additional_shortcuts`,`origin_widget_id`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ShortcutWidgetDO value) {
                // Placeholders are 1-based and follow the column order of the query above; the int
                // id is widened to a long when bound.
                statement.bindLong(1, value.getAppWidgetId());
                // A null field is bound with bindNull so the column stores NULL; otherwise the
                // string is bound as text. The same pattern repeats for the next four text
                // columns.
                if (value.getShortcuts() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getShortcuts());
                }
                if (value.getSmartShortcuts() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getSmartShortcuts());
                }
                if (value.getFilledShortcuts() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getFilledShortcuts());
                }
                if (value.getFilledSmartShortcuts() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getFilledSmartShortcuts());
                }
                if (value.getAdditionalShortcuts() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getAdditionalShortcuts());
                }
                // origin_widget_id has no null branch; it is bound as a number in every case.
                statement.bindLong(7, value.getOriginWidgetId());
            }
        };
        this.deletionAdapterOfShortcutWidgetDO = new EntityDeletionOrUpdateAdapter<ShortcutWidgetDO>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `shortcut_widgets` WHERE `app_widget_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ShortcutWidgetDO value) {
                // Only the id is bound: deleting an object with id 42 removes the row with
                // app_widget_id 42, whatever its shortcut strings hold.
                statement.bindLong(1, value.getAppWidgetId());
            }
        };
        this.updateAdapterOfShortcutWidgetDO = new EntityDeletionOrUpdateAdapter<ShortcutWidgetDO>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation throw and undo this statement, and because
                // the call sits in a transaction, the whole call rolls back.
                return "UPDATE OR ABORT `shortcut_widgets` SET `app_widget_id` = ?,`shortcuts` = ?,`smart_shortcuts` = ?,`filled_shortcuts` = ?,`filled_smart_shortcuts` = ?,`additional_shortcuts` = ?,`origin_widget_id` = ? WHERE `app_widget_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ShortcutWidgetDO value) {
                statement.bindLong(1, value.getAppWidgetId());
                if (value.getShortcuts() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getShortcuts());
                }
                if (value.getSmartShortcuts() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getSmartShortcuts());
                }
                if (value.getFilledShortcuts() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getFilledShortcuts());
                }
                if (value.getFilledSmartShortcuts() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getFilledSmartShortcuts());
                }
                if (value.getAdditionalShortcuts() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getAdditionalShortcuts());
                }
                statement.bindLong(7, value.getOriginWidgetId());
                // Parameter 8 feeds the WHERE clause. Because it gets the same app_widget_id as
                // parameter 1, a row never moves to another id, and an object whose id has no row
                // updates nothing.
                statement.bindLong(8, value.getAppWidgetId());
            }
        };
        this.preparedStmtOfDeleteOneByAppWidgetId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Same delete as the deletion adapter, but it takes a bare id, so callers need no
                // ShortcutWidgetDO.
                String query = "DELETE FROM shortcut_widgets WHERE app_widget_id = ?";
                return query;
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        // No type converters are listed; every column is bound and read as an int or a String.
        return Collections.emptyList();
    }

    @Override
    public void insertOne(ShortcutWidgetDO shortcutWidget) {
        // Fails fast if the calling thread is inside a suspending Room transaction, before any
        // transaction is opened.
        this.db.assertNotSuspendingTransaction();
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
        // block rolls the write back.
        this.db.beginTransaction();
        try {
            this.insertionAdapterOfShortcutWidgetDO.insert(shortcutWidget);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteOne(ShortcutWidgetDO shortcutWidget) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // handle binds the id and runs the delete; a missing row is not an error, the
            // statement just removes nothing.
            this.deletionAdapterOfShortcutWidgetDO.handle(shortcutWidget);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void updateOne(ShortcutWidgetDO shortcutWidget) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Runs the single update under the same commit-or-roll-back pattern as insertOne.
            this.updateAdapterOfShortcutWidgetDO.handle(shortcutWidget);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void updateMany(List<ShortcutWidgetDO> shortcutWidgets) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // handleMultiple runs the update once for each element. Because every run shares one
            // transaction, a failure on any element also rolls back the earlier ones. An empty
            // list commits with no change.
            this.updateAdapterOfShortcutWidgetDO.handleMultiple(shortcutWidgets);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteOneByAppWidgetId(int appWidgetId) {
        this.db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released only after
        // endTransaction, so no other caller gets it while this call is still using it.
        SupportSQLiteStatement _stmt = this.preparedStmtOfDeleteOneByAppWidgetId.acquire();
        // With id 7, the statement deletes the row whose app_widget_id is 7; its row count is not
        // used.
        _stmt.bindLong(1, appWidgetId);
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfDeleteOneByAppWidgetId.release(_stmt);
        }
    }

    @Override
    public void deleteManyByAppWidgetIds(List<Integer> appWidgetIds) {
        this.db.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = new StringBuilder();
        // The SQL is built on each call because the number of placeholders depends on the list
        // size; three ids give "DELETE FROM shortcut_widgets WHERE app_widget_id IN (?,?,?)".
        _stringBuilder.append("DELETE FROM shortcut_widgets WHERE app_widget_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, appWidgetIds.size());
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        // The statement is compiled fresh rather than taken from a shared one, because its text
        // changes with the list length.
        SupportSQLiteStatement _stmt = this.db.compileStatement(_sql);
        int _argIndex = 1;

        // Each element is unboxed, so the list must not contain null. Ids bind to indexes 1, 2, 3
        // and so on in list order to match the placeholders, and a repeated id just matches the
        // same row again.
        for (Integer _item : appWidgetIds) {
            _stmt.bindLong(_argIndex, _item.intValue());
            _argIndex++;
        }

        // Only the execution runs inside the transaction; building and binding happen before it.
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public ShortcutWidgetDO getOneByAppWidgetId(int appWidgetId) {
        ShortcutWidgetDO _result = null;
        String _sql = "SELECT * FROM shortcut_widgets WHERE app_widget_id = ?";
        // Pooled query sized for one argument; release in the finally block returns it to the
        // pool.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, appWidgetId);
        this.db.assertNotSuspendingTransaction();
        Cursor _cursor = this.db.query(_statement, null);
        try {
            // Columns are found by name, so the mapping does not depend on the column order SELECT
            // * returns; a missing column throws instead of reading the wrong cell.
            int _cursorIndexOfAppWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_id");
            int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
            int _cursorIndexOfSmartShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "smart_shortcuts");
            int _cursorIndexOfFilledShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_shortcuts");
            int _cursorIndexOfFilledSmartShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_smart_shortcuts");
            int _cursorIndexOfAdditionalShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "additional_shortcuts");
            int _cursorIndexOfOriginWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_widget_id");
            // Only the first row is read. An empty result leaves _result null, so an unknown id
            // returns null.
            if (_cursor.moveToFirst()) {
                int _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId);
                String _tmpShortcuts;
                // isNull is checked first so that a NULL column always maps to a Java null; the
                // same check guards each text column below.
                if (_cursor.isNull(_cursorIndexOfShortcuts)) {
                    _tmpShortcuts = null;
                } else {
                    _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
                }

                String _tmpSmartShortcuts;
                if (_cursor.isNull(_cursorIndexOfSmartShortcuts)) {
                    _tmpSmartShortcuts = null;
                } else {
                    _tmpSmartShortcuts = _cursor.getString(_cursorIndexOfSmartShortcuts);
                }

                String _tmpFilledShortcuts;
                if (_cursor.isNull(_cursorIndexOfFilledShortcuts)) {
                    _tmpFilledShortcuts = null;
                } else {
                    _tmpFilledShortcuts = _cursor.getString(_cursorIndexOfFilledShortcuts);
                }

                String _tmpFilledSmartShortcuts;
                if (_cursor.isNull(_cursorIndexOfFilledSmartShortcuts)) {
                    _tmpFilledSmartShortcuts = null;
                } else {
                    _tmpFilledSmartShortcuts = _cursor.getString(_cursorIndexOfFilledSmartShortcuts);
                }

                String _tmpAdditionalShortcuts;
                if (_cursor.isNull(_cursorIndexOfAdditionalShortcuts)) {
                    _tmpAdditionalShortcuts = null;
                } else {
                    _tmpAdditionalShortcuts = _cursor.getString(_cursorIndexOfAdditionalShortcuts);
                }

                int _tmpOriginWidgetId = _cursor.getInt(_cursorIndexOfOriginWidgetId);
                // Constructor arguments must follow this order: both ids are ints, so swapping
                // appWidgetId and originWidgetId would still compile.
                _result = new ShortcutWidgetDO(_tmpAppWidgetId, _tmpShortcuts, _tmpSmartShortcuts, _tmpFilledShortcuts, _tmpFilledSmartShortcuts, _tmpAdditionalShortcuts, _tmpOriginWidgetId);
            }

            return _result;
        } finally {
            // Closing the cursor and releasing the query both run even if mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ShortcutWidgetDO getLastWidget() {
        ShortcutWidgetDO _result = null;
        // DESC with LIMIT 1 keeps only the row with the largest app_widget_id; for ids 5, 12 and 8
        // it returns the row for 12.
        String _sql = "SELECT * FROM shortcut_widgets ORDER BY app_widget_id DESC LIMIT 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        Cursor _cursor = this.db.query(_statement, null);
        try {
            int _cursorIndexOfAppWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_id");
            int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
            int _cursorIndexOfSmartShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "smart_shortcuts");
            int _cursorIndexOfFilledShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_shortcuts");
            int _cursorIndexOfFilledSmartShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_smart_shortcuts");
            int _cursorIndexOfAdditionalShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "additional_shortcuts");
            int _cursorIndexOfOriginWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_widget_id");
            // The row is mapped the same way as in getOneByAppWidgetId; an empty table returns
            // null.
            if (_cursor.moveToFirst()) {
                int _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId);
                String _tmpShortcuts;
                if (_cursor.isNull(_cursorIndexOfShortcuts)) {
                    _tmpShortcuts = null;
                } else {
                    _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
                }

                String _tmpSmartShortcuts;
                if (_cursor.isNull(_cursorIndexOfSmartShortcuts)) {
                    _tmpSmartShortcuts = null;
                } else {
                    _tmpSmartShortcuts = _cursor.getString(_cursorIndexOfSmartShortcuts);
                }

                String _tmpFilledShortcuts;
                if (_cursor.isNull(_cursorIndexOfFilledShortcuts)) {
                    _tmpFilledShortcuts = null;
                } else {
                    _tmpFilledShortcuts = _cursor.getString(_cursorIndexOfFilledShortcuts);
                }

                String _tmpFilledSmartShortcuts;
                if (_cursor.isNull(_cursorIndexOfFilledSmartShortcuts)) {
                    _tmpFilledSmartShortcuts = null;
                } else {
                    _tmpFilledSmartShortcuts = _cursor.getString(_cursorIndexOfFilledSmartShortcuts);
                }

                String _tmpAdditionalShortcuts;
                if (_cursor.isNull(_cursorIndexOfAdditionalShortcuts)) {
                    _tmpAdditionalShortcuts = null;
                } else {
                    _tmpAdditionalShortcuts = _cursor.getString(_cursorIndexOfAdditionalShortcuts);
                }

                int _tmpOriginWidgetId = _cursor.getInt(_cursorIndexOfOriginWidgetId);
                _result = new ShortcutWidgetDO(_tmpAppWidgetId, _tmpShortcuts, _tmpSmartShortcuts, _tmpFilledShortcuts, _tmpFilledSmartShortcuts, _tmpAdditionalShortcuts, _tmpOriginWidgetId);
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ShortcutWidgetDO> getMany() {
        // There is no ORDER BY, so the list comes back in whatever order SQLite returns the rows.
        String _sql = "SELECT * FROM shortcut_widgets";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        Cursor _cursor = this.db.query(_statement, null);
        try {
            int _cursorIndexOfAppWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_id");
            int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
            int _cursorIndexOfSmartShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "smart_shortcuts");
            int _cursorIndexOfFilledShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_shortcuts");
            int _cursorIndexOfFilledSmartShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "filled_smart_shortcuts");
            int _cursorIndexOfAdditionalShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "additional_shortcuts");
            int _cursorIndexOfOriginWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_widget_id");
            // The list is presized to the row count. moveToNext starts before the first row, so
            // the loop visits every row, and an empty table returns an empty list, never null.
            List<ShortcutWidgetDO> _result = new ArrayList<>(_cursor.getCount());

            while(_cursor.moveToNext()) {
                ShortcutWidgetDO _item;
                int _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId);
                String _tmpShortcuts;
                if (_cursor.isNull(_cursorIndexOfShortcuts)) {
                    _tmpShortcuts = null;
                } else {
                    _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
                }

                String _tmpSmartShortcuts;
                if (_cursor.isNull(_cursorIndexOfSmartShortcuts)) {
                    _tmpSmartShortcuts = null;
                } else {
                    _tmpSmartShortcuts = _cursor.getString(_cursorIndexOfSmartShortcuts);
                }

                String _tmpFilledShortcuts;
                if (_cursor.isNull(_cursorIndexOfFilledShortcuts)) {
                    _tmpFilledShortcuts = null;
                } else {
                    _tmpFilledShortcuts = _cursor.getString(_cursorIndexOfFilledShortcuts);
                }

                String _tmpFilledSmartShortcuts;
                if (_cursor.isNull(_cursorIndexOfFilledSmartShortcuts)) {
                    _tmpFilledSmartShortcuts = null;
                } else {
                    _tmpFilledSmartShortcuts = _cursor.getString(_cursorIndexOfFilledSmartShortcuts);
                }

                String _tmpAdditionalShortcuts;
                if (_cursor.isNull(_cursorIndexOfAdditionalShortcuts)) {
                    _tmpAdditionalShortcuts = null;
                } else {
                    _tmpAdditionalShortcuts = _cursor.getString(_cursorIndexOfAdditionalShortcuts);
                }

                int _tmpOriginWidgetId = _cursor.getInt(_cursorIndexOfOriginWidgetId);
                // A new object is built for each row and appended, so the list holds one entry per
                // row in cursor order.
                _item = new ShortcutWidgetDO(_tmpAppWidgetId, _tmpShortcuts, _tmpSmartShortcuts, _tmpFilledShortcuts, _tmpFilledSmartShortcuts, _tmpAdditionalShortcuts, _tmpOriginWidgetId);
                _result.add(_item);
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
