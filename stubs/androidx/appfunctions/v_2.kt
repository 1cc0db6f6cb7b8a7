// Stand-in for the App Functions library's function data (androidx.appfunctions, which no registry here serves;
// short names as the app's generated result factory imports them): a document of named values of one type, and
// its builder.
package androidx.appfunctions

import android.app.appsearch.GenericDocument
import android.os.Bundle

class v_2(val genericDocument: GenericDocument, val extras: Bundle = Bundle.EMPTY) {
    /** The boolean named [name], or null when the document holds none. */
    fun e(name: String): Boolean? = genericDocument.getPropertyBooleanArray(name)?.firstOrNull()

    /** The string named [name], or null when the document holds none. */
    fun p(name: String): String? = genericDocument.getPropertyString(name)

    /** Builds the data of the type [qualifiedName]; [b] checks values against that type's spec when known. */
    class Builder(qualifiedName: String, @JvmField val b: z_2? = null) {
        @JvmField
        val c: GenericDocument.Builder<*> = j_2.a(qualifiedName)

        fun e(name: String, value: String) {
            b?.i(name, String::class.java, false, value)
            m_2.a(c, name, arrayOf(value))
        }

        fun a(): v_2 = v_2(c.build())
    }
}
