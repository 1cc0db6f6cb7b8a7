/*
 * Converts between JSON and a name-keyed map of MultiImageConfig through Gson, accepting either
 * one bare config object or an object of named configs. The two directions mirror each other: an
 * empty map writes JSON null, a one-entry map writes only its config, and a larger map writes the
 * whole object.
 */
package com.miui.maml.widget.edit

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class MultiImageConfigAdapter : JsonDeserializer<HashMap<String, MultiImageConfig>>, JsonSerializer<HashMap<String, MultiImageConfig>> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): HashMap<String, MultiImageConfig>
    {
        if (json.isJsonObject) {
            val jsonObject = json.asJsonObject
            // 如果包含name直接表示是只有一个元素的结构
            return if (jsonObject.has("name")) {
                // The map key comes from the deserialized config's name, not from any JSON key.
                val singleObject: MultiImageConfig = context.deserialize<MultiImageConfig>(
                    json,
                    MultiImageConfig::class.java
                )
                val name = singleObject.name
                hashMapOf(name to singleObject)
            } else {
                val hashMap = HashMap<String, MultiImageConfig>()
                // Each member key becomes the map key; an object with a member called "name" never
                // reaches this loop.
                for (entry in jsonObject.entrySet()) {
                    val part: MultiImageConfig = context.deserialize<MultiImageConfig>(
                        entry.value,
                        MultiImageConfig::class.java
                    )
                    hashMap[entry.key] = part
                }
                return hashMap
            }
        }
        // Null and any other non-object input, such as an array or primitive, both give an empty
        // map.
        return if (json.isJsonNull) {
            HashMap()
        } else {
            HashMap()
        }
    }

    override fun serialize(
        src: HashMap<String, MultiImageConfig>,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement
    {
        // For {"a": cfg}, only cfg is written, and deserialize reads it back through its "name"
        // branch if the written object carries that key.
        return when (src.size) {
            0 -> JsonNull.INSTANCE
            1 -> context.serialize(src.values.first())
            else -> context.serialize(src)
        }
    }
}
