/*
 * Room table row holding one string value per unique key, with creation and update timestamps.
 */
package kvstore

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class KeyValueEntity (
    /**
     * 要存储的key值(唯一值)
     */
    @PrimaryKey
    val key: String,
    val value: String,
    val createTime: Long,
    val updateTime: Long
)
