/*
 * Adapter whose kind picks the statement. Kind 0 rewrites a feature_switch_info row located by its
 * key, and any other kind deletes a travel_table_focus_notify row by id. bind fills the
 * placeholders of the createQuery statement in the same order.
 */
package com.miui.personalassistant.service.zalneza.setting.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.service.zalneza.setting.entity.FeatureSwitchInfo;
import com.miui.personalassistant.travelservice.focusnotification.TravelFocusNotificationInfo;

public final class SwitchAndFocusUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public final int kind;

    public SwitchAndFocusUpdateAdapter(RoomDatabase roomDatabase, int kind) {
        super(roomDatabase);
        this.kind = kind;
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final void bind(SupportSQLiteStatement statement, Object item) {
        switch (this.kind) {
            case 0:
                FeatureSwitchInfo featureSwitchInfo = (FeatureSwitchInfo) item;
                if (featureSwitchInfo.getFeatureKey() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, featureSwitchInfo.getFeatureKey());
                }
                statement.bindLong(2, featureSwitchInfo.getEnable() ? 1L : 0L);
                // The third placeholder is the WHERE key, bound from the same featureKey as the
                // first. The key column is therefore set to its own value, and only enable
                // actually changes.
                if (featureSwitchInfo.getFeatureKey() == null) {
                    statement.bindNull(3);
                    return;
                } else {
                    statement.bindString(3, featureSwitchInfo.getFeatureKey());
                    return;
                }
            default:
                // The delete statement needs only the id, so the entity's other fields are
                // ignored.
                statement.bindLong(1, ((TravelFocusNotificationInfo) item).id);
                return;
        }
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                // OR ABORT makes a constraint violation abort this statement and fail the call.
                return "UPDATE OR ABORT `feature_switch_info` SET `featureKey` = ?,`enable` = ? WHERE `featureKey` = ?";
            default:
                return "DELETE FROM `travel_table_focus_notify` WHERE `id` = ?";
        }
    }
}
