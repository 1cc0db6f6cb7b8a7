/*
 * Serializes a value into a JSON request body for Retrofit. The Gson TypeAdapter writes into an
 * in-memory okio Buffer through a UTF-8 writer, and the resulting bytes become an OkHttp
 * RequestBody labelled as UTF-8 JSON.
 */
package codec

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import retrofit2.Converter
import java.io.OutputStreamWriter
import java.nio.charset.Charset

internal class GsonRequestBodyConverter<T : Any>(
    private val gson: Gson,
    private val adapter: TypeAdapter<T>
) : Converter<T, RequestBody> {

    companion object {
        private val MEDIA_TYPE = "application/json; charset=UTF-8".toMediaType()
        private val UTF8 = Charset.forName("UTF-8")
    }

    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), UTF8)
        val jsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing the JsonWriter flushes characters still held by the OutputStreamWriter, so the
        // buffer must be read only after this step.
        jsonWriter.close()
        val content = buffer.readByteString()
        return content.toRequestBody(MEDIA_TYPE)
    }
}
