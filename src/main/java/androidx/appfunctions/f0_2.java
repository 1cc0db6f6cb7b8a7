/*
 * Returns the package name reported by the given AppFunctionService instance.
 */
package androidx.appfunctions;

public final class f0_2 {
    public static String a(AppFunctionService appFunctionService) {
        return appFunctionService.getPackageName();
    }
}
