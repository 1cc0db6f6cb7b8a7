/*
 * Holds one static method that takes no arguments and has an empty body.
 */
package androidx.appfunctions;

public final class b0_2 {
    public static void a() {
    }
}
