/*
 * Source-retained marker annotation with no members, so nothing of it reaches compiled output.
 */
package androidx.appfunctions

@Retention(AnnotationRetention.SOURCE)
public annotation class AppFunctionComponentCategory
