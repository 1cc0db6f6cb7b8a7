/*
 * Empty interface, restricted to the library group, implemented by DefaultTaskExecutor.
 */
package app.executor;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface TaskExecutor {
}
