/*
 * Renders a failed comparison as the differing region of one string in brackets, framed by context
 * taken from the expected string; callers set expected, prefixLength and suffixLength before
 * calling compact.
 */
package testing.junit.compat;

public final class DiffCompactor {
    public String expected;
    public int prefixLength;
    public int suffixLength;

    // Wraps the differing part in brackets and keeps up to 20 characters of context on each side.
    public final String compact(String s) {
        // The end index is the length minus suffixLength plus one: with expected "abcXdef", actual
        // "abcYdef", prefixLength 3 and suffixLength 4, this is substring(3, 4), giving "[Y]".
        String actual = "[" + s.substring(prefixLength, s.length()
                - suffixLength + 1) + "]";
        String expected = this.expected;
        if (prefixLength > 0) {
            String start = (prefixLength > 20 ? "..." : "")
                    + expected.substring(Math.max(0,
                    prefixLength - 20), prefixLength);
            actual = start + actual;
        }
        // In the same example the tail runs from index 4 to min(4+20, 7), adding "def" for
        // "abc[Y]def"; "..." is appended only when more than 20 characters remain after the start
        // index.
        if (suffixLength > 0) {
            int end = Math.min(expected.length()
                    - suffixLength + 20 + 1, expected.length());
            String endString = expected.substring(expected.length()
                    - suffixLength + 1, end) + (expected.length()
                    - suffixLength + 1 < expected.length() - 20 ? "..." : "");
            actual = actual + endString;
        }
        return actual;
    }

}
