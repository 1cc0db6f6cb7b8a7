package androidx.appfunctions

import android.os.Bundle

/** The parent class for App Function exceptions raised by the app. */
abstract class AppFunctionAppException
/**
 * The internal constructor limits subclassing to this module. Each subclass fixes its own
 * category.
 */
internal constructor(
    errorCategory: Int,
    message: String? = null,
    extras: Bundle,
) : AppFunctionException(errorCategory, message, extras)
