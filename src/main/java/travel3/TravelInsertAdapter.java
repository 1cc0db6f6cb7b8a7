/*
 * Room insertion adapter that writes each DeleteTravel as one row of travel_table_del, binding its
 * four fields in column order; TravelDao.insert runs it inside a transaction.
 */
package travel3;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.travelservice.datacenter.bean.DeleteTravel;

public final class TravelInsertAdapter extends EntityInsertionAdapter<DeleteTravel> {
    @Override
    public final String createQuery() {
        // nullif(?, 0) stores NULL instead of an id of 0, so id 0 inserts NULL while id 7 inserts
        // 7. OR ABORT makes a conflicting row fail the statement.
        return "INSERT OR ABORT INTO `travel_table_del` (`id`,`travelUniqueCode`,`startTime`,`arriveTime`) VALUES (nullif(?, 0),?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, DeleteTravel deleteTravel) {
        statement.bindLong(1, deleteTravel.getId());
        // A missing code is bound as SQL NULL instead of passing null to bindString.
        if (deleteTravel.getTravelUniqueCode() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, deleteTravel.getTravelUniqueCode());
        }
        statement.bindLong(3, deleteTravel.getStartTime());
        statement.bindLong(4, deleteTravel.getArriveTime());
    }

    public TravelInsertAdapter(RoomDatabase database) {
        super(database);
    }
}
