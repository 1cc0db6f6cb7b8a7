// Stand-in for the App Functions library's marker of a type an app function returns or takes
// (androidx.appfunctions.AppFunctionSerializable, which no registry here serves).
package androidx.appfunctions

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
annotation class AppFunctionSerializable
