package com.miui.personalassistant.service.zalneza.setting.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.miui.personalassistant.service.zalneza.setting.entity.FeatureSwitchInfo

/**
 * 设置开关DAO
 */
@Dao
interface FeatureSwitchDao {

    /**
     * 本地总表新增能力
     *
     * @param featureSwitchInfo 新增能力配置
     */
    @Insert
    fun insert(featureSwitchInfo: FeatureSwitchInfo): Long

    /**
     * 本地总表更新能力
     *
     * @param featureSwitchInfo 更新能力配置
     */
    @Update
    fun update(featureSwitchInfo: FeatureSwitchInfo)

    /**
     * 根据能力key查询单个能力
     *
     * @param featureKey 能力key
     */
    @Query("")
    fun queryByFeatureKey(featureKey: String): FeatureSwitchInfo?

    /**
     * 查询总表本地能力
     */
    @Query("")
    fun queryAll(): ArrayList<FeatureSwitchInfo>?

    /**
     * 统计总表本地能力数量
     */
    @Query("")
    fun countAll(): Int

    /**
     * 查询总表本地已开启的能力
     */
    @Query("")
    fun queryAllEnabled(): ArrayList<FeatureSwitchInfo>?
}
