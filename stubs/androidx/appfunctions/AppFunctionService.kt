// Stand-in for the App Functions library's service (androidx.appfunctions, which no registry here serves): the
// service the system binds to run an app function. It finds the function's generated invoker and inventory by the
// library's naming (<package>.$<Class>_AppFunctionInvoker / _AppFunctionInventory), reads the parameters the
// inventory names from the request's document, calls the function, and returns its result as a document through
// the result type's generated factory (<package>.$<Type>Factory). Errors reach the caller as app-function errors.
package androidx.appfunctions

import android.app.Service
import android.app.appfunctions.ExecuteAppFunctionRequest
import android.app.appfunctions.ExecuteAppFunctionResponse
import android.app.appsearch.GenericDocument
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CancellationSignal
import android.os.IBinder
import android.os.OutcomeReceiver
import androidx.appfunctions.internal.AppFunctionInventory
import androidx.appfunctions.internal.d_2
import invoker.FunctionInvoker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

open class AppFunctionService : Service() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onBind(intent: Intent?): IBinder? = null

    open fun onExecuteFunction(
        request: ExecuteAppFunctionRequest,
        callingPackage: String,
        cancellationSignal: CancellationSignal,
        callback: OutcomeReceiver<ExecuteAppFunctionResponse, android.app.appfunctions.AppFunctionException>,
    ) {
        val job = scope.launch {
            try {
                callback.onResult(execute(request.functionIdentifier, request.parameters))
            } catch (e: AppFunctionException) {
                callback.onError(a0_2.a(e.errorCategory, e.message, e.extras))
            } catch (e: Exception) {
                val error = AppFunctionAppUnknownException(e.toString())
                callback.onError(a0_2.a(error.errorCategory, error.message, error.extras))
            }
        }
        cancellationSignal.setOnCancelListener { job.cancel() }
    }

    private suspend fun execute(id: String, document: GenericDocument): ExecuteAppFunctionResponse {
        val owner = id.substringBefore('#')
        val invoker = generated(owner, "_AppFunctionInvoker") as? FunctionInvoker
        val metadata = (generated(owner, "_AppFunctionInventory") as? AppFunctionInventory)?.functionIdToMetadataMap?.get(id)
        if (invoker == null || metadata == null || id !in invoker.supportedFunctionIds) {
            throw AppFunctionFunctionNotFoundException("Unable to find $id")
        }
        val parameters = metadata.parameters.associate { it.name to read(document, it.name, it.dataType) }
        val caller = object : AppFunctionContext {
            override val context: Context = this@AppFunctionService
        }
        val result = invoker.unsafeInvoke(caller, id, parameters)
        val response = f_2.a()
        if (result != null) {
            @Suppress("UNCHECKED_CAST")
            val factory = generated(result.javaClass.name, "Factory") as d_2<Any>
            p_2.a(response, "androidAppfunctionsReturnValue", arrayOf(factory.toAppFunctionData(result).genericDocument))
        }
        return o0_2.a(response.build(), Bundle.EMPTY)
    }

    /** The library's generated class for [owner]: <package>.$<simple name><suffix>, or null. */
    private fun generated(owner: String, suffix: String): Any? = try {
        Class.forName(owner.substringBeforeLast('.') + ".$" + owner.substringAfterLast('.') + suffix).getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    } catch (e: ReflectiveOperationException) {
        null
    }

    private fun read(document: GenericDocument, name: String, type: h.g_2): Any? = when (type) {
        is h.c_2 -> document.getPropertyBooleanArray(name)?.firstOrNull()
        is h.n_2 -> document.getPropertyLongArray(name)?.firstOrNull()?.toInt()
        is h.b_2 -> if (type.itemType is h.n_2) document.getPropertyLongArray(name)?.map { it.toInt() }
            else document.getPropertyStringArray(name)?.toList()
        else -> document.getPropertyString(name)
    }
}
