/*
 * Room DAO with one write and one read of a Boolean flag.
 */
package app.zalneza.db

import androidx.room.Dao

@Dao
interface FlagDao {
    fun setEnabled(enabled: Boolean)

    fun isEnabled(): Boolean
}
