/*
 * Room entity for table feature_switch_info that stores one enabled flag per feature key, keyed by
 * featureKey.
 */
package com.miui.personalassistant.service.zalneza.setting.entity

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep // 防止R8混淆
@Entity(tableName = "feature_switch_info")
data class FeatureSwitchInfo(@PrimaryKey val featureKey: String = "",
                             val enable: Boolean = false)
