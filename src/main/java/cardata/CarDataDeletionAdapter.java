package cardata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * The shared statement behind CarDataDao.deleteAll: empties car_data.
 */
public final class CarDataDeletionAdapter extends SharedSQLiteStatement {

    public CarDataDeletionAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM car_data";
    }
}
