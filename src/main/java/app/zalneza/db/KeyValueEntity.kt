/*
 * Room row storing a string value under a unique key, with two Long timestamps.
 */
package app.zalneza.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class KeyValueEntity(
    @PrimaryKey
    @JvmField
    val key: String,
    @JvmField
    val value: String,
    @JvmField
    val createdAt: Long,
    @JvmField
    val updatedAt: Long
)
