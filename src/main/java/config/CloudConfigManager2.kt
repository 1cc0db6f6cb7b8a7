package config

import android.content.Context
import android.util.Log
import app.network.retrofit.AccountClientFactory
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.database.entity.shortcut.ShortcutItem
import com.miui.personalassistant.service.shortcut.bean.CloudConfigResponse
import com.miui.personalassistant.service.shortcut.bean.RecommendShortcutResponse
import com.miui.personalassistant.service.shortcut.bean.SuggestResponse
import com.miui.personalassistant.utils.PreferenceUtils
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The shortcut widget's server client: the shortcut config, the recommended shortcuts and the
 * suggested apps. One instance, made on first use under [lock]; its requests go through the app's
 * account client (the host the network settings name).
 */
class CloudConfigManager2(context: Context) {

    interface ConfigApi {
        @POST("shortcut/config")
        fun getConfig(@Body request: JsonObject): Call<CloudConfigResponse>
    }

    interface RecommendApi {
        @POST("shortcut/recommend")
        fun recommendShortcuts(@Body request: JsonObject): Call<RecommendShortcutResponse>
    }

    interface SuggestApi {
        @POST("suggest/app/v4")
        fun suggestApps(@Body request: JsonObject): Call<SuggestResponse>
    }

    private val factory = AccountClientFactory.getInstance(context.applicationContext)

    val configApi: ConfigApi by lazy { factory.createRequest(ConfigApi::class.java) }

    val recommendApi: RecommendApi by lazy { factory.createRequest(RecommendApi::class.java) }

    val suggestApi: SuggestApi by lazy { factory.createRequest(SuggestApi::class.java) }

    /** Asks for the shortcut config newer than the stored version; null when the request fails. */
    fun requestConfig(context: Context): CloudConfigResponse? {
        val request = JsonObject()
        val info = JsonObject()
        info.addProperty("configVersion", PreferenceUtils.preferences.getString(KEY_CONFIG_VERSION) ?: "")
        info.addProperty("packageName", context.packageName)
        request.add("info", info)
        return try {
            val response = configApi.getConfig(request).execute()
            if (response.isSuccessful) response.body() else {
                Log.w(TAG, "requestConfig fails, code: ${response.code()}")
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "requestConfig error", e)
            null
        }
    }

    companion object {
        private const val TAG = "CloudConfigManager2"
        private const val KEY_CONFIG_VERSION = "shortcut_config_version"

        @Volatile
        @JvmStatic
        var instance: CloudConfigManager2? = null

        @JvmField
        val lock = Any()

        /** Tells the server which shortcuts the widget already shows, so it suggests others. */
        @JvmStatic
        fun addShortcutParams(info: JsonObject, shortcuts: List<Shortcut>?) {
            val list = JsonArray()
            shortcuts?.forEach { shortcut ->
                val item = JsonObject()
                item.addProperty("id", shortcut.id)
                item.addProperty("packageName", shortcut.packageName)
                list.add(item)
            }
            info.add("shortcuts", list)
        }

        /** Stamps each item with the experiments it was suggested under. */
        @JvmStatic
        fun applyExperiments(experiments: String?, items: List<ShortcutItem?>?) {
            items?.forEach { it?.experiments = experiments }
        }
    }
}
