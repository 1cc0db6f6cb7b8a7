// Stand-in for the App Functions library's call context (androidx.appfunctions.AppFunctionContext, which no
// registry here serves): the context an app function runs in.
package androidx.appfunctions

import android.content.Context

interface AppFunctionContext {
    /** The app's context the function runs with. */
    val context: Context
}
