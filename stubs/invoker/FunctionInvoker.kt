// Stand-in for the App Functions library's function invoker type (the interface an app's generated invoker
// implements; no registry here serves the library): the function ids it serves and the call by id.
package invoker

import androidx.appfunctions.AppFunctionContext

interface FunctionInvoker {
    /** The ids of the functions this invoker calls. */
    val supportedFunctionIds: Set<String>

    /** Calls the function [functionIdentifier] with its parameters by their schema names. */
    suspend fun unsafeInvoke(
        appFunctionContext: AppFunctionContext,
        functionIdentifier: String,
        parameters: Map<String, Any?>
    ): Any?
}
