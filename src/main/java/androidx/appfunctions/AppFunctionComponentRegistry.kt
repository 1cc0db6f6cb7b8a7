/*
 * Library-restricted marker for classes, kept in class files but not visible through runtime
 * reflection.
 */
package androidx.appfunctions

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY)
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class AppFunctionComponentRegistry
