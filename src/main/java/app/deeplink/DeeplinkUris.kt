package app.deeplink

import android.net.Uri

/**
 * Builds the picker's deeplinks: `widget://picker/<page>?<params>`, the form the picker pages
 * read back.
 */
object DeeplinkUris {
    const val SCHEME = "widget"
    const val HOST = "picker"
    const val PATH_DETAIL = "/detail"

    @JvmStatic
    fun createBuilder(): Uri.Builder = Uri.Builder().scheme(SCHEME).authority(HOST)

    @JvmStatic
    fun newBuilder(): Uri.Builder = createBuilder()

    /** Adds each entry as a query parameter; empty values are left out. */
    @JvmStatic
    fun appendParams(builder: Uri.Builder, params: Map<String, String?>?): Uri.Builder {
        params?.forEach { (key, value) ->
            if (!value.isNullOrEmpty()) builder.appendQueryParameter(key, value)
        }
        return builder
    }

    @JvmStatic
    fun appendQueries(builder: Uri.Builder, params: Map<String, String?>?): Uri.Builder = appendParams(builder, params)

    /** The deeplink of the widget detail page with [params]. */
    @JvmStatic
    fun buildDetailUri(params: Map<String, String?>?): Uri =
        appendParams(createBuilder().path(PATH_DETAIL), params).build()

    @JvmStatic
    fun buildPickerDetailUri(params: Map<String, String?>?): Uri = buildDetailUri(params)
}
