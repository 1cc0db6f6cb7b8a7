package androidx.appfunctions

import android.os.Bundle

/** An exception indicating that app functions are disabled. */
public class AppFunctionDisabledException(
    message: String? = null,
    extras: Bundle,
) : AppFunctionRequestException(1002, message, extras) {
    /**
     * Uses empty extras. The category is always 1002.
     */
    public constructor(message: String? = null) : this(message, Bundle.EMPTY)
}
