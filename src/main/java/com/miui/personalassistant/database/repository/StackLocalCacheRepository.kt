/*
 * Caches per-stack order records as JSON: each StackLocalCacheD0 row pairs a stackId with a
 * Gson-serialized list of StackOrderRecord. Inserts and updates serialize the list, and reads
 * parse it back into a mutable list paired with its stackId. Every method catches and logs
 * exceptions, so failures show up only as an empty result, a null, or a write that did not happen.
 */
package com.miui.personalassistant.database.repository

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.database.dao.StackLocalCacheDao
import com.miui.personalassistant.database.entity.StackLocalCacheD0
import com.miui.personalassistant.homepage.stack.engin.local.bean.StackOrderRecord

class StackLocalCacheRepository(context: Context) : BaseRepository<StackLocalCacheDao>(context) {
    companion object {
        private const val TAG = "StackLocalCacheRepository"

        @Volatile
        private var instance: StackLocalCacheRepository? = null

        private val lock = Any()

        /**
         * This is the same double-checked pattern written with the elvis operator. The volatile
         * read avoids the lock once the instance is built, the inner check prevents a second
         * instance, and the first context passed is the one kept.
         */
        @JvmStatic
        fun getInstance(context: Context): StackLocalCacheRepository =
            instance ?: synchronized(lock) {
                instance ?: StackLocalCacheRepository(context).also { instance = it }
            }
    }

    override fun getDao(db: PADatabase): StackLocalCacheDao {
        return db.stackLocalCacheDao
    }

    private val gson = Gson()
    /**
     * The TypeToken keeps the element type through erasure so Gson builds StackOrderRecord
     * objects, and the MutableList type lets callers edit the parsed list.
     */
    private val type = object : TypeToken<MutableList<StackOrderRecord>>() {}.type

    fun deleteLocalRecordCacheById(stackId: Int) {
        try {
            mDao.deleteLocalRecordCacheById(stackId)
        } catch (e: Exception) {
            Log.e(TAG, "deleteLocalRecordCacheById: error: $e")
        }
    }

    fun getAllLocalRecordCache(): ArrayList<Pair<Int, MutableList<StackOrderRecord>>> {
        val result = arrayListOf<Pair<Int, MutableList<StackOrderRecord>>>()
        try {
            val localRecordCaches = mDao.getAllLocalRecordCache()
            // Rows are parsed in DAO order; if one fails to parse, the loop stops there and the
            // pairs already added are still returned.
            localRecordCaches.forEach {
                val stackOrderRecordList = gson.fromJson<MutableList<StackOrderRecord>>(it.stackOrderRecordJson, type)
                result.add(Pair(it.stackId, stackOrderRecordList))
            }
        } catch (e: Exception) {
            Log.e(TAG, "getAllLocalRecordCache: error: $e")
        }
        return result
    }

    fun getLocalRecordCacheById(stackId: Int): Pair<Int, MutableList<StackOrderRecord>>? {
        val result: Pair<Int, MutableList<StackOrderRecord>>
        try {
            val localRecordCache = mDao.getLocalRecordCacheById(stackId)
            // A missing row returns null from inside the if-expression, so result is assigned only
            // when a row was found.
            result = if (localRecordCache != null) {
                val stackOrderRecordList = gson.fromJson<MutableList<StackOrderRecord>>(localRecordCache.stackOrderRecordJson, type)
                Pair(localRecordCache.stackId, stackOrderRecordList)
            } else {
                return null
            }
        } catch (e: Exception) {
            Log.e(TAG, "getLocalRecordCacheById: error: $e")
            return null
        }
        return result
    }

    fun insertLocalRecordCache(stackId: Int, stackOrderRecordList: List<StackOrderRecord>) {
        try {
            // The whole list is stored as one JSON string, and an empty list becomes [].
            val localRecordCacheJson = gson.toJson(stackOrderRecordList)
            val localRecordCache = StackLocalCacheD0(stackId, localRecordCacheJson)
            mDao.insertLocalRecordCache(localRecordCache)
        } catch (e: Exception) {
            Log.e(TAG, "insertLocalRecordCache: error: $e")
        }
    }

    fun updateLocalRecordCache(stackId: Int, stackOrderRecordList: List<StackOrderRecord>) {
        try {
            // The row is built the same way as in insertLocalRecordCache, so it is written with
            // the new list's JSON and nothing is merged with the old list.
            val localRecordCacheJson = gson.toJson(stackOrderRecordList)
            val localRecordCache = StackLocalCacheD0(stackId, localRecordCacheJson)
            mDao.updateLocalRecordCache(localRecordCache)
        } catch (e: Exception) {
            Log.e(TAG, "updateLocalRecordCache: error: $e")
        }
    }

}
