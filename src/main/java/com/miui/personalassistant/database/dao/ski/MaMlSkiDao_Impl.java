/*
 * Stores and reads score and rank records in the ski_max_rank table of a Room database, for the
 * MaMlSkiDao interface. Each record holds an id, a uniqueId, the numbers score, rank and rankType,
 * and five nullable place names. The constructor builds an insert adapter and an update adapter.
 * insert and update each run one adapter call inside their own transaction, while query reads a
 * single row by uniqueId into a new SkiScoreRankDbBean. Updates match rows by id, so the bean must
 * carry the stored id, as one returned by query does.
 */
package com.miui.personalassistant.database.dao.ski;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.service.ski.bean.SkiScoreRankDbBean;

import java.util.Collections;
import java.util.List;

public final class MaMlSkiDao_Impl implements MaMlSkiDao {
    /**
     * Database that both adapters and query run against.
     */
    private final RoomDatabase db;

    /**
     * Insert adapter built once; OR REPLACE in its SQL means a conflicting existing row is deleted
     * and the new one written in its place.
     */
    private final EntityInsertionAdapter<SkiScoreRankDbBean> insertionAdapterOfSkiScoreRankDbBean;

    /**
     * Update adapter that matches rows by id and rewrites every column.
     */
    private final EntityDeletionOrUpdateAdapter<SkiScoreRankDbBean> updateAdapterOfSkiScoreRankDbBean;

    public MaMlSkiDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapterOfSkiScoreRankDbBean = new EntityInsertionAdapter<SkiScoreRankDbBean>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) sends NULL to the id column when the bound id is 0 and the value as
                // given otherwise; for example, id 0 stores NULL and id 7 stores 7.
                return "INSERT OR REPLACE INTO `ski_max_rank` (`id`,`uniqueId`,`score`,`rank`,`rankType`,`country`,`province`,`city`,`district`,`street`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SkiScoreRankDbBean value) {
                // Parameter 1 is the id that nullif checks; parameters 2 to 10 follow the column
                // list in order.
                stmt.bindLong(1, value.id);
                if (value.uniqueId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.uniqueId);
                }
                // score, rank and rankType have no null branch and are always bound as numbers.
                stmt.bindLong(3, value.score);
                stmt.bindLong(4, value.rank);
                stmt.bindLong(5, value.rankType);
                if (value.country == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.country);
                }
                if (value.province == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.province);
                }
                if (value.city == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.city);
                }
                if (value.district == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.district);
                }
                if (value.street == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.street);
                }
            }
        };
        this.updateAdapterOfSkiScoreRankDbBean = new EntityDeletionOrUpdateAdapter<SkiScoreRankDbBean>(__db) {
            @Override
            public String createQuery() {
                // Matched by id, not uniqueId; OR REPLACE deletes any other row that would clash
                // with the new values, so the update succeeds instead of failing.
                return "UPDATE OR REPLACE `ski_max_rank` SET `id` = ?,`uniqueId` = ?,`score` = ?,`rank` = ?,`rankType` = ?,`country` = ?,`province` = ?,`city` = ?,`district` = ?,`street` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SkiScoreRankDbBean value) {
                stmt.bindLong(1, value.id);
                if (value.uniqueId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.uniqueId);
                }
                stmt.bindLong(3, value.score);
                stmt.bindLong(4, value.rank);
                stmt.bindLong(5, value.rankType);
                if (value.country == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.country);
                }
                if (value.province == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.province);
                }
                if (value.city == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.city);
                }
                if (value.district == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.district);
                }
                if (value.street == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.street);
                }
                // Parameter 11 is the WHERE id. It equals parameter 1, so the key never changes,
                // and a bean whose id has no row updates nothing.
                stmt.bindLong(11, value.id);
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        // No type converters are listed; every field is bound and read as a number or a String.
        return Collections.emptyList();
    }

    @Override
    public void insert(SkiScoreRankDbBean skiScoreMaxRankDbBean) {
        this.db.assertNotSuspendingTransaction();
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back. The new row id is not written back into the bean.
        this.db.beginTransaction();
        try {
            this.insertionAdapterOfSkiScoreRankDbBean.insert(skiScoreMaxRankDbBean);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public SkiScoreRankDbBean query(String uniqueId) {
        SkiScoreRankDbBean _result = null;
        String _sql = "SELECT * FROM ski_max_rank WHERE uniqueId = ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null uniqueId is bound as NULL, and in SQL "uniqueId = NULL" matches no row, so the
        // method then returns null.
        if (uniqueId == null) _statement.bindNull(1); else _statement.bindString(1, uniqueId);
        this.db.assertNotSuspendingTransaction();
        Cursor _cursor = this.db.query(_statement, null);
        try {
            // Columns are found by name, so the mapping does not depend on column order; a missing
            // column throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
            final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
            final int _cursorIndexOfRankType = CursorUtil.getColumnIndexOrThrow(_cursor, "rankType");
            final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
            final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            final int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
            final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
            // Only the first matching row is read, and the query has no ORDER BY to choose among
            // duplicates. With no match, the result stays null.
            if (_cursor.moveToFirst()) {
                // The bean is built empty and filled field by field, including id, which update
                // later needs.
                _result = new SkiScoreRankDbBean();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                // isNull is checked first so that a NULL text column always becomes a Java null;
                // the same check guards each place name below.
                if (_cursor.isNull(_cursorIndexOfUniqueId)) {
                    _result.uniqueId = null;
                } else {
                    _result.uniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                }
                // The numeric columns are read with getInt and have no null check.
                _result.score = _cursor.getInt(_cursorIndexOfScore);
                _result.rank = _cursor.getInt(_cursorIndexOfRank);
                _result.rankType = _cursor.getInt(_cursorIndexOfRankType);
                if (_cursor.isNull(_cursorIndexOfCountry)) {
                    _result.country = null;
                } else {
                    _result.country = _cursor.getString(_cursorIndexOfCountry);
                }
                if (_cursor.isNull(_cursorIndexOfProvince)) {
                    _result.province = null;
                } else {
                    _result.province = _cursor.getString(_cursorIndexOfProvince);
                }
                if (_cursor.isNull(_cursorIndexOfCity)) {
                    _result.city = null;
                } else {
                    _result.city = _cursor.getString(_cursorIndexOfCity);
                }
                if (_cursor.isNull(_cursorIndexOfDistrict)) {
                    _result.district = null;
                } else {
                    _result.district = _cursor.getString(_cursorIndexOfDistrict);
                }
                if (_cursor.isNull(_cursorIndexOfStreet)) {
                    _result.street = null;
                } else {
                    _result.street = _cursor.getString(_cursorIndexOfStreet);
                }
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query both run even if mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void update(SkiScoreRankDbBean skiScoreMaxRankDbBean) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // handle runs the single update under the same commit-or-roll-back pattern as insert.
            this.updateAdapterOfSkiScoreRankDbBean.handle(skiScoreMaxRankDbBean);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }
}
