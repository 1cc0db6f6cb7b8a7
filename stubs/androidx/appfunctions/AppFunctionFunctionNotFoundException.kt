// Stand-in for the App Functions library's "no such function" error (androidx.appfunctions, which no registry
// here serves): a request error for a function id the app does not offer.
package androidx.appfunctions

import android.os.Bundle

class AppFunctionFunctionNotFoundException(
    message: String? = null,
    extras: Bundle,
) : AppFunctionRequestException(1003, message, extras) {
    constructor(message: String? = null) : this(message, Bundle.EMPTY)
}
