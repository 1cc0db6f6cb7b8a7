/*
 * Reads and writes car_data rows through Room. getAll maps each row of a query to a CarData, and
 * insert, insertAll and deleteAll run the adapters inside a database transaction. The first
 * constructor builds both adapters from the same database. Each method calls
 * assertNotSuspendingTransaction first and releases what it acquired (cursor, query or statement)
 * in a finally block. The methods cast the Object fields to the Room types, so they expect an
 * instance made by the database constructor.
 */
package app.drag;

import android.database.Cursor;
import android.util.SparseArray;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.travel.db.CarDataDao;
import cardata.CarDataDeletionAdapter;
import cardata.CarDataInsertionAdapter;

import dbutil.CursorUtils;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.core.overlay.AssistantOverlayService;
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase_Impl;
import com.miui.personalassistant.service.zalneza.travel.entity.CarData;

import java.util.ArrayList;
import java.util.List;

public final class CarDataDaoImpl implements CarDataDao {
    // The overlay constructor reuses these fields for the services and a SparseArray.
    public final Object database;
    public final Object insertionAdapter;
    public final Object deletionAdapter;

    public CarDataDaoImpl(AppDatabase_Impl appDatabase_Impl) {
        this.database = appDatabase_Impl;
        this.insertionAdapter = new CarDataInsertionAdapter(appDatabase_Impl);
        this.deletionAdapter = new CarDataDeletionAdapter(appDatabase_Impl);
    }

    @Override
    public final ArrayList getAll() {
        // The query takes no bind arguments, hence the count 0. The pooled query must go back
        // through release in the finally block.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM car_data", 0);
        RoomDatabase db = (AppDatabase_Impl) this.database;
        db.assertNotSuspendingTransaction();
        Cursor cursor = db.query(statement, null);
        try {
            // Columns are looked up by name, not by position, so the mapping holds whatever column
            // order SELECT * returns.
            int plateNumberIndex = CursorUtils.getColumnIndex(cursor, "plateNumber");
            int isNewEnergyIndex = CursorUtils.getColumnIndex(cursor, "isNewEnergy");
            int carNameIndex = CursorUtils.getColumnIndex(cursor, "carName");
            // The list is sized to the row count up front. An empty table yields an empty list,
            // not null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                String carName = null;
                String plateNumber = cursor.isNull(plateNumberIndex) ? null : cursor.getString(plateNumberIndex);
                // The value is stored as an integer and any nonzero value reads as true: 1 gives
                // true, 0 gives false.
                boolean isNewEnergy = cursor.getInt(isNewEnergyIndex) != 0;
                if (!cursor.isNull(carNameIndex)) {
                    carName = cursor.getString(carNameIndex);
                }
                arrayList.add(new CarData(plateNumber, isNewEnergy, carName));
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public final List insertAll(List list) {
        RoomDatabase db = (AppDatabase_Impl) this.database;
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            List<Long> ids = ((CarDataInsertionAdapter) this.insertionAdapter).insertAndReturnIdsList(list);
            // setTransactionSuccessful is reached only if the adapter returns normally. If the
            // adapter throws, endTransaction in finally rolls the inserts back, so the batch is
            // applied entirely or not at all.
            db.setTransactionSuccessful();
            return ids;
        } finally {
            db.endTransaction();
        }
    }

    public CarDataDaoImpl(AssistantOverlayService assistantOverlayService, AssistantOverlayService assistantOverlayService2) {
        this.insertionAdapter = assistantOverlayService;
        this.deletionAdapter = new SparseArray();
        this.database = assistantOverlayService2;
    }

    @Override
    public final long insert(CarData carData) {
        RoomDatabase db = (AppDatabase_Impl) this.database;
        db.assertNotSuspendingTransaction();
        // Same commit-or-rollback pattern as insertAll, for a single row. The returned value is
        // the row ID the adapter reports.
        db.beginTransaction();
        try {
            long id = ((CarDataInsertionAdapter) this.insertionAdapter).insertAndReturnId(carData);
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final void deleteAll() {
        RoomDatabase db = (AppDatabase_Impl) this.database;
        db.assertNotSuspendingTransaction();
        CarDataDeletionAdapter carDataDeletionAdapter = (CarDataDeletionAdapter) this.deletionAdapter;
        // The statement is acquired before the transaction begins and released after it ends in
        // the finally block. It therefore goes back to the adapter even if the update throws.
        SupportSQLiteStatement statement = carDataDeletionAdapter.acquire();
        db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            carDataDeletionAdapter.release(statement);
        }
    }
}
