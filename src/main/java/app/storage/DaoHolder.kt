package app.storage

import com.miui.personalassistant.travelservice.database.TravelDatabase
import travel3.ItemDao

/**
 * Holds the deleted-travel DAO of the travel database, opened on first use.
 */
class DaoHolder {
    val dao: Lazy<ItemDao> = lazy { TravelDatabase.getInstance().getTravelDao() }
}
