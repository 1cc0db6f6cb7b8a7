package com.miui.personalassistant.service.olympic.repository

import android.content.Context
import android.util.Log
import app.network.retrofit.AccountClientFactory
import com.google.gson.JsonObject
import com.miui.personalassistant.service.olympic.repository.bean.OlympicMedalData

/**
 * Loads the olympic widget's medal data. One instance per process, made on the first
 * [Companion.getRepository] call; requests run synchronously on the calling thread.
 */
class OlympicRepository private constructor(context: Context) {

    private val api: OlympicApi =
        AccountClientFactory.getInstance(context).createRequest(OlympicApi::class.java)

    /**
     * Returns null when the request fails or the server answers without data.
     */
    fun getMedalData(): OlympicMedalData? = try {
        val response = api.getMedalData(JsonObject()).execute()
        if (response.isSuccessful) response.body() else null
    } catch (e: Exception) {
        Log.e(TAG, "getMedalData failed", e)
        null
    }

    companion object {
        private const val TAG = "OlympicRepository"

        lateinit var INSTANCE: OlympicRepository

        val instance: Companion
            get() = this

        fun getRepository(context: Context): OlympicRepository {
            if (!::INSTANCE.isInitialized) {
                synchronized(this) {
                    if (!::INSTANCE.isInitialized) {
                        INSTANCE = OlympicRepository(context.applicationContext)
                    }
                }
            }
            return INSTANCE
        }
    }
}
