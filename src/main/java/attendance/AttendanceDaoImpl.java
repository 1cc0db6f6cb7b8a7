/*
 * Stores and reads attendance records with Room. An insert runs the entity through
 * AttendanceInsertAdapter inside a transaction. A query returns the rows that match one work id
 * and one attendance type, mapped back into AttendanceData objects. The constructor builds the
 * adapter on the same database, so reads and writes share one database instance. Boolean fields
 * are kept as integer columns: the adapter writes 1 or 0, and this class reads any nonzero value
 * back as true and a NULL back as null.
 */
package attendance;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;

import com.miui.personalassistant.service.zalneza.attendance.entity.AttendanceData;
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase_Impl;

import java.util.ArrayList;

/**
 * Room DAO implementation for AttendanceData; the database field is used for transactions and
 * queries, and the adapter for inserts.
 */
public final class AttendanceDaoImpl implements AttendanceDao {
    public final AppDatabase_Impl database;
    public final AttendanceInsertAdapter insertAdapter;

    @Override
    public final void insertAttendance(AttendanceData attendance) {
        RoomDatabase database = this.database;
        // Room's guard against making this blocking call while a suspending transaction is open.
        database.assertNotSuspendingTransaction();
        // If the insert throws, setTransactionSuccessful is skipped, so endTransaction in the
        // finally block rolls the insert back instead of committing it.
        database.beginTransaction();
        try {
            this.insertAdapter.insert(attendance);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final ArrayList<AttendanceData> queryAttendance(String workId, Integer workAttendanceType) {
        // The statement comes from Room's pool with room for two bind arguments, and the finally
        // block at the end returns it to the pool.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM AttendanceData WHERE workId = ? AND workAttendanceType = ?", 2);
        // A null workId binds SQL NULL, and in SQL `workId = NULL` never matches, so a null id
        // gives an empty list.
        if (workId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, workId);
        }
        // The Integer is unboxed here, so a null workAttendanceType throws NullPointerException
        // before the query runs.
        _statement.bindLong(2, workAttendanceType.intValue());
        RoomDatabase database = this.database;
        database.assertNotSuspendingTransaction();
        Cursor _cursor = database.query(_statement, null);
        try {
            // Each column index is looked up once by name before the loop, and the lookup throws
            // if the column is absent from the result.
            int _cursorIndexOfWorkId = CursorUtil.getColumnIndexOrThrow(_cursor, "workId");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfAttendanceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "attendanceTime");
            int _cursorIndexOfIsNearCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "isNearCompany");
            int _cursorIndexOfHasCompanyAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "hasCompanyAddress");
            int _cursorIndexOfPredictNearCompanyStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "predictNearCompanyStatus");
            int _cursorIndexOfWorkAttendanceType = CursorUtil.getColumnIndexOrThrow(_cursor, "workAttendanceType");
            int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgName");
            int _cursorIndexOfPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg");
            int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "complete");
            int _cursorIndexOfInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "instanceId");
            // The list is sized to the cursor's row count up front; an empty result gives an empty
            // list, never null.
            ArrayList<AttendanceData> it = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String tmpWorkId = _cursor.isNull(_cursorIndexOfWorkId) ? null : _cursor.getString(_cursorIndexOfWorkId);
                String tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                Long tmpAttendanceTime = _cursor.isNull(_cursorIndexOfAttendanceTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfAttendanceTime));
                // SQLite has no boolean type, so the flag is read as an int: 0 becomes false, any
                // other value (for example 2) becomes true, and NULL stays null.
                Integer nearCompanyValue = _cursor.isNull(_cursorIndexOfIsNearCompany) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfIsNearCompany));
                // This is declared inside the loop, so it starts as true for every row and only
                // flips when the stored value is exactly 0; a stored 5 yields true, and a NULL
                // column leaves tmpHasCompanyAddress null.
                boolean hasCompanyAddress = true;
                Boolean tmpIsNearCompany = nearCompanyValue == null ? null : Boolean.valueOf(nearCompanyValue.intValue() != 0);
                Integer companyAddressValue = _cursor.isNull(_cursorIndexOfHasCompanyAddress) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfHasCompanyAddress));
                Boolean tmpHasCompanyAddress = null;
                if (companyAddressValue != null) {
                    if (companyAddressValue.intValue() == 0) {
                        hasCompanyAddress = false;
                    }
                    tmpHasCompanyAddress = hasCompanyAddress;
                }
                String tmpPredictNearCompanyStatus = _cursor.isNull(_cursorIndexOfPredictNearCompanyStatus) ? null : _cursor.getString(_cursorIndexOfPredictNearCompanyStatus);
                int tmpWorkAttendanceType = _cursor.getInt(_cursorIndexOfWorkAttendanceType);
                String tmpPkgName = _cursor.isNull(_cursorIndexOfPkgName) ? null : _cursor.getString(_cursorIndexOfPkgName);
                String tmpPkg = _cursor.isNull(_cursorIndexOfPkg) ? null : _cursor.getString(_cursorIndexOfPkg);
                Integer tmpComplete = _cursor.isNull(_cursorIndexOfComplete) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfComplete));
                String tmpInstanceId = _cursor.isNull(_cursorIndexOfInstanceId) ? null : _cursor.getString(_cursorIndexOfInstanceId);
                // The constructor arguments follow the column order of the table, which is also
                // the order that AttendanceInsertAdapter binds.
                it.add(new AttendanceData(tmpWorkId, tmpName, tmpAttendanceTime, tmpIsNearCompany, tmpHasCompanyAddress, tmpPredictNearCompanyStatus, tmpWorkAttendanceType, tmpPkgName, tmpPkg, tmpComplete, tmpInstanceId));
            }
            return it;
        } finally {
            // The cursor is closed and the statement released even if the mapping throws part way
            // through.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The adapter gets the same database, so inserts and queries go through one connection source.
     */
    public AttendanceDaoImpl(AppDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new AttendanceInsertAdapter(database);
    }
}
