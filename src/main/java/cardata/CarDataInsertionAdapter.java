package cardata;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.service.zalneza.travel.entity.CarData;

/**
 * Inserts a CarData row into car_data (CarDataDao.insert/insertAll); a plate already stored fails
 * the insert, as the DAO's plain @Insert asks.
 */
public final class CarDataInsertionAdapter extends EntityInsertionAdapter<CarData> {

    public CarDataInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "INSERT OR ABORT INTO `car_data` (`plateNumber`,`isNewEnergy`,`carName`) VALUES (?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, CarData carData) {
        statement.bindString(1, carData.getPlateNumber());
        statement.bindLong(2, carData.isNewEnergy() ? 1 : 0);
        statement.bindString(3, carData.getCarName());
    }
}
