package text;

/**
 * Builds a message: the parts are appended, in order, to the given builder's text.
 */
public final class StringBuilderUtil {
    private StringBuilderUtil() {
    }

    public static String concat(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
