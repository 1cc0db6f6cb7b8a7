/*
 * Builds prefix, then the list's toString form, then suffix; a null list adds the text "null".
 */
package app.text;

import java.util.List;

public final class TextJoiner {
    public static String join(String prefix, String suffix, List list) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(list);
        sb.append(suffix);
        return sb.toString();
    }
}
