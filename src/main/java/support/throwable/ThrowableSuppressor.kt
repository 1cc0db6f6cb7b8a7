/*
 * Calls Throwable.addSuppressed through reflection, looking the method up once and doing nothing
 * when it cannot be found.
 */
package support.throwable

import java.lang.reflect.Method

open class ThrowableSuppressor {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        var method = SuppressMethodHolder.addSuppressedMethod
        // When the lookup found no method, the exception is not attached to cause and no error is
        // raised.
        if (method != null) {
            method.invoke(cause, exception)
        }
    }

    object SuppressMethodHolder {
        @JvmField
        val addSuppressedMethod: Method?

        init {
            // The lookup runs once, on first access to SuppressMethodHolder. It scans the public
            // methods, including inherited ones, and caches the first addSuppressed that takes
            // exactly one Throwable.
            val methods = Throwable::class.java.methods
            var find: Method? = null
            find@for (method in methods) {
                // find method addSuppressed(Throwable?)
                if (method.name == "addSuppressed") {
                    val parameters = method.parameterTypes
                    if (parameters.size == 1 && parameters[0] == Throwable::class.java) {
                        find = method
                        break@find
                    }
                }
            }

            addSuppressedMethod = find
            // the result of the getSuppressed lookup is not used
            for (method in methods) {
                if (method.name == "getSuppressed") {
                    break
                }
            }
        }
    }
}
