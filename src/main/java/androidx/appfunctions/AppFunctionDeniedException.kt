package androidx.appfunctions

import android.os.Bundle

/** An exception indicating that the request is denied. */
public class AppFunctionDeniedException(
    message: String? = null,
    extras: Bundle,
) : AppFunctionRequestException(1000, message, extras) {
    /**
     * Uses empty extras. The category is always 1000.
     */
    public constructor(message: String? = null) : this(message, Bundle.EMPTY)
}
