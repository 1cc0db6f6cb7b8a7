package com.miui.personalassistant.service.zalneza.setting.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import c1.f_2;

import com.miui.personalassistant.service.zalneza.setting.entity.FeatureSwitchInfo;
import com.miui.personalassistant.travelservice.focusnotification.TravelFocusNotifyEntity;

/**
 * One Room insert adapter serving two tables. Kind 0 writes feature_switch_info, and any other
 * kind writes travel_table_focus_notify.
 */
public final class SwitchAndFocusInsertAdapter extends EntityInsertionAdapter {
    public final int kind;

    public SwitchAndFocusInsertAdapter(RoomDatabase roomDatabase, int kind) {
        super(roomDatabase);
        this.kind = kind;
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(f_2 statement, Object item) {
        switch (this.kind) {
            case 0:
                FeatureSwitchInfo featureSwitchInfo = (FeatureSwitchInfo) item;
                // Placeholder numbers are 1-based and must match the column order that createQuery
                // returns for the same kind.
                if (featureSwitchInfo.getFeatureKey() == null) {
                    statement.Y(1);
                } else {
                    statement.L(1, featureSwitchInfo.getFeatureKey());
                }
                // Stored as 1 or 0. getEnabledFeatureSwitches filters on enable = 1, so writing
                // any other value for true would hide the row from it.
                statement.Q(2, featureSwitchInfo.getEnable() ? 1L : 0L);
                return;
            default:
                TravelFocusNotifyEntity entity = (TravelFocusNotifyEntity) item;
                // Bound to nullif(?, 0), so an id of 0 is inserted as NULL rather than as 0.
                statement.Q(1, entity.id);
                String tag = entity.tag;
                if (tag == null) {
                    statement.Y(2);
                } else {
                    statement.L(2, tag);
                }
                String travelUniqueCode = entity.travelUniqueCode;
                if (travelUniqueCode == null) {
                    statement.Y(3);
                } else {
                    statement.L(3, travelUniqueCode);
                }
                String tripStatus = entity.tripStatus;
                if (tripStatus == null) {
                    statement.Y(4);
                } else {
                    statement.L(4, tripStatus);
                }
                statement.Q(5, entity.lastNotificationStatus);
                statement.Q(6, entity.lastNotificationId);
                statement.Q(7, entity.travelExpiredTimeSec);
                String travelMainDataHash = entity.travelMainDataHash;
                if (travelMainDataHash == null) {
                    statement.Y(8);
                } else {
                    statement.L(8, travelMainDataHash);
                }
                statement.Q(9, entity.travelSource);
                return;
        }
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                // With OR REPLACE, a row that clashes on a unique key is replaced instead of
                // failing the insert.
                return "INSERT OR REPLACE INTO `feature_switch_info` (`featureKey`,`enable`) VALUES (?,?)";
            default:
                return "INSERT OR REPLACE INTO `travel_table_focus_notify` (`id`,`tag`,`travelUniqueCode`,`tripStatus`,`lastNotificationStatus`,`lastNotificationId`,`travelExpiredTimeSec`,`travelMainDataHash`,`travelSource`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
        }
    }
}
