// Stand-in for the App Functions library's marker of a method the assistant may call
// (androidx.appfunctions.service.AppFunction, which no registry here serves).
package androidx.appfunctions.service

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FUNCTION)
annotation class AppFunction
