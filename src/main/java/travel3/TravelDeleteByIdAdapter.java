/*
 * Room deletion adapter that removes rows of travel_table_del by key. Only the entity's id is
 * bound, so the other DeleteTravel fields play no part in matching.
 */
package travel3;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.travelservice.datacenter.bean.DeleteTravel;

public final class TravelDeleteByIdAdapter extends EntityDeletionOrUpdateAdapter<DeleteTravel> {
    @Override
    public final String createQuery() {
        return "DELETE FROM `travel_table_del` WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, DeleteTravel deleteTravel) {
        // Index 1 is the single ? in the query, since SQLite bind indexes start at 1.
        statement.bindLong(1, deleteTravel.getId());
    }

    public TravelDeleteByIdAdapter(RoomDatabase database) {
        super(database);
    }
}
