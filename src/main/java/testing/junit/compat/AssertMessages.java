/*
 * Builds JUnit-style failure text: format(1, "msg", 2) gives "msg expected:<1> but was:<2>", with
 * no prefix when the message is null or empty.
 */
package testing.junit.compat;

@Deprecated
public final class AssertMessages {
    public static String format(Object expected, String message, Object actual) {
        String formatted = "";
        if (message != null && message.length() > 0)
            formatted = message + " ";
        return formatted + "expected:<" + expected + "> but was:<" + actual + ">";
    }
}
