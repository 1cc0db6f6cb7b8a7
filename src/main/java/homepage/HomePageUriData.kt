/*
 * Parses a Uri's query parameters once, at construction, into fields that callers read later.
 * Absent string parameters become "", so the four string fields are never null. The two boolean
 * fields are fixed after init, while the string fields may be reassigned.
 */
package homepage

import android.net.Uri

class HomePageUriData(val uri: Uri) {
    var fromInternal: String
    var fromExternal: String
    var jumpFeature: String
    var extraEventType: String
    val requestPermission: Boolean
    val fromWidget: Boolean

    init {
        val dataUri = uri
        val internalParam = dataUri.getQueryParameter("fromInternal")
        val externalParam = dataUri.getQueryParameter("fromExternal")
        val featureParam = dataUri.getQueryParameter("jump_feature")
        val eventTypeParam = dataUri.getQueryParameter("extra_event_type")
        // getBooleanQueryParameter returns the default when the key is absent, false for "false"
        // or "0" in any case, and true for any other value. For example, "?requestPermission=1"
        // gives true, and "?requestPermission=0" gives false.
        this.requestPermission = dataUri.getBooleanQueryParameter("requestPermission", false)
        this.fromWidget = dataUri.getBooleanQueryParameter("fromWidget", false)
        this.fromInternal = internalParam ?: ""
        this.fromExternal = externalParam ?: ""
        this.jumpFeature = featureParam ?: ""
        this.extraEventType = eventTypeParam ?: ""
    }

    /**
     * Meant for logging; the fromWidget field is printed under the label isFromWidget.
     */
    override fun toString(): String {
        val sb = StringBuilder("HomePageUriData{")
        sb.append("uri=")
        sb.append(this.uri)
        sb.append(", fromInternal='")
        sb.append(this.fromInternal)
        sb.append("', fromExternal='")
        sb.append(this.fromExternal)
        sb.append("', jumpFeature='")
        sb.append(this.jumpFeature)
        sb.append("', extraEventType='")
        sb.append(this.extraEventType)
        sb.append("', requestPermission=")
        sb.append(this.requestPermission)
        sb.append(", isFromWidget=")
        sb.append(this.fromWidget)
        sb.append("}")
        return sb.toString()
    }
}
