/*
 * Fetches a device perception spec as JSON from a content provider, keeps it as a Device, builds
 * trimmed copies of it and sends them back to the provider to register listening. The constructor
 * loads the spec synchronously. It tries the provider at most twice, one second apart, and then
 * reads the bundled spec.json asset. buildFilteredDevice reloads the spec before filtering, so
 * each call can repeat those provider round trips and the sleep on the calling thread. The nested
 * config classes name the schemas, atomics and argument conditions to keep, and one shared
 * instance is reached through getInstance.
 */
package com.lanmeno.ai.foundation.perception.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.annotation.Keep
import androidx.core.net.toUri
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanmeno.ai.foundation.perception.sdk.specdata.Atomic
import com.lanmeno.ai.foundation.perception.sdk.specdata.Device
import com.lanmeno.ai.foundation.perception.sdk.specdata.Schema
import java.nio.charset.StandardCharsets

class PerceptionManager(private val context: Context) {
    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: PerceptionManager? = null

        val providerUri: Uri = "content://com.xiaomi.aicr.foundation.perception.provider.PerceptionProvider".toUri()

        /** The shared manager, created on the first call. */
        @JvmStatic
        fun getInstance(context: Context): PerceptionManager =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two managers. Only the application context is stored, so an Activity
                // passed in is not held by the static field.
                instance ?: PerceptionManager(context.applicationContext).also { instance = it }
            }
    }

    private val gson = Gson()

    private val maxRetries = 2
    private val retryDelayMs = 1000L

    /**
     * Assigned only inside loadSpec, which runs from init and again from each buildFilteredDevice
     * call.
     */
    private lateinit var specDevice: Device
    init {
        loadSpec()
    }

    private fun loadSpec() {
        var isSuccess = false
        var attempt = 0
        
        // With maxRetries 2, attempt 0 fails, attempt becomes 1 and the thread sleeps 1000 ms.
        // Attempt 1 then fails, attempt becomes 2 with no sleep, and the loop exits.
        while (attempt < maxRetries && !isSuccess) {
            try {
                val extras = Bundle()
                val bundle = context.contentResolver.call(
                    providerUri,
                    "method_get_perception_spec",
                    context.packageName,
                    extras
                )
                
                // A null reply bundle or a missing key counts as a failed attempt, the same as an
                // exception.
                val specJson = bundle?.getString("key_perception_spec")
                if (specJson != null) {
                    val gson = Gson()
                    val type = object : TypeToken<Device>() {}.type
                    specDevice = gson.fromJson(specJson, type)
                    isSuccess = true
                    Log.d("PerceptionManager", "Successfully initialized specDevice on attempt ${attempt + 1}")
                } else {
                    Log.w("PerceptionManager", "Failed to get perception spec on attempt ${attempt + 1}")
                }
            } catch (e: Exception) {
                Log.e("PerceptionManager", "Error initializing specDevice on attempt ${attempt + 1}", e)
            }
            
            if (!isSuccess) {
                attempt++
                if (attempt < maxRetries) {
                    // No sleep follows the last attempt, because the local fallback runs straight
                    // after.
                    Thread.sleep(retryDelayMs)
                }
            }
        }
        
        // 如果远程获取失败，则使用本地文件
        if (!isSuccess) {
            Log.w("PerceptionManager", "All retry attempts failed,Using local specDevice")
            val specStr = try {
                // The asset is read in full and decoded as UTF-8 text. Any read error is printed
                // and yields null.
                val stream = context.assets.open("spec.json")
                val buffer = ByteArray(stream.available())
                stream.read(buffer)
                stream.close()
                String(buffer, StandardCharsets.UTF_8)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            specDevice = Gson().fromJson(specStr, Device::class.java)
        }
    }

    fun  isCombinationExist(clientTagName: String): Boolean{
        val bundle = context.contentResolver.call(
            providerUri,
            "method_is_combination_exist",
            context.packageName,
            Bundle().apply { putString("key_client_tag_name", clientTagName) }
        )
        // A null reply from the provider is reported as false.
        return bundle?.getBoolean("key_result_boolean") ?: false
    }


    // 根据外部 config 过滤生成 Device
    fun buildFilteredDevice(schemaConfigs: List<SchemaConfig>): Device {
        // Reloads the spec so filtering works from the provider's current copy, at the cost of
        // another blocking fetch.
        loadSpec()
        val newDevice = Device(
            device = specDevice.device,
            description = specDevice.description,
            versioncode = specDevice.versioncode,
            version = specDevice.version,
        )
        // Output schemas follow the order of schemaConfigs, not the spec. A config naming a schema
        // absent from the spec is dropped. Two configs with the same name produce two copies of
        // that schema.
        val filteredSchemas = schemaConfigs.mapNotNullTo(ArrayList<Schema>()) { schemaConfig ->
            val originalSchema = specDevice.schemas.find { it.name == schemaConfig.schemaName }
            originalSchema?.let { schema ->
                Schema(schema.name, schema.id, schema.description).apply {
                    // Atomics are matched by name in the same way, so unmatched atomicConfigs
                    // vanish and the output keeps only atomics the config lists.
                    atomics = schemaConfig.atomicConfigs.mapNotNull { atomicConfig ->
                        val originalAtomic = schema.atomics.find { it.name == atomicConfig.atomicName }
                        originalAtomic?.let { atomic ->
                            Atomic(
                                atomic.name,
                                atomic.schemaname,
                                atomic.id,
                                atomic.description,
                                atomic.isTriggered,
                                atomic.arguments.map { argument ->
                                    val argConfig = atomicConfig.argumentConfigs.find { it.argumentName == argument.name }
                                    // Every argument of a kept atomic survives in spec order, and
                                    // only the named ones get new conditions. For example,
                                    // arguments a and b with a config for b give a unchanged and b
                                    // with conditionrange replaced by that config's conditions.
                                    if (argConfig != null) {
                                        argument.copy(conditionrange = argConfig.conditions)
                                    } else argument
                                }
                            )
                        }
                    }
                }
            }
        }
        // Set after construction, because the Device constructor call above passes only the
        // top-level fields.
        newDevice.schemas = filteredSchemas
        return newDevice
    }
    // 监听并注册能力
    fun listenEvent(device: Device, callbackUri: Uri, clientTagName: String): Bundle {
        try {
            val bundle = Bundle().apply {
                // The whole filtered Device travels as a JSON string under a fixed action name,
                // with the client tag used by isCombinationExist.
                putString("key_perceptions_combination", gson.toJson(device))
                putString("key_perception_action", "action_perception_combination_with_condition")
                putString("key_client_tag_name", clientTagName)
            }

            // The callback URI goes in the call's string argument. A null reply and any exception
            // both come back as an empty Bundle, so callers cannot tell them apart.
            return context.contentResolver.call(
                providerUri,
                "method_listen_event",
                callbackUri.toString(),
                bundle
            ) ?: Bundle()
        } catch (e: Exception) {
            Log.e("PerceptionManager", "Error registering perception capability", e)
            return Bundle()
        }
    }

    // 过滤 Device 用的配置--数据类
    @Keep
    data class ArgumentConfig(
        val argumentName: String,
        val conditions: List<String>
    )
    @Keep
    data class AtomicConfig(
        val atomicName: String,
        val argumentConfigs: List<ArgumentConfig>
    )
    @Keep
    data class SchemaConfig(
        val schemaName: String,
        val atomicConfigs: List<AtomicConfig>
    )
}
