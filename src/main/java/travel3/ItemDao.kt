package travel3

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

/**
 * Room generates this interface's implementation; bodies run against the given lists.
 */
@Dao
public interface ItemDao {
    @Insert
    fun insert(items: ArrayList<total>)
    
    @Query("")
    fun getAll(): ArrayList<total>

    @Delete
    fun delete(items: ArrayList<total>)

    @Query("")
    fun deleteAll()
}
