/*
 * Data access for the feature_switch_info table, where each row pairs a featureKey with an enable
 * flag stored as an integer. Each read acquires a RoomSQLiteQuery, runs it on the database and
 * maps cursor rows to FeatureSwitchInfo objects. A finally block closes the cursor and releases
 * the query even when mapping throws. Writes go through the kind-0 insert and update adapters
 * inside a transaction, which is marked successful only after the adapter returns.
 */
package com.miui.personalassistant.service.zalneza.setting.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.miui.personalassistant.service.zalneza.common.db.AppDatabase_Impl;
import com.miui.personalassistant.service.zalneza.setting.entity.FeatureSwitchInfo;

import java.util.ArrayList;

public final class FeatureSwitchDaoImpl implements FeatureSwitchDao {
    public final AppDatabase_Impl database;
    public final SwitchAndFocusInsertAdapter insertAdapter;
    public final SwitchAndFocusUpdateAdapter updateAdapter;

    public FeatureSwitchDaoImpl(AppDatabase_Impl appDatabase_Impl) {
        this.database = appDatabase_Impl;
        // Kind 0 selects the feature_switch_info statements in both shared adapters. Other kinds
        // of the same adapters work on the travel focus notification table.
        this.insertAdapter = new SwitchAndFocusInsertAdapter(appDatabase_Impl, 0);
        this.updateAdapter = new SwitchAndFocusUpdateAdapter(appDatabase_Impl, 0);
    }

    @Override // com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDao
    public int countAll() {
        int count = 0;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM feature_switch_info", 0);
        // Throws if the calling thread is inside a suspending transaction, so this blocking query
        // never runs there.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(query, null);
        try {
            // COUNT(*) yields one row, so a table of 3 rows returns 3. An empty cursor would leave
            // count at 0.
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            return count;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDao
    public ArrayList queryAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM feature_switch_info", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(query, null);
        try {
            // Columns are looked up by name, so the mapping does not depend on the column order of
            // SELECT *. A missing column throws IllegalArgumentException.
            int keyIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "featureKey");
            int enableIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "enable");
            // The list is presized to the cursor's row count.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // A SQL NULL key becomes a null featureKey. Any non-zero enable value maps to
                // true, so a stored 1 gives true and 0 gives false.
                arrayList.add(new FeatureSwitchInfo(cursor.isNull(keyIndex) ? null : cursor.getString(keyIndex), cursor.getInt(enableIndex) != 0));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDao
    public ArrayList queryAllEnabled() {
        // The filter matches enable = 1, which is the value the insert and update adapters bind
        // for true.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM feature_switch_info WHERE enable = 1", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(query, null);
        try {
            int keyIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "featureKey");
            int enableIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "enable");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new FeatureSwitchInfo(cursor.isNull(keyIndex) ? null : cursor.getString(keyIndex), cursor.getInt(enableIndex) != 0));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDao
    public FeatureSwitchInfo queryByFeatureKey(String featureKey) {
        FeatureSwitchInfo featureSwitchInfo;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM feature_switch_info WHERE featureKey = ?", 1);
        query.bindString(1, featureKey);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = this.database.query(query, null);
        try {
            int keyIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "featureKey");
            int enableIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "enable");
            // Only the first matching row is mapped. When no row matches, the method returns null.
            if (cursor.moveToFirst()) {
                featureSwitchInfo = new FeatureSwitchInfo(cursor.isNull(keyIndex) ? null : cursor.getString(keyIndex), cursor.getInt(enableIndex) != 0);
            } else {
                featureSwitchInfo = null;
            }
            return featureSwitchInfo;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDao
    public long insert(FeatureSwitchInfo featureSwitchInfo) {
        this.database.assertNotSuspendingTransaction();
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the insert back. Otherwise endTransaction commits it.
        this.database.beginTransaction();
        try {
            // The statement is INSERT OR REPLACE, so a row that conflicts on a unique constraint
            // is replaced instead of failing. The returned value is the new row id.
            long insertAndReturnId = this.insertAdapter.insertAndReturnId(featureSwitchInfo);
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDao
    public void update(FeatureSwitchInfo featureSwitchInfo) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle runs the UPDATE OR ABORT statement matched on featureKey. A key with no
            // stored row changes nothing and still commits.
            this.updateAdapter.handle(featureSwitchInfo);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
