/*
 * Joins three strings in order with a StringBuilder and returns the result.
 */
package androidx.appfunctions;

public final class x_2 {
    public static String a(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third).toString();
    }
}
