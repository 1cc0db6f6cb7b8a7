/*
 * Insert adapter shared by two tables, where kind chooses both the SQL text and how an entity is
 * bound. Kind 0 writes FeatureSwitchInfo rows into feature_switch_info. Any other kind writes
 * TravelFocusNotificationInfo rows into travel_table_focus_notify. bind fills the placeholders of
 * the statement built from createQuery, so each 1-based position in bind must match the column
 * order in the query for the same kind.
 */
package com.miui.personalassistant.service.zalneza.setting.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.service.zalneza.setting.entity.FeatureSwitchInfo;
import com.miui.personalassistant.travelservice.focusnotification.TravelFocusNotificationInfo;

public final class SwitchAndFocusInsertAdapter extends EntityInsertionAdapter {
    public final int kind;

    public SwitchAndFocusInsertAdapter(RoomDatabase roomDatabase, int kind) {
        super(roomDatabase);
        this.kind = kind;
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement statement, Object item) {
        switch (this.kind) {
            case 0:
                FeatureSwitchInfo featureSwitchInfo = (FeatureSwitchInfo) item;
                // A null key is bound explicitly as SQL NULL instead of being passed to
                // bindString.
                if (featureSwitchInfo.getFeatureKey() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, featureSwitchInfo.getFeatureKey());
                }
                // The boolean is stored as 1 or 0, which is what queryAllEnabled filters on with
                // enable = 1.
                statement.bindLong(2, featureSwitchInfo.getEnable() ? 1L : 0L);
                return;
            default:
                TravelFocusNotificationInfo entity = (TravelFocusNotificationInfo) item;
                // The id fills the first placeholder, which the query wraps in nullif(?, 0).
                statement.bindLong(1, entity.id);
                String tag = entity.tag;
                // Each nullable string column gets the same null check, binding SQL NULL where the
                // field is null.
                if (tag == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, tag);
                }
                String travelUniqueCode = entity.travelUniqueCode;
                if (travelUniqueCode == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, travelUniqueCode);
                }
                String tripStatus = entity.tripStatus;
                if (tripStatus == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, tripStatus);
                }
                // Numeric fields are bound directly as longs at positions 5, 6, 7 and 9.
                statement.bindLong(5, entity.lastNotificationStatus);
                statement.bindLong(6, entity.lastNotificationId);
                statement.bindLong(7, entity.travelExpiredTimeSec);
                String travelMainDataHash = entity.travelMainDataHash;
                if (travelMainDataHash == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, travelMainDataHash);
                }
                statement.bindLong(9, entity.travelSource);
                return;
        }
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "INSERT OR REPLACE INTO `feature_switch_info` (`featureKey`,`enable`) VALUES (?,?)";
            default:
                // nullif(?, 0) turns an id of 0 into NULL, while a non-zero id such as 5 is
                // written unchanged. With OR REPLACE, a row that conflicts on a unique constraint
                // is replaced.
                return "INSERT OR REPLACE INTO `travel_table_focus_notify` (`id`,`tag`,`travelUniqueCode`,`tripStatus`,`lastNotificationStatus`,`lastNotificationId`,`travelExpiredTimeSec`,`travelMainDataHash`,`travelSource`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
        }
    }
}
