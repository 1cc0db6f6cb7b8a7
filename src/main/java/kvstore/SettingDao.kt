/*
 * Room DAO declaring a write and a read of one enabled flag.
 */
package kvstore

import androidx.room.Dao

@Dao
interface SettingDao {
    fun setEnabled(enable : Boolean)

    fun isEnabled(): Boolean
}
