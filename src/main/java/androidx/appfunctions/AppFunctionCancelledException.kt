package androidx.appfunctions

import android.os.Bundle

/** An exception indicating the request has been cancelled. */
public class AppFunctionCancelledException(
    message: String? = null,
    extras: Bundle,
) : AppFunctionSystemException(2001, message, extras) {
    /**
     * Uses empty extras. The category is always 2001.
     */
    public constructor(message: String? = null) : this(message, Bundle.EMPTY)
}
