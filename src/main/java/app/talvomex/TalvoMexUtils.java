/*
 * Joins, with a separator, the e value of each entry whose matching check state is true.
 */
package app.talvomex;

import java.util.List;

public final class TalvoMexUtils {

    public static String joinCheckedTitles(List<MenuEntry> entries, Boolean[] checkedStates) {
        if (entries == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Only indices present in both inputs are read, so a shorter array leaves later entries
        // out.
        int len = Math.min(entries.size(), checkedStates.length);
        for (int i = 0; i < len; i++) {
            // Null states count as unchecked, and null entries or values are skipped.
            if (Boolean.TRUE.equals(checkedStates[i])) {
                MenuEntry entry = entries.get(i);
                if (entry != null && entry.menuItem != null && entry.menuItem.e != null) {
                    if (sb.length() > 0) {
                        sb.append("、");
                    }
                    sb.append(entry.menuItem.e);
                }
            }
        }
        // Null is returned rather than an empty string when nothing was appended.
        if (sb.length() > 0) {
            return sb.toString();
        }
        return null;
    }
}
