/*
 * Stores and loads string data under string ids through TextDataDao, with the keys in use gathered
 * in TextDataIds. One shared instance is created lazily, and save logs failures rather than
 * throwing them.
 */
package com.miui.personalassistant.database.repository

import android.content.Context
import android.util.Log
import com.miui.personalassistant.database.dao.TextDataDao
import com.miui.personalassistant.database.entity.TextDataEntity

class TextDataRepository private constructor(context: Context) :
    BaseRepository<TextDataDao>(context) {
    companion object {
        private val TAG = "TextDataRepository"

        @Volatile
        private var instance: TextDataRepository? = null
        private val lock = Any()
        /**
         * The elvis operator checks again inside the lock, so only the first caller builds the
         * repository.
         */
        fun getInstance(context: Context) = instance ?: synchronized(lock) {
            instance ?: TextDataRepository(context).also { instance = it }
        }
    }

    override fun getDao(db: PADatabase) = db.textDataDao()

    fun get(id: String) = mDao.get(id)

    /**
     * Saving under an existing id goes through the DAO's save; errors are logged with the id and
     * swallowed.
     */
    fun save(id: String, data: String) {
        try {
            mDao.save(TextDataEntity(id, data))
            Log.i(TAG, "save data successfully, id: $id")
        } catch (e: Exception) {
            Log.e(TAG, "save data error, id: $id", e)
        }
    }

    /**
     * Keys passed as id to get and save.
     */
    object TextDataIds {
        const val SHORTCUT_CONFIG = "shortcut/config"
        const val OFFLINE_WIDGET_EVENT_ID = "offlineWidget/eventId"
    }
}
