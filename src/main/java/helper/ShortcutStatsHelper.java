package helper;

import java.util.List;

/**
 * The toString helper of the express beans: ends a bean's text with a list and a closing char.
 */
public final class ShortcutStatsHelper {
    private ShortcutStatsHelper() {
    }

    public static String appendList(StringBuilder builder, List<?> list, char end) {
        builder.append(list);
        builder.append(end);
        return builder.toString();
    }
}
