/*
 * Builds message text from a string followed by an exception's toString form, or from five strings
 * kept in an open StringBuilder.
 */
package androidx.appfunctions.internal;

public final class h_2 {
    public static String a(String str, Exception exc) {
        return new StringBuilder(str).append(exc).toString();
    }

    public static StringBuilder b(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).append(fifth);
    }
}
