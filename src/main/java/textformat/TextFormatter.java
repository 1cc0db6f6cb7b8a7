package textformat;

/** Builds the "name (W x H)" labels of added widgets in log lines. */
public final class TextFormatter {
    private TextFormatter() {
    }

    /** Appends name, opening text, width and the separator; the caller appends the height. */
    public static StringBuilder appendWidgetSize(int width, String name, String open, String separator, StringBuilder builder) {
        return builder.append(name).append(open).append(width).append(separator);
    }
}
