/*
 * Stores and reads StockDO rows in the stocks table of a Room database, implementing StockDao. The
 * constructor builds three reusable statements: an insert-or-replace adapter, an id-keyed update
 * adapter for StockDOPartial values, and a pooled single-row delete. Each write first asserts it
 * is not running inside a suspending transaction. It then runs in its own transaction, which is
 * marked successful only after the statement returns, so a thrown exception rolls the write back.
 * Each read acquires a pooled RoomSQLiteQuery, maps every cursor row to a new StockDO by column
 * name, and closes the cursor and releases the query in a finally block.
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

import com.miui.personalassistant.database.entity.stock.StockDO;
import com.miui.personalassistant.database.entity.stock.StockDOPartial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


public final class StockDao_Impl implements StockDao {
    /**
     * Database that every statement, query and transaction in this class goes through; it is
     * shared with the adapters built in the constructor.
     */
    private final RoomDatabase __db;

    /**
     * On a conflict, OR REPLACE deletes the clashing row and inserts the new one, so inserting an
     * existing id overwrites that row instead of failing.
     */
    private final EntityInsertionAdapter<StockDO> __insertionAdapterOfStockDO;

    /**
     * Writes a StockDOPartial into stocks as if it were a StockDO, matching the row to change by
     * its id.
     */
    private final EntityDeletionOrUpdateAdapter<StockDOPartial> __updateAdapterOfStockDOPartialAsStockDO;

    /**
     * Prepared once and handed out through acquire and release, so repeated single deletes reuse
     * one compiled statement where possible.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteOneById;

    public StockDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfStockDO = new EntityInsertionAdapter<StockDO>(__db) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `stocks` (`id`,`symbol`,`stock`) VALUES (?,?,?)";
            }

            public void bind(SupportSQLiteStatement statement, StockDO value) {
                // A null id is bound as SQL NULL; what key the row then gets depends on the stocks
                // table definition.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    // The id is narrowed to int before binding as long, which keeps the same value
                    // because it is already an Integer.
                    statement.bindLong(1, value.getId().intValue());
                }
                if (value.getSymbol() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getSymbol());
                }
                if (value.getStock() == null) {
                    statement.bindNull(3);
                    return;
                }
                statement.bindString(3, value.getStock());
            }
        };
        this.__updateAdapterOfStockDOPartialAsStockDO = new EntityDeletionOrUpdateAdapter<StockDOPartial>(__db) {
            public String createQuery() {
                // The id is set to itself and also used in the WHERE clause, so an update never
                // moves a row to a new key.
                return "UPDATE OR REPLACE `stocks` SET `id` = ?,`stock` = ?,`symbol` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement statement, StockDOPartial value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId().intValue());
                }
                if (value.getStock() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getStock());
                }
                if (value.getSymbol() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getSymbol());
                }
                // Binding the same id again fills the WHERE placeholder; a null id here binds
                // NULL, and id = NULL is never true in SQL, so that value changes no row.
                if (value.getId() == null) {
                    statement.bindNull(4);
                    return;
                }
                statement.bindLong(4, value.getId().intValue());
            }
        };
        this.__preparedStmtOfDeleteOneById = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Written without backticks, unlike the adapter queries; the single placeholder is
                // filled per call in deleteOneById.
                String query = "DELETE FROM stocks WHERE id = ?";
                return query;
            }
        };
    }

    @Override
    public void insertOne(StockDO stock) {
        this.__db.assertNotSuspendingTransaction();
        // Begin, mark successful, then end in finally: if insert throws, setTransactionSuccessful
        // is skipped and endTransaction rolls the insert back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfStockDO.insert(stock);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insertMany(List<StockDO> stocks) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // All rows in the list go in one transaction, so a failure on any element rolls back
            // the ones already inserted.
            this.__insertionAdapterOfStockDO.insert(stocks);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void updateMany(List<StockDOPartial> stocks) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Each element runs the UPDATE in turn; an element whose id matches no row changes
            // nothing. The affected-row count returned by handleMultiple is discarded.
            this.__updateAdapterOfStockDOPartialAsStockDO.handleMultiple(stocks);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteOneById(int id) {
        this.__db.assertNotSuspendingTransaction();
        // Binding happens before the transaction starts; release in the finally block returns the
        // statement to the shared holder even if the delete throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteOneById.acquire();
        _stmt.bindLong(1, id);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteOneById.release(_stmt);
        }
    }

    @Override
    public void deleteManyByIds(List<Integer> ids) {
        this.__db.assertNotSuspendingTransaction();
        // The IN list must be built per call because its length follows the input, e.g. three ids
        // give IN (?,?,?).
        StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("DELETE FROM stocks WHERE id IN (");
        int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        // Compiled fresh for each call instead of being pooled, since the SQL text changes with
        // the list size.
        SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
        int _argIndex = 1;
        for (Integer _item : ids) {
            // Placeholders are numbered from 1 in list order; intValue on a null element throws
            // NullPointerException, so the list must hold no nulls.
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
    public List<StockDO> getMany() {
        // Zero bound arguments; the pooled query object must be released after use, which the
        // finally block does.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM stocks", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = this.__db.query(statement, null);
        try {
            // Columns are looked up by name, not position, and a missing column throws instead of
            // returning -1.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol");
            int _cursorIndexOfStock = CursorUtil.getColumnIndexOrThrow(_cursor, "stock");
            // Presized to the cursor's row count so the list does not grow while rows are added.
            ArrayList<StockDO> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Integer _tmpId;
                // Each column is checked for NULL first, so an empty id becomes a null Integer
                // rather than the 0 that getInt would return.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                String _tmpSymbol;
                if (_cursor.isNull(_cursorIndexOfSymbol)) {
                    _tmpSymbol = null;
                } else {
                    _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
                }
                String _tmpStock;
                if (_cursor.isNull(_cursorIndexOfStock)) {
                    _tmpStock = null;
                } else {
                    _tmpStock = _cursor.getString(_cursorIndexOfStock);
                }
                StockDO _item = new StockDO(_tmpId, _tmpSymbol, _tmpStock);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, on both the normal and the
            // exceptional path.
            _cursor.close();
            statement.release();
        }
    }

    @Override
    public List<StockDO> getManyOrderById() {
        // Newest ids first: rows with ids 1, 4 and 7 come back as 7, 4, 1. Mapping is identical to
        // getMany.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM stocks ORDER BY id DESC", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = this.__db.query(statement, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol");
            int _cursorIndexOfStock = CursorUtil.getColumnIndexOrThrow(_cursor, "stock");
            ArrayList<StockDO> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Integer _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                String _tmpSymbol;
                if (_cursor.isNull(_cursorIndexOfSymbol)) {
                    _tmpSymbol = null;
                } else {
                    _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
                }
                String _tmpStock;
                if (_cursor.isNull(_cursorIndexOfStock)) {
                    _tmpStock = null;
                } else {
                    _tmpStock = _cursor.getString(_cursorIndexOfStock);
                }
                StockDO _item = new StockDO(_tmpId, _tmpSymbol, _tmpStock);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            statement.release();
        }
    }

    @Override
    public List<StockDO> getManyOrderById(int n) {
        // Unlike the no-argument overload, this sorts ascending and caps the count: with ids 1, 4,
        // 7 and n = 2 the result is 1, 4. In SQLite a negative LIMIT means no limit, and n = 0
        // returns an empty list.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM stocks ORDER BY id LIMIT ?", 1);
        statement.bindLong(1, n);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = this.__db.query(statement, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol");
            int _cursorIndexOfStock = CursorUtil.getColumnIndexOrThrow(_cursor, "stock");
            ArrayList<StockDO> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Integer _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                String _tmpSymbol;
                if (_cursor.isNull(_cursorIndexOfSymbol)) {
                    _tmpSymbol = null;
                } else {
                    _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
                }
                String _tmpStock;
                if (_cursor.isNull(_cursorIndexOfStock)) {
                    _tmpStock = null;
                } else {
                    _tmpStock = _cursor.getString(_cursorIndexOfStock);
                }
                StockDO _item = new StockDO(_tmpId, _tmpSymbol, _tmpStock);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            statement.release();
        }
    }

    @Override
    public List<StockDO> getManyBySymbols(List<String> symbols) {
        StringBuilder _stringBuilder = new StringBuilder("SELECT * FROM stocks WHERE symbol IN (");
        int _inputSize = symbols.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        // One argument per symbol, e.g. ["A", "B"] builds IN (?,?) with an argument count of 2.
        int _argCount = 0 + _inputSize;
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : symbols) {
            // A null symbol is bound as NULL, which never matches in an IN list, so it adds no
            // rows; duplicate symbols do not duplicate rows either.
            if (_item == null) {
                statement.bindNull(_argIndex);
            } else {
                statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.__db.assertNotSuspendingTransaction();
        // Mapping below is the same as in getMany; result order is whatever SQLite returns, since
        // the query has no ORDER BY.
        Cursor _cursor = this.__db.query(statement, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol");
            int _cursorIndexOfStock = CursorUtil.getColumnIndexOrThrow(_cursor, "stock");
            ArrayList<StockDO> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Integer _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                String _tmpSymbol;
                if (_cursor.isNull(_cursorIndexOfSymbol)) {
                    _tmpSymbol = null;
                } else {
                    _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
                }
                String _tmpStock;
                if (_cursor.isNull(_cursorIndexOfStock)) {
                    _tmpStock = null;
                } else {
                    _tmpStock = _cursor.getString(_cursorIndexOfStock);
                }
                StockDO _item = new StockDO(_tmpId, _tmpSymbol, _tmpStock);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            statement.release();
        }
    }

    /**
     * An empty list: no type converters are needed, as every column maps directly to Integer or
     * String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
