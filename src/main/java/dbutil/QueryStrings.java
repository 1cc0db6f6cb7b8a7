package dbutil;

/**
 * Builds the parameter lists of generated queries.
 */
public final class QueryStrings {

    private QueryStrings() {
    }

    /** Appends count "?" placeholders separated by commas, e.g. "?,?,?" for 3. */
    public static void appendPlaceholders(StringBuilder builder, int count) {
        for (int i = 0; i < count; i++) {
            builder.append('?');
            if (i < count - 1) {
                builder.append(',');
            }
        }
    }
}
