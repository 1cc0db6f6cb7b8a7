/*
 * Joins two strings. A null first argument throws, and a null second argument appends the text
 * "null".
 */
package androidx.appfunctions;

public final class y_2 {
    public static String a(String first, String second) {
        return new StringBuilder(first).append(second).toString();
    }
}
