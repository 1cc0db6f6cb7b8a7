/*
 * Holds a hash step and a helper that appends a string and a char, then returns the text.
 */
package androidx.appfunctions;

public final class u_2 {
    /**
     * For example, d=0.0, i=1 and multiplier=31 gives (0+1)*31=31, and int overflow wraps
     * silently.
     */
    public static int a(double d, int i, int multiplier) {
        return (Double.hashCode(d) + i) * multiplier;
    }

    public static String b(StringBuilder sb, String str, char c) {
        sb.append(str);
        sb.append(c);
        return sb.toString();
    }
}
