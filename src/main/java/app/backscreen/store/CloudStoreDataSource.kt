package app.backscreen.store

import android.app.Application
import app.network.retrofit.AccountClientFactory
import backscreen.store.api.BackScreenStoreApi
import com.miui.personalassistant.backscreen.store.model.BackScreenStorePageResponse
import com.miui.personalassistant.backscreen.store.model.BackScreenStoreParams

/**
 * The rear-screen store's page from the store server (BackScreenStoreApi through the account
 * client). An empty answer is an error.
 */
class CloudStoreDataSource(private val application: Application) {

    private val api: BackScreenStoreApi by lazy {
        AccountClientFactory.getInstance(application).getService(BackScreenStoreApi::class.java)
    }

    suspend fun fetchPage(params: BackScreenStoreParams): BackScreenStorePageResponse {
        return api.requestBackPage(params) ?: throw IllegalStateException("empty back screen store page")
    }
}
