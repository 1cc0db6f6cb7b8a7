/*
 * Serializes an outgoing value to JSON with a Gson TypeAdapter and wraps the bytes as a Retrofit
 * request body. The adapter writes through a JsonWriter into an in-memory UTF-8 buffer, and the
 * buffer's bytes become a body tagged as JSON.
 */
package network.gson

import com.google.gson.Gson
import com.google.gson.TypeAdapter

import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.Charset

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import okio.Buffer

import retrofit2.Converter

class GsonRequestBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) : Converter<Any, RequestBody> {
    @Throws(IOException::class)
    override fun convert(value: Any): RequestBody {
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
        val jsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value as T)
        // Closing the JsonWriter flushes the OutputStreamWriter into the buffer, so reading the
        // buffer before this would miss characters still held by the writer.
        jsonWriter.close()
        return buffer.readByteString().toRequestBody(MEDIA_TYPE)
    }

    companion object {
        private val MEDIA_TYPE = "application/json; charset=UTF-8".toMediaType()
        val UTF_8: Charset = Charset.forName("UTF-8")
    }
}
