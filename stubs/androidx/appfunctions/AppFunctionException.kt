// Stand-in for the App Functions library's exception bases (androidx.appfunctions), the part the tree's copy lacks:
// an exception that carries an error category and extras; the two families below fix the category range.
package androidx.appfunctions

import android.os.Bundle

abstract class AppFunctionException(
    val errorCategory: Int,
    message: String? = null,
    val extras: Bundle = Bundle.EMPTY,
) : Exception(message)

/** Raised by the system side (categories 2000-2999). */
abstract class AppFunctionSystemException(
    errorCategory: Int,
    message: String? = null,
    extras: Bundle = Bundle.EMPTY,
) : AppFunctionException(errorCategory, message, extras)

/** Raised for a bad request (categories 1000-1999). */
abstract class AppFunctionRequestException(
    errorCategory: Int,
    message: String? = null,
    extras: Bundle = Bundle.EMPTY,
) : AppFunctionException(errorCategory, message, extras)
