package proxy

import android.content.Context
import app.network.retrofit.AccountClientFactory
import com.google.gson.JsonObject
import com.miui.personalassistant.service.prinorix.bean.PrinoRixResponse
import com.miui.personalassistant.service.prinorix.bean.UserEditTopShortcuts
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import usershortcut.ShortcutStore

/**
 * The top-shortcuts card's server client: the shortcuts the card shows and the ones it recommends.
 * One instance (the card's controller makes it on first use); requests go through the app's
 * account client.
 */
class TopShortcutServiceProxy(context: Context) {

    interface TopShortcutApi {
        @POST("shortcut/top")
        fun getTopShortcuts(@Body request: JsonObject): Call<PrinoRixResponse>
    }

    private val appContext = context.applicationContext

    val service: TopShortcutApi by lazy {
        AccountClientFactory.getInstance(appContext).createRequest(TopShortcutApi::class.java)
    }

    /** Adds the package and the user's edited shortcuts (the server keeps them first). */
    fun addCommonParams(info: JsonObject) {
        info.addProperty("packageName", appContext.packageName)
        val edit = UserEditTopShortcuts(ShortcutStore.getInstance().getShortcuts().toMutableList())
        info.add("userEdit", ShortcutStore.gson.toJsonTree(edit))
    }

    companion object {
        @Volatile
        @JvmStatic
        var instance: TopShortcutServiceProxy? = null
    }
}
