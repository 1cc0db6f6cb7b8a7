/*
 * Models an async call's outcome as success with optional data, failure with an integer code and
 * message, or a caught exception.
 */
package app.network.retrofit

sealed class AsyncResult<T> {

    /**
     * Callbacks are mutable fields on the base class, so they are not part of any subclass's
     * generated equals or hashCode.
     */
    var onSuccess: (suspend (T) -> Unit)? = null

    var onFailure: (suspend (Int, String?) -> Unit)? = null

    var onException: (suspend (Throwable) -> Unit)? = null

    data class SuccessResult<T>(val data: T?) : AsyncResult<T>() {
        override fun toString(): String = "Success(data=$data)"
    }

    data class FailureResult(val code: Int, val message: String?) : AsyncResult<Nothing>() {
        override fun toString(): String = "Failure(code=$code, msg=$message)"
    }

    data class ErrorResult(val exception: Exception) : AsyncResult<Nothing>() {
        override fun toString(): String = "ERROR(ex=$exception)"
    }
}
