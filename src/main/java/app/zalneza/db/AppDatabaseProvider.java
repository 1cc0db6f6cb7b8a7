/*
 * Builds the Room database named "zalneza_database" on the application context. Each call creates
 * a new instance.
 */
package app.zalneza.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase;

import functions.NoArgSupplier;

public final class AppDatabaseProvider implements NoArgSupplier {
    @Override
    public final Object invoke() {
        Object companion = AppDatabase.Companion;
        RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(PAApplication.instance, AppDatabase.class, "zalneza_database");
        // When no migration path exists for a schema version change, Room drops and recreates the
        // tables, losing stored data.
        builder.fallbackToDestructiveMigration();
        return builder.build();
    }
}
