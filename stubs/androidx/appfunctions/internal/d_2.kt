// Stand-in for the App Functions library's factory of a serializable type (androidx.appfunctions, which no
// registry here serves): converts one of the app's result classes to and from function data.
package androidx.appfunctions.internal

import androidx.appfunctions.v_2

interface d_2<T> {
    fun fromAppFunctionData(appFunctionData: v_2): T

    fun toAppFunctionData(appFunctionSerializable: T): v_2

    /** The data read as the type [qualifiedName]. */
    fun getAppFunctionDataWithSpec(appFunctionData: v_2, qualifiedName: String): v_2 =
        v_2(appFunctionData.genericDocument, appFunctionData.extras)

    /** A builder of data of the type [qualifiedName]. */
    fun getAppFunctionDataBuilder(qualifiedName: String): v_2.Builder = v_2.Builder(qualifiedName)
}
