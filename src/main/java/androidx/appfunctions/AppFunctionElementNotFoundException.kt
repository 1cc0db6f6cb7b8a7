package androidx.appfunctions

import android.os.Bundle

/** An exception indicating the element cannot be found */
public class AppFunctionElementNotFoundException(
    message: String? = null,
    extras: Bundle,
) : AppFunctionRequestException(1500, message, extras) {
    /**
     * Uses empty extras. The category is always 1500.
     */
    public constructor(message: String? = null) : this(message, Bundle.EMPTY)
}
