package androidx.appfunctions

import android.os.Bundle

/** An exception indicating that the element already exists. */
public class AppFunctionElementAlreadyExistsException(
    message: String? = null,
    extras: Bundle,
) : AppFunctionRequestException(1502, message, extras) {
    /**
     * Uses empty extras. The category is always 1502.
     */
    public constructor(message: String? = null) : this(message, Bundle.EMPTY)
}
