package androidx.appfunctions

import android.os.Bundle

/**
 * An exception indicating the app has a generic error that is not classified under other
 * exceptions.
 */
public class AppFunctionAppUnknownException(
    message: String? = null,
    extras: Bundle,
) : AppFunctionAppException(3000, message, extras) {
    /**
     * Uses empty extras. The category is always 3000.
     */
    public constructor(message: String? = null) : this(message, Bundle.EMPTY)
}
