package text;

/** Joins a path-like text: builder + separator + name. */
public final class BuilderUtils {
    private BuilderUtils() {
    }

    public static String concat(StringBuilder builder, String separator, String name) {
        return builder.append(separator).append(name).toString();
    }
}
