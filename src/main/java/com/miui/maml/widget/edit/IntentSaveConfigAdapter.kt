/*
 * Lets Gson read and write a map of IntentSaveConfig in two JSON shapes: a single config object,
 * or an object whose members are configs. deserialize picks the shape by looking for a "name"
 * member, and serialize picks it by map size. A one-entry map is written as a bare config and read
 * back keyed by that config's name.
 */
package com.miui.maml.widget.edit

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class IntentSaveConfigAdapter : JsonDeserializer<HashMap<String, IntentSaveConfig>>,
    JsonSerializer<HashMap<String, IntentSaveConfig>> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): HashMap<String, IntentSaveConfig> {
        return if (json.isJsonObject) {
            val jsonObject = json.asJsonObject
            // A "name" member marks a bare config, so {"name":"a",…} becomes {"a" → config}, while
            // {"x":{…}} becomes {"x" → config}.
            if (jsonObject.has("name")) {
                // A single config object, keyed by its own name
                val config = context.deserialize<IntentSaveConfig>(
                    json,
                    IntentSaveConfig::class.java
                )
                hashMapOf(config.name to config)
            } else {
                val result = HashMap<String, IntentSaveConfig>()
                jsonObject.entrySet().forEach { entry ->
                    val config: IntentSaveConfig = context.deserialize(
                        entry.value,
                        IntentSaveConfig::class.java
                    )
                    result.put(entry.key, config)
                }
                result
            }
        } else {
            // Null, arrays and primitives all yield an empty map rather than null.
            if (json.isJsonNull) {
                HashMap()
            } else {
                return HashMap()
            }
        }
    }

    override fun serialize(
        src: HashMap<String, IntentSaveConfig>,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // Size 0 writes JSON null, which deserialize turns back into an empty map; size 2 or more
        // writes the keyed object.
        val size = src.size
        return if (size != 0) {
            if (size != 1) {
                context.serialize(src)
            } else {
                context.serialize(src.values.first())
            }
        } else {
            JsonNull.INSTANCE
        }
    }
}
