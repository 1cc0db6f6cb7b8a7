package util;

/** Small StringBuilder helpers: append the parts in order and return the built text. */
public final class BuilderUtils {
    private BuilderUtils() {
    }

    public static String appendAll(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String joinLunarText(StringBuilder builder, String monthLabel, String dayText) {
        return builder.append(monthLabel).append(dayText).toString();
    }
}
