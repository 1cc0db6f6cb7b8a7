package attendance;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import c1.f_2;

import com.miui.personalassistant.service.zalneza.attendance.entity.AttendanceData;

/**
 * Room insertion adapter that binds one AttendanceData to the eleven placeholders of createQuery.
 * The bind indices 1 to 11 must follow that query's column order, so a column added or reordered
 * there must be matched here.
 */
public final class AttendanceInsertAdapter extends EntityInsertionAdapter {
    /**
     * Every nullable field binds SQL NULL when absent, so null survives the round trip instead of
     * becoming 0 or an empty string.
     */
    @Override
    public final void bind(f_2 inStmt, Object obj) {
        Integer nearCompanyValue;
        AttendanceData attendanceData = (AttendanceData) obj;
        if (attendanceData.getWorkId() == null) {
            inStmt.Z(1);
        } else {
            inStmt.M(1, attendanceData.getWorkId());
        }
        if (attendanceData.getName() == null) {
            inStmt.Z(2);
        } else {
            inStmt.M(2, attendanceData.getName());
        }
        if (attendanceData.getAttendanceTime() == null) {
            inStmt.Z(3);
        } else {
            com.miui.personalassistant.R(3, attendanceData.getAttendanceTime());
        }
        Boolean isNearCompany = attendanceData.isNearCompany();
        Integer companyAddressValue = null;
        // Booleans are stored as 1 or 0. A null flag stays NULL, so the DAO reads it back as null
        // rather than false.
        if (isNearCompany == null) {
            nearCompanyValue = null;
        } else {
            nearCompanyValue = attendanceData.isNearCompany().booleanValue() ? 1 : 0;
        }
        if (nearCompanyValue == null) {
            inStmt.Z(4);
        } else {
            com.miui.personalassistant.R(4, nearCompanyValue.intValue());
        }
        if (attendanceData.getHasCompanyAddress() != null) {
            companyAddressValue = attendanceData.getHasCompanyAddress().booleanValue() ? 1 : 0;
        }
        if (companyAddressValue == null) {
            inStmt.Z(5);
        } else {
            com.miui.personalassistant.R(5, companyAddressValue.intValue());
        }
        if (attendanceData.getPredictNearCompanyStatus() == null) {
            inStmt.Z(6);
        } else {
            inStmt.M(6, attendanceData.getPredictNearCompanyStatus());
        }
        // Unlike the other columns, workAttendanceType has no null branch; the DAO likewise reads
        // it without an isNull check.
        com.miui.personalassistant.R(7, attendanceData.getWorkAttendanceType());
        if (attendanceData.getPkgName() == null) {
            inStmt.Z(8);
        } else {
            inStmt.M(8, attendanceData.getPkgName());
        }
        if (attendanceData.getPkg() == null) {
            inStmt.Z(9);
        } else {
            inStmt.M(9, attendanceData.getPkg());
        }
        if (attendanceData.getComplete() == null) {
            inStmt.Z(10);
        } else {
            com.miui.personalassistant.R(10, attendanceData.getComplete().intValue());
        }
        if (attendanceData.getInstanceId() == null) {
            inStmt.Z(11);
        } else {
            inStmt.M(11, attendanceData.getInstanceId());
        }
    }

    /**
     * INSERT OR REPLACE: a row that clashes with an existing one on a primary or unique key
     * replaces it instead of failing the insert.
     */
    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `AttendanceData` (`workId`,`name`,`attendanceTime`,`isNearCompany`,`hasCompanyAddress`,`predictNearCompanyStatus`,`workAttendanceType`,`pkgName`,`pkg`,`complete`,`instanceId`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    public AttendanceInsertAdapter(RoomDatabase database) {
        super(database);
    }
}
