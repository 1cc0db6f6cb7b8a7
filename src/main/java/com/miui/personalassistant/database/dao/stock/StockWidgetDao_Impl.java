/*
 * Stores and reads StockWidgetDO rows in the stock_widgets table, keyed on app_widget_id,
 * implementing StockWidgetDao. The constructor builds an insert-or-ignore adapter, two update
 * adapters that differ only in their conflict clause, and a pooled delete statement. updateOne
 * uses the OR IGNORE updater and updateMany the OR REPLACE one. Each write asserts it is not
 * inside a suspending transaction, then begins a transaction, runs, marks it successful and ends
 * it in finally, so a failure rolls back. Reads bind into a pooled query, map columns by name, and
 * close the cursor and release the query in finally.
 */
package com.miui.personalassistant.database.dao.stock;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.database.entity.stock.StockWidgetDO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StockWidgetDao_Impl implements StockWidgetDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<StockWidgetDO> __insertionAdapterOfStockWidgetDO;

    /**
     * Update with OR IGNORE; only updateOne uses it.
     */
    private final EntityDeletionOrUpdateAdapter<StockWidgetDO> __updateAdapterOfStockWidgetDO;

    /**
     * Same UPDATE as the field above but with OR REPLACE; only updateMany uses it.
     */
    private final EntityDeletionOrUpdateAdapter<StockWidgetDO> __updateAdapterOfStockWidgetDO_1;

    /**
     * Compiled once and shared through acquire and release across calls to deleteOneByAppWidgetId.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteOneByAppWidgetId;

    public StockWidgetDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfStockWidgetDO = new EntityInsertionAdapter<StockWidgetDO>(__db) {
            public String createQuery() {
                // OR IGNORE means inserting a row that breaks a constraint, such as an existing
                // app_widget_id, is skipped silently and the stored row is kept.
                return "INSERT OR IGNORE INTO `stock_widgets` (`app_widget_id`,`origin_widget_id`,`follow_symbols`,`display_symbols`) VALUES (?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement statement, StockWidgetDO value) {
                // Both widget ids are primitive ints and are always bound, so these two columns
                // never receive NULL from this adapter.
                statement.bindLong(1, value.getAppWidgetId());
                statement.bindLong(2, value.getOriginWidgetId());
                if (value.getFollow() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getFollow());
                }
                if (value.getDisplay() == null) {
                    statement.bindNull(4);
                    return;
                }
                statement.bindString(4, value.getDisplay());
            }
        };
        this.__updateAdapterOfStockWidgetDO = new EntityDeletionOrUpdateAdapter<StockWidgetDO>(__db) {
            public String createQuery() {
                // On a constraint clash OR IGNORE skips just that row; app_widget_id is set to its
                // own value, so the key of the matched row never changes.
                return "UPDATE OR IGNORE `stock_widgets` SET `app_widget_id` = ?,`origin_widget_id` = ?,`follow_symbols` = ?,`display_symbols` = ? WHERE `app_widget_id` = ?";
            }

            public void bind(SupportSQLiteStatement statement, StockWidgetDO value) {
                statement.bindLong(1, value.getAppWidgetId());
                statement.bindLong(2, value.getOriginWidgetId());
                if (value.getFollow() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getFollow());
                }
                if (value.getDisplay() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getDisplay());
                }
                // The fifth placeholder is the WHERE key, bound from the same getter as
                // placeholder 1.
                statement.bindLong(5, value.getAppWidgetId());
            }
        };
        this.__updateAdapterOfStockWidgetDO_1 = new EntityDeletionOrUpdateAdapter<StockWidgetDO>(__db) {
            public String createQuery() {
                // With OR REPLACE, a row that would clash with this update is deleted so the
                // update can proceed, unlike the OR IGNORE variant above.
                return "UPDATE OR REPLACE `stock_widgets` SET `app_widget_id` = ?,`origin_widget_id` = ?,`follow_symbols` = ?,`display_symbols` = ? WHERE `app_widget_id` = ?";
            }

            public void bind(SupportSQLiteStatement statement, StockWidgetDO value) {
                statement.bindLong(1, value.getAppWidgetId());
                statement.bindLong(2, value.getOriginWidgetId());
                if (value.getFollow() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getFollow());
                }
                if (value.getDisplay() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getDisplay());
                }
                statement.bindLong(5, value.getAppWidgetId());
            }
        };
        this.__preparedStmtOfDeleteOneByAppWidgetId = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String query = "DELETE FROM stock_widgets WHERE app_widget_id = ?";
                return query;
            }
        };
    }

    @Override
    public void insertOne(StockWidgetDO stockWidget) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfStockWidgetDO.insert(stockWidget);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void updateMany(List<StockWidgetDO> stockWidgets) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Uses the OR REPLACE updater, so the whole batch replaces clashing rows rather than
            // skipping them; every element runs in one transaction.
            this.__updateAdapterOfStockWidgetDO_1.handleMultiple(stockWidgets);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void updateOne(StockWidgetDO stockWidget) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Uses the OR IGNORE updater; a widget id with no stored row changes nothing, and the
            // affected-row count is discarded.
            this.__updateAdapterOfStockWidgetDO.handle(stockWidget);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteOneByAppWidgetId(int appWidgetId) {
        this.__db.assertNotSuspendingTransaction();
        // Acquired and bound before the transaction; the finally block releases it after
        // endTransaction, even when the delete throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteOneByAppWidgetId.acquire();
        _stmt.bindLong(1, appWidgetId);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteOneByAppWidgetId.release(_stmt);
        }
    }

    @Override
    public void deleteManyByAppWidgetIds(List<Integer> appWidgetIds) {
        this.__db.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = new StringBuilder();
        // The IN list grows with the input, e.g. two widget ids give IN (?,?), so the SQL is
        // rebuilt on every call.
        _stringBuilder.append("DELETE FROM stock_widgets WHERE app_widget_id IN (");
        int _inputSize = appWidgetIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        // A fresh statement per call, not the shared one, because its SQL text depends on the list
        // length.
        SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
        int _argIndex = 1;
        for (Integer _item : appWidgetIds) {
            // intValue on a null element throws NullPointerException before the transaction
            // begins, so nothing is deleted in that case.
            _stmt.bindLong(_argIndex, _item.intValue());
            _argIndex++;
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public StockWidgetDO getOneById(int id) {
        // The parameter is named id but is matched against app_widget_id.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM stock_widgets WHERE app_widget_id = ?", 1);
        statement.bindLong(1, id);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = this.__db.query(statement, null);
        try {
            int _cursorIndexOfAppWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_id");
            int _cursorIndexOfOriginWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_widget_id");
            int _cursorIndexOfFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "follow_symbols");
            int _cursorIndexOfDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "display_symbols");
            StockWidgetDO _result;
            // Only the first row is read; when no row matches, moveToFirst is false and the method
            // returns null instead of throwing.
            if (_cursor.moveToFirst()) {
                int _tmpAppWidgetId;
                // Read without a NULL check, because both widget id fields are primitive ints in
                // StockWidgetDO.
                _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId);
                int _tmpOriginWidgetId;
                _tmpOriginWidgetId = _cursor.getInt(_cursorIndexOfOriginWidgetId);
                String _tmpFollow;
                // Text columns are checked for NULL so they map to null Strings rather than
                // failing or yielding empty text.
                if (_cursor.isNull(_cursorIndexOfFollow)) {
                    _tmpFollow = null;
                } else {
                    _tmpFollow = _cursor.getString(_cursorIndexOfFollow);
                }
                String _tmpDisplay;
                if (_cursor.isNull(_cursorIndexOfDisplay)) {
                    _tmpDisplay = null;
                } else {
                    _tmpDisplay = _cursor.getString(_cursorIndexOfDisplay);
                }
                _result = new StockWidgetDO(_tmpAppWidgetId, _tmpOriginWidgetId, _tmpFollow, _tmpDisplay);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            statement.release();
        }
    }

    @Override
    public List<StockWidgetDO> getMany() {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM stock_widgets", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = this.__db.query(statement, null);
        try {
            int _cursorIndexOfAppWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_id");
            int _cursorIndexOfOriginWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_widget_id");
            int _cursorIndexOfFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "follow_symbols");
            int _cursorIndexOfDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "display_symbols");
            // Presized to the row count; rows come in SQLite's order, since the query has no ORDER
            // BY.
            ArrayList<StockWidgetDO> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                int _tmpAppWidgetId;
                _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId);
                int _tmpOriginWidgetId;
                _tmpOriginWidgetId = _cursor.getInt(_cursorIndexOfOriginWidgetId);
                String _tmpFollow;
                if (_cursor.isNull(_cursorIndexOfFollow)) {
                    _tmpFollow = null;
                } else {
                    _tmpFollow = _cursor.getString(_cursorIndexOfFollow);
                }
                String _tmpDisplay;
                if (_cursor.isNull(_cursorIndexOfDisplay)) {
                    _tmpDisplay = null;
                } else {
                    _tmpDisplay = _cursor.getString(_cursorIndexOfDisplay);
                }
                StockWidgetDO _item = new StockWidgetDO(_tmpAppWidgetId, _tmpOriginWidgetId, _tmpFollow, _tmpDisplay);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            statement.release();
        }
    }

    /**
     * Empty, because no column in stock_widgets needs a type converter; each maps straight to int
     * or String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
