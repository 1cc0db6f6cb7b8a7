/*
 * Keeps feature switches, pairs of a feature key and an enabled flag, in the table reached through
 * AppDatabase's featureSwitchDao, and hands them out as lists, single booleans or JSON. The two
 * query methods first call isEmpty and, on an empty table, seed it from a bundled JSON asset
 * through initFeatureData2, which calls insertOne once per entry. initFeatureDataAsync does the
 * same seeding on the IO coroutine scope. Most methods catch exceptions, log and report them
 * through ErrorReporter, and fall back to an empty list, false, an empty string or an empty
 * JsonObject instead of throwing.
 */
package com.miui.personalassistant.service.zalneza.setting.db

import androidx.room.Transaction
import com.google.gson.JsonObject
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase
import com.miui.personalassistant.service.zalneza.common.util.AppCoroutineScopes
import com.miui.personalassistant.service.zalneza.common.util.ErrorReporter
import com.miui.personalassistant.service.zalneza.setting.entity.FeatureSwitchInfo
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryDataProcessor
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.FileUtil
import com.miui.personalassistant.utils.JsonUtils
import kotlinx.coroutines.launch

object FeatureSwitchDataRepository {

    private const val TAG = "ZalneZa_FeatureSwitchDataRepository"

    /**
     * 查询所有可用的特征值
     *
     * @return List<FeatureSwitchInfo>
     */
    @Transaction
    fun queryAllEnabledFeatureSwitchData2(): List<FeatureSwitchInfo> {
        AppLog.info(TAG, "queryAllEnabledFeatureSwitchData()")
        return try {
            // Seeding happens lazily here, so the first query on an empty table also reads and
            // inserts the asset; because isEmpty returns true when counting fails, a database
            // error also leads to a seeding attempt.
            if (isEmpty()) {
                //如果数据库中没有数据，则初始化数据库
                initFeatureData2()
            }
            // The !! turns a null DAO result into a NullPointerException, which the catch below
            // turns into an empty list, the same value an empty table gives.
            val allEnabled =
                AppDatabase.getInstance().featureSwitchDao().queryAllEnabled()!!
            AppLog.info(
                TAG, "queryAllEnabledFeatureSwitchData size:" + allEnabled.size
            )
            allEnabled
        } catch (e: Exception) {
            AppLog.error(
                TAG, "queryAllEnabledFeatureSwitchData exception $e"
            )
            ErrorReporter.reportError(TAG, e)
            emptyList()
        }
    }


    /**
     * 查询所有特征值
     *
     * @return List<FeatureSwitchInfo>
     */
    @Transaction
    fun queryAllFeatureSwitchData2(): List<FeatureSwitchInfo> {
        AppLog.info(
            TAG, "queryAllFeatureSwitchData()"
        )
        return try {
            if (isEmpty()) {
                //如果数据库中没有数据，则初始化数据库
                initFeatureData2()
            }
            // Unlike the enabled-only query above, this returns disabled switches too.
            val allFeature =
                AppDatabase.getInstance().featureSwitchDao().queryAll()!!
            AppLog.info(
                TAG, "queryAllFeatureSwitchData size:" + allFeature.size
            )
            allFeature
        } catch (e: Exception) {
            AppLog.error(
                TAG, "queryAllFeatureSwitchData exception $e"
            )
            ErrorReporter.reportError(TAG, e)
            emptyList()
        }
    }


    /**
     * 根据featureKey查询FeatureSwitchInfo是否启用
     * @param featureKey String
     * @return Boolean
     */
    @Transaction
    fun isFeatureEnable(featureKey: String): Boolean {
        AppLog.info(
            TAG, "isFeatureEnable:$featureKey"
        )
        try {
            // Declared var because a missing row is replaced below by a freshly built record.
            var featureSwitchInfo =
                AppDatabase.getInstance().featureSwitchDao().queryByFeatureKey(featureKey)
            if (featureSwitchInfo == null) {
                //当前featureKey还没有注册，需要新建一条数据
                featureSwitchInfo = FeatureSwitchInfo(featureKey, true)
                insertOne(featureSwitchInfo)
                AppLog.info(
                    TAG, "newFeatureData"
                )
            } else {
                AppLog.info(
                    TAG, "queryFeatureData,$featureSwitchInfo"
                )
            }
            return featureSwitchInfo.enable
        } catch (e: Exception) {
            AppLog.error(
                TAG, "updateOne $e"
            )
            ErrorReporter.reportError(
                TAG, e
            )
        }
        // Reached only after an exception escaped the lookup; insertOne swallows its own errors,
        // so a failed insert still returns true above.
        return false
    }

    /**
     * 通过json文件初始化数据库
     */
    fun initFeatureData2() {
        AppLog.info(
            TAG, "initFeatureData()"
        )
        try {
            val featureSwitchListStr = FileUtil.readAsset(
                PAApplication.instance,
                "zalneza/default_zalneza_scene_config.json"
            )
            // Gson parses the asset as a map from feature key to flag, so a file like {"a": true,
            // "b": false} gives two rows, one enabled and one disabled.
            val map =
                JsonUtils.gson.fromJson(featureSwitchListStr, Map::class.java) as Map<String, Boolean>
            // Each entry goes through insertOne, whose own catch means one failed row does not
            // stop the remaining entries.
            for ((key, value) in map) {
                insertOne(FeatureSwitchInfo(key, value))
            }
        } catch (e: Exception) {
            AppLog.error(
                TAG, "init $e"
            )
            e.printStackTrace()
            ErrorReporter.reportError(
                TAG, e
            )
        }
    }

    /**
     * 插入一条新的FeatureSwitchInfo
     *
     * @param info
     */
    fun insertOne(info: FeatureSwitchInfo) {
        AppLog.info(
            TAG, "insertOne:$info"
        )
        try {
            AppDatabase.getInstance().featureSwitchDao().insert(info)
        } catch (e: Exception) {
            AppLog.error(
                TAG, "insertOne $e"
            )
            ErrorReporter.reportError(
                TAG, e
            )
        }
    }

    /**
     * 根据featureKey更新数据
     * @param featureSwitchInfo FeatureSwitchInfo
     */
    fun updateOneWithDislikeShortcut(featureSwitchInfo: FeatureSwitchInfo) {
        AppLog.info(
            TAG, "updateOneWithDislikeShortcut:$featureSwitchInfo"
        )
        // An empty key is ignored without touching the table.
        if (featureSwitchInfo.featureKey.isEmpty()) {
            return
        }
        try {
            AppDatabase.getInstance().featureSwitchDao().update(featureSwitchInfo)
        } catch (e: Exception) {
            AppLog.error(TAG, "updateOne $e")
            e.printStackTrace()
            ErrorReporter.reportError(TAG, e)
        }
    }


    /**
     * 同步特性开关
     * @param featureSwitchInfo FeatureSwitchInfo
     */
    fun syncFeatureSwitchData2(featureSwitchInfo: FeatureSwitchInfo): Boolean {
        AppLog.info(
            TAG, "syncFeatureSwitchData()"
        )
        // An empty key is rejected before the service delivery entity is cleared, so nothing
        // changes for it.
        if (featureSwitchInfo.featureKey.isEmpty()) {
            return false
        }
        AppLog.info(
            TAG,
            "syncFeatureSwitchData()" + featureSwitchInfo.featureKey + ",enable:" + featureSwitchInfo.enable
        )

        // This clearing runs on every sync with a non-empty key, even when the insert below fails,
        // and sits outside the try, so its exceptions reach the caller.
        ServiceDeliveryDataProcessor.getInstance()
            .clearCurrentServiceDeliveryEntity()

        try {
            val result = AppDatabase.getInstance().featureSwitchDao().insert(featureSwitchInfo)
            // Sync writes through insert rather than update; a returned value of 5 gives true,
            // while 0 or a caught exception gives false.
            if (result > 0) {
                return true
            }
        } catch (e: Exception) {
            AppLog.error(TAG, "syncSwitch $e")
            e.printStackTrace()
            ErrorReporter.reportError(TAG, e)
        }
        return false
    }

    /**
     * 获取所有启用的features
     *
     * @return String
     */
    fun getAllEnabledFeatureSwitchData2(): String {
        AppLog.info(TAG, "getAllEnabledFeatureSwitchData()")
        try {
            // This call already seeds an empty table and turns errors into an empty list, so the
            // empty branch covers both no enabled rows and a failed query.
            val featureSwitchList = queryAllEnabledFeatureSwitchData2()
            if (featureSwitchList.isEmpty()) {
                AppLog.info(TAG, "featureSwitchList is empty ")
            } else {
                val featureSwitchMap = JsonObject()
                for (featureSwitchInfo in featureSwitchList) {
                    // Each switch becomes one property, so rows (a, true) and (b, true) give
                    // {"a":true,"b":true}; a repeated key keeps the last value because addProperty
                    // replaces an existing member.
                    featureSwitchMap.addProperty(
                        featureSwitchInfo.featureKey, featureSwitchInfo
                            .enable
                    )
                }
                AppLog.info(TAG, "featureSwitchListStr:$featureSwitchMap")
                return JsonUtils.gson.toJson(featureSwitchMap)
            }
        } catch (e: java.lang.Exception) {
            AppLog.error(
                TAG, "getAllEnabledFeatureSwitchData exception $e"
            )
            e.printStackTrace()
            ErrorReporter.reportError(TAG, e)
        }
        // Both the empty case and a caught exception end here with an empty string rather than a
        // JSON object.
        return ""
    }


    /**
     * 获取所有特征开关
     * @return JsonObject
     */
    fun getAllFeatureSwitchData2(): JsonObject {
        AppLog.info(TAG, "getAllFeatureSwitchData()")
        try {
            // Disabled switches are included, so the result holds both true and false values.
            val featureSwitchList = queryAllFeatureSwitchData2()
            if (featureSwitchList.isEmpty()) {
                AppLog.info(TAG, "featureSwitchList is empty ")
            } else {
                val featureSwitchMap = JsonObject()
                for (featureSwitchInfo in featureSwitchList) {
                    featureSwitchMap.addProperty(featureSwitchInfo.featureKey, featureSwitchInfo.enable)
                }
                AppLog.info(TAG, "featureSwitchListStr:$featureSwitchMap")
                return featureSwitchMap
            }
        } catch (e: java.lang.Exception) {
            AppLog.error(
                TAG, "getAllFeatureSwitchData exception $e"
            )
            e.printStackTrace()
            ErrorReporter.reportError(TAG, e)
        }
        // A fresh empty JsonObject covers both no rows and failure, so callers cannot tell them
        // apart.
        return JsonObject()
    }

    /**
     * 初始化数据库
     */
    fun initFeatureDataAsync() {
        // Returns at once; seeding finishes later on the IO scope, so a query made before then may
        // seed the table itself.
        AppCoroutineScopes.ioScope.launch {
            if (isEmpty()){        //如果数据库中没有数据，则初始化数据库
                AppLog.info(
                    TAG, "init table"
                )
                initFeatureData2()
            }
        }
    }

    /**
     * 判断数据表是否为空
     * @return Boolean
     */
    fun isEmpty(): Boolean {
        val count: Int
        try {
            count = AppDatabase.getInstance().featureSwitchDao().countAll()
            AppLog.info(
                TAG, "count,$count"
            )
        } catch (e: Exception) {
            AppLog.error(
                TAG, "isEmpty $e"
            )
            ErrorReporter.reportError(TAG, e)
            // A failed count is treated as empty, which sends the callers above into
            // initFeatureData2.
            return true
        }
        // Any count of zero or below counts as empty.
        return count <= 0
    }
}
