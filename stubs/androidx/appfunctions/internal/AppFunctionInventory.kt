/*
 * Stand-in for the app-function library's inventory type (androidx.appfunctions, which no registry
 * serves): what the app's generated inventory declares, the metadata of each function by id and
 * the data types they share.
 */
package androidx.appfunctions.internal

import h.b0_2
import h.e_2

interface AppFunctionInventory {
    val functionIdToMetadataMap: Map<String, b0_2>
    val componentsMetadata: e_2
}
