/*
 * Room insertion adapter that writes FeatureSwitchInfo entities into feature_switch_info. Because
 * of INSERT OR REPLACE, a row that conflicts with an existing one replaces it instead of failing.
 */
package com.miui.personalassistant.service.zalneza.setting.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.service.zalneza.setting.entity.FeatureSwitchInfo;

public final class FeatureSwitchInsertAdapter extends EntityInsertionAdapter {
    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `feature_switch_info` (`featureKey`,`enable`) VALUES (?,?)";
    }

    public FeatureSwitchInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        FeatureSwitchInfo entity = (FeatureSwitchInfo) obj;
        if (entity.getFeatureKey() == null) {
            // A null feature key is bound as SQL NULL.
            statement.bindNull(1);
        } else {
            statement.bindString(1, entity.getFeatureKey());
        }
        // SQLite has no boolean type, so enable is stored as 1 or 0.
        statement.bindLong(2, entity.getEnable() ? 1L : 0L);
    }
}
