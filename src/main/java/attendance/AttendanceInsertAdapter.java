/*
 * Maps one AttendanceData into the eleven placeholders of an INSERT OR REPLACE statement. Room's
 * EntityInsertionAdapter prepares the statement from createQuery and calls bind once for each
 * entity inserted. Placeholder indexes 1 to 11 must stay in the column order of createQuery. Null
 * fields bind SQL NULL, and Boolean fields bind as 1 or 0, so AttendanceDaoImpl can read them
 * back.
 */
package attendance;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.service.zalneza.attendance.entity.AttendanceData;

public final class AttendanceInsertAdapter extends EntityInsertionAdapter {
    @Override
    public final void bind(SupportSQLiteStatement inStmt, Object entity) {
        Integer nearCompanyValue;
        // The entity is untyped in the Room base class, so passing anything other than
        // AttendanceData throws ClassCastException.
        AttendanceData attendanceData = (AttendanceData) entity;
        if (attendanceData.getWorkId() == null) {
            inStmt.bindNull(1);
        } else {
            inStmt.bindString(1, attendanceData.getWorkId());
        }
        if (attendanceData.getName() == null) {
            inStmt.bindNull(2);
        } else {
            inStmt.bindString(2, attendanceData.getName());
        }
        if (attendanceData.getAttendanceTime() == null) {
            inStmt.bindNull(3);
        } else {
            inStmt.bindLong(3, attendanceData.getAttendanceTime());
        }
        Boolean isNearCompany = attendanceData.isNearCompany();
        Integer companyAddressValue = null;
        // A null Boolean stays NULL in the column rather than defaulting to 0, so the read path
        // can still tell it apart from false.
        if (isNearCompany == null) {
            nearCompanyValue = null;
        } else {
            nearCompanyValue = attendanceData.isNearCompany().booleanValue() ? 1 : 0;
        }
        if (nearCompanyValue == null) {
            inStmt.bindNull(4);
        } else {
            inStmt.bindLong(4, nearCompanyValue.intValue());
        }
        if (attendanceData.getHasCompanyAddress() != null) {
            companyAddressValue = attendanceData.getHasCompanyAddress().booleanValue() ? 1 : 0;
        }
        if (companyAddressValue == null) {
            inStmt.bindNull(5);
        } else {
            inStmt.bindLong(5, companyAddressValue.intValue());
        }
        if (attendanceData.getPredictNearCompanyStatus() == null) {
            inStmt.bindNull(6);
        } else {
            inStmt.bindString(6, attendanceData.getPredictNearCompanyStatus());
        }
        // Only this field is bound with no null branch; it is written as a plain long.
        inStmt.bindLong(7, attendanceData.getWorkAttendanceType());
        if (attendanceData.getPkgName() == null) {
            inStmt.bindNull(8);
        } else {
            inStmt.bindString(8, attendanceData.getPkgName());
        }
        if (attendanceData.getPkg() == null) {
            inStmt.bindNull(9);
        } else {
            inStmt.bindString(9, attendanceData.getPkg());
        }
        if (attendanceData.getComplete() == null) {
            inStmt.bindNull(10);
        } else {
            inStmt.bindLong(10, attendanceData.getComplete().intValue());
        }
        if (attendanceData.getInstanceId() == null) {
            inStmt.bindNull(11);
        } else {
            inStmt.bindString(11, attendanceData.getInstanceId());
        }
    }

    @Override
    public final String createQuery() {
        // OR REPLACE means a row that conflicts on a key constraint is removed, and this row is
        // written in its place.
        return "INSERT OR REPLACE INTO `AttendanceData` (`workId`,`name`,`attendanceTime`,`isNearCompany`,`hasCompanyAddress`,`predictNearCompanyStatus`,`workAttendanceType`,`pkgName`,`pkg`,`complete`,`instanceId`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    public AttendanceInsertAdapter(RoomDatabase database) {
        super(database);
    }
}
