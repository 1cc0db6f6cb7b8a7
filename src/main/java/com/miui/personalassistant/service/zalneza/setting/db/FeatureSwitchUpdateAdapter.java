/*
 * Room adapter that overwrites the feature_switch_info row whose featureKey matches the entity's
 * own key, setting both columns. UPDATE OR ABORT rolls back this statement if it breaks a
 * constraint.
 */
package com.miui.personalassistant.service.zalneza.setting.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.service.zalneza.setting.entity.FeatureSwitchInfo;

public final class FeatureSwitchUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    @Override
    public final String createQuery() {
        return "UPDATE OR ABORT `feature_switch_info` SET `featureKey` = ?,`enable` = ? WHERE `featureKey` = ?";
    }

    public FeatureSwitchUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        FeatureSwitchInfo entity = (FeatureSwitchInfo) obj;
        if (entity.getFeatureKey() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entity.getFeatureKey());
        }
        statement.bindLong(2, entity.getEnable() ? 1L : 0L);
        // Parameter 3 is the WHERE key, and it is the same value as parameter 1. With a null key,
        // `featureKey = NULL` is never true in SQL, so no row is updated.
        if (entity.getFeatureKey() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.getFeatureKey());
        }
    }
}
