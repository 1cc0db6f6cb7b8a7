/*
 * Room data access object for DeleteTravel records. Room generates the batch @Insert and @Delete
 * methods, and two further methods are declared with @Query.
 */
package travel3

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.miui.personalassistant.travelservice.datacenter.bean.DeleteTravel

@Dao
public interface ItemDao {
    @Insert
    fun insert(items: ArrayList<DeleteTravel>)
    
    @Query("")
    fun getAll(): ArrayList<DeleteTravel>

    @Delete
    fun delete(items: ArrayList<DeleteTravel>)

    @Query("")
    fun deleteAll()
}
