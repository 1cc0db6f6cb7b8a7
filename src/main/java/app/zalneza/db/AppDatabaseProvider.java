package app.zalneza.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase;

import nk.NoArgSupplier;

public final class AppDatabaseProvider implements NoArgSupplier {
    @Override
    public final Object invoke() {
        Object companion = AppDatabase.Companion;
        RoomDatabase.Builder builder = Room.databaseBuilder(PAApplication.instance, "zalneza_database", AppDatabase.class);
        builder.j = false;
        builder.k = true;
        return (AppDatabase) builder.b();
    }
}
